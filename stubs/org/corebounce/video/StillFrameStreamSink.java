// Stand-in for the host program's API.
package org.corebounce.video;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

/**
 * Writes a frame as a 16-bit greyscale PNG, the metadata as its text entries.
 */
public class StillFrameStreamSink implements IFrameSink
{
	private static final String PNG_FORMAT = "javax_imageio_png_1.0";
	private final File file;
	private Map<String, Object> metadata = new HashMap<>();

	public StillFrameStreamSink(File file)
	{
		this.file = file;
	}

	public void setMetadata(Map<String, Object> metadata)
	{
		this.metadata = metadata;
	}

	@Override
	public void setFrame(Frame frame) throws IOException
	{
		Grey16Frame grey = (Grey16Frame) frame;
		BufferedImage image = new BufferedImage(grey.dimI, grey.dimJ, BufferedImage.TYPE_USHORT_GRAY);
		for (int j = 0; j < grey.dimJ; j++)
		{
			for (int i = 0; i < grey.dimI; i++)
			{
				image.getRaster().setSample(i, j, 0, grey.get(i, j));
			}
		}
		ImageWriter writer = ImageIO.getImageWritersByFormatName("png").next();
		IIOMetadata imageMetadata = writer.getDefaultImageMetadata(new ImageTypeSpecifier(image), null);
		IIOMetadataNode text = new IIOMetadataNode("tEXt");
		for (Map.Entry<String, Object> e : metadata.entrySet())
		{
			IIOMetadataNode entry = new IIOMetadataNode("tEXtEntry");
			entry.setAttribute("keyword", e.getKey());
			entry.setAttribute("value", String.valueOf(e.getValue()));
			text.appendChild(entry);
		}
		IIOMetadataNode root = new IIOMetadataNode(PNG_FORMAT);
		root.appendChild(text);
		imageMetadata.mergeTree(PNG_FORMAT, root);
		try (FileOutputStream stream = new FileOutputStream(file); ImageOutputStream out = ImageIO.createImageOutputStream(stream))
		{
			writer.setOutput(out);
			writer.write(new IIOImage(image, null, imageMetadata));
		}
		finally
		{
			writer.dispose();
		}
	}

	@Override
	public void close()
	{
	}
}
