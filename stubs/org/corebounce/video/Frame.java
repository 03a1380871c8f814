// Stand-in for the host program's API.
package org.corebounce.video;

public abstract class Frame
{
	public final int dimI;
	public final int dimJ;

	protected Frame(int width, int height)
	{
		dimI = width;
		dimJ = height;
	}
}
