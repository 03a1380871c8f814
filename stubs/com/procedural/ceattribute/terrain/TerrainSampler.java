// Stand-in for the host program's API.
package com.procedural.ceattribute.terrain;

import com.procedural.ceattribute.HeightmapAttribute;

import java.io.IOException;

import org.corebounce.video.FloatFrame;

public class TerrainSampler
{
	private final HeightmapAttribute heightmap;
	private final boolean bilinear;

	public TerrainSampler(HeightmapAttribute heightmap, boolean bilinear)
	{
		this.heightmap = heightmap;
		this.bilinear = bilinear;
	}

	/**
	 * Resamples the heightmap to the frame's size; each value is min + grey * (max - min).
	 */
	public void fillFloatFrame(FloatFrame target) throws IOException
	{
		FloatFrame source = heightmap.getPixmapFrame();
		double min = heightmap.getMinHeight();
		double range = heightmap.getMaxHeight() - min;
		for (int j = 0; j < target.dimJ; j++)
		{
			double y = target.dimJ > 1 ? j * (source.dimJ - 1.0) / (target.dimJ - 1) : 0;
			int j0 = (int) y;
			int j1 = Math.min(j0 + 1, source.dimJ - 1);
			double fy = bilinear ? y - j0 : 0;
			for (int i = 0; i < target.dimI; i++)
			{
				double x = target.dimI > 1 ? i * (source.dimI - 1.0) / (target.dimI - 1) : 0;
				int i0 = (int) x;
				int i1 = Math.min(i0 + 1, source.dimI - 1);
				double fx = bilinear ? x - i0 : 0;
				double top = source.get(i0, j0) * (1 - fx) + source.get(i1, j0) * fx;
				double bottom = source.get(i0, j1) * (1 - fx) + source.get(i1, j1) * fx;
				target.set(i, j, (float) (min + (top * (1 - fy) + bottom * fy) * range));
			}
		}
	}
}
