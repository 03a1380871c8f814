// Stand-in for the host program's API.
package com.procedural.cga;

import com.esri.prt.clients.ce.IDerivable;
import com.procedural.cemodel.AbstractDerivableSource;
import com.procedural.cemodel.CEShapeLayer;

import java.util.Arrays;

public class CGAUtilities
{
	public static String getOIDString(IDerivable derivable)
	{
		return ((AbstractDerivableSource) derivable.getDerivableSource()).getOID();
	}

	public static IDerivable[] findDerivables(Object[] layers)
	{
		return findDerivables(layers, true, true);
	}

	/**
	 * The shapes of the layers that are hidden (when hidden is true) or visible (when visible is
	 * true).
	 */
	public static IDerivable[] findDerivables(Object[] layers, boolean hidden, boolean visible)
	{
		return Arrays.stream(layers)
			.filter(layer -> layer instanceof CEShapeLayer)
			.flatMap(layer -> ((CEShapeLayer) layer).getShapes().stream())
			.filter(shape -> shape.isVisible() ? visible : hidden)
			.toArray(IDerivable[]::new);
	}
}
