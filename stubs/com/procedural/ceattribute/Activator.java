// Stand-in for the host program's API.
package com.procedural.ceattribute;

import org.corebounce.rcp.Log;

public class Activator
{
	private static final Activator DEFAULT = new Activator();

	public Log log = Log.get(this);

	public static Activator getDefault()
	{
		return DEFAULT;
	}
}
