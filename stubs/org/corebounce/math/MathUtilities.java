// Stand-in for the host program's API.
package org.corebounce.math;

public class MathUtilities
{
	public static int clamp(int min, int max, int v)
	{
		return Math.max(min, Math.min(max, v));
	}
}
