// Stand-in for the host program's API.
package com.esri.prt.clients.ce;

import java.util.ArrayList;

public class EncoderOptionsList extends ArrayList<EncoderOptions>
{
	public EncoderOptions getLast()
	{
		return get(size() - 1);
	}
}
