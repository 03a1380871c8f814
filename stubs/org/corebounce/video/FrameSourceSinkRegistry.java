// Stand-in for the host program's API.
package org.corebounce.video;

import java.io.File;
import java.io.IOException;

public class FrameSourceSinkRegistry
{
	public static IFrameSink newSink(File file) throws IOException
	{
		if (file.getName().toLowerCase().endsWith(".png"))
		{
			return new StillFrameStreamSink(file);
		}
		throw new IOException("No sink writes " + file);
	}
}
