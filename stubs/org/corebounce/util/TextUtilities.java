// Stand-in for the host program's API.
package org.corebounce.util;

import org.eclipse.core.runtime.IPath;

public class TextUtilities
{
	public static String toString(IPath path)
	{
		return path.toPortableString();
	}
}
