// Stand-in for the host program's API.
package org.corebounce.video;

import java.io.IOException;

public interface IFrameSink extends AutoCloseable
{
	void setFrame(Frame frame) throws IOException;

	@Override
	void close() throws IOException;
}
