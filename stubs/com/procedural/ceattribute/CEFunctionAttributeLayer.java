// Stand-in for the host program's API.
package com.procedural.ceattribute;

import com.procedural.cemodel.CEAttributeLayer;

/**
 * A terrain-like layer; its bounds are { minX, minZ, maxX, maxZ } in world coordinates.
 */
public class CEFunctionAttributeLayer extends CEAttributeLayer<FunctionAttribute>
{
	private final String label;
	private final FunctionAttribute functionAttribute;
	private final double[] bounds;
	private final double yOffset;

	public CEFunctionAttributeLayer(String label, FunctionAttribute functionAttribute, double[] bounds, double yOffset)
	{
		this.label = label;
		this.functionAttribute = functionAttribute;
		this.bounds = bounds;
		this.yOffset = yOffset;
	}

	public FunctionAttribute getFunctionAttribute()
	{
		return functionAttribute;
	}

	public String getLabel()
	{
		return label;
	}

	public double[] getBoundsWC()
	{
		return bounds;
	}

	public double getYOffset()
	{
		return yOffset;
	}

	/**
	 * { x, z, width, depth } of the bounds.
	 */
	public static double[] bounds2trans(double[] bounds)
	{
		return new double[] { bounds[0], bounds[1], bounds[2] - bounds[0], bounds[3] - bounds[1] };
	}
}
