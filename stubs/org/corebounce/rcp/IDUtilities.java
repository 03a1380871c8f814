// Stand-in for the host program's API.
package org.corebounce.rcp;

public class IDUtilities
{
	public static String id(Class<?> cls)
	{
		return cls.getPackageName();
	}
}
