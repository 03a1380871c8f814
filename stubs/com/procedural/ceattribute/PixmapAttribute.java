// Stand-in for the host program's API.
package com.procedural.ceattribute;

import org.corebounce.math.Vector3Df;

/**
 * An attribute layer drawn from an image that holds no heights.
 */
public class PixmapAttribute extends FunctionAttribute
{
	private final String pixmap;

	public PixmapAttribute(String label, Vector3Df scale, String pixmap)
	{
		super(label, scale);
		this.pixmap = pixmap;
	}

	public String getPixmap()
	{
		return pixmap;
	}
}
