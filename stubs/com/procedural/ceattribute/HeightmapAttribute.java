// Stand-in for the host program's API.
package com.procedural.ceattribute;

import com.procedural.ceattribute.terrain.TerrainSampler;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.corebounce.math.Vector3Df;
import org.corebounce.video.FloatFrame;

/**
 * A terrain from a greyscale image: grey 0 is the min height, full grey the max height.
 */
public class HeightmapAttribute extends FunctionAttribute
{
	private final File image;
	private final double minHeight;
	private final double maxHeight;
	private final String texture;

	public HeightmapAttribute(String label, Vector3Df scale, File image, double minHeight, double maxHeight, String texture)
	{
		super(label, scale);
		this.image = image;
		this.minHeight = minHeight;
		this.maxHeight = maxHeight;
		this.texture = texture;
	}

	public double getMinHeight()
	{
		return minHeight;
	}

	public double getMaxHeight()
	{
		return maxHeight;
	}

	public String getTexture()
	{
		return texture;
	}

	/**
	 * The image's first band as grey values from 0 to 1.
	 */
	public FloatFrame getPixmapFrame() throws IOException
	{
		BufferedImage img = ImageIO.read(image);
		if (img == null)
		{
			throw new IOException("Not an image: " + image);
		}
		Raster raster = img.getRaster();
		float fullGrey = (1 << raster.getSampleModel().getSampleSize(0)) - 1;
		FloatFrame frame = new FloatFrame(raster.getWidth(), raster.getHeight(), 1);
		for (int j = 0; j < frame.dimJ; j++)
		{
			for (int i = 0; i < frame.dimI; i++)
			{
				frame.set(i, j, raster.getSample(i, j, 0) / fullGrey);
			}
		}
		return frame;
	}

	public TerrainSampler createTerrainSampler(boolean bilinear)
	{
		return new TerrainSampler(this, bilinear);
	}

	public static Map<String, Object> createMinMaxMetadata(FloatFrame frame)
	{
		float[] minMax = frame.getMinMax();
		Map<String, Object> metadata = new LinkedHashMap<>();
		metadata.put("min", minMax[0]);
		metadata.put("max", minMax[1]);
		return metadata;
	}
}
