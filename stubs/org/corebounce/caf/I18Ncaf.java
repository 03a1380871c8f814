// Stand-in for the host program's API.
package org.corebounce.caf;

import java.util.HashSet;
import java.util.Set;

public class I18Ncaf
{
	private static final Set<String> NON_NLS = new HashSet<>();

	public static void addNonNLS(String text)
	{
		NON_NLS.add(text);
	}
}
