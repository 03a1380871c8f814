// Stand-in for the host program's API.
package com.procedural.cemodel;

import java.util.List;

/**
 * A layer of shapes.
 */
public class CEShapeLayer
{
	private final List<AbstractDerivableSource> shapes;

	public CEShapeLayer(AbstractDerivableSource... shapes)
	{
		this.shapes = List.of(shapes);
	}

	public List<AbstractDerivableSource> getShapes()
	{
		return shapes;
	}
}
