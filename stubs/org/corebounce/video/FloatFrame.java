// Stand-in for the host program's API.
package org.corebounce.video;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

/**
 * Float samples, count per pixel, row by row; get and set address the first of a pixel.
 */
public class FloatFrame extends Frame
{
	private final FloatBuffer data;
	private final int count;

	public FloatFrame(int width, int height, int count)
	{
		this(width, height, count, ByteBuffer.allocate(width * height * count * Float.BYTES));
	}

	public FloatFrame(int width, int height, int count, ByteBuffer data)
	{
		super(width, height);
		this.count = count;
		this.data = data.asFloatBuffer();
	}

	public float get(int i, int j)
	{
		return data.get((j * dimI + i) * count);
	}

	public void set(int i, int j, float value)
	{
		data.put((j * dimI + i) * count, value);
	}

	public float[] getMinMax()
	{
		float[] minMax = { Float.POSITIVE_INFINITY, Float.NEGATIVE_INFINITY };
		for (int k = 0; k < data.limit(); k++)
		{
			minMax[0] = Math.min(minMax[0], data.get(k));
			minMax[1] = Math.max(minMax[1], data.get(k));
		}
		return minMax;
	}
}
