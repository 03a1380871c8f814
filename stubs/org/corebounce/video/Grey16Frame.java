// Stand-in for the host program's API.
package org.corebounce.video;

import org.corebounce.math.MathUtilities;

/**
 * 16-bit samples of a float frame, scaled over the range its getMinMax() gives.
 */
public class Grey16Frame extends Frame
{
	private final int[] data;

	public Grey16Frame(FloatFrame source)
	{
		super(source.dimI, source.dimJ);
		float[] minMax = source.getMinMax();
		float range = minMax[1] - minMax[0];
		data = new int[dimI * dimJ];
		for (int j = 0; j < dimJ; j++)
		{
			for (int i = 0; i < dimI; i++)
			{
				data[j * dimI + i] = range == 0 ? 0 : MathUtilities.clamp(0, 65535, Math.round((source.get(i, j) - minMax[0]) / range * 65535));
			}
		}
	}

	public int get(int i, int j)
	{
		return data[j * dimI + i];
	}
}
