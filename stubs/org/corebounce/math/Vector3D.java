// Stand-in for the host program's API.
package org.corebounce.math;

public class Vector3D
{
	public final double[] c;

	public Vector3D()
	{
		this(0, 0, 0);
	}

	public Vector3D(double x, double y, double z)
	{
		c = new double[] { x, y, z };
	}
}
