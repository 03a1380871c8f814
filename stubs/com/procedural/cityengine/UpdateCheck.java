// Stand-in for the host program's API.
package com.procedural.cityengine;

import java.util.HashMap;
import java.util.Map;

public class UpdateCheck
{
	private static final Map<String, Object> URLS = new HashMap<>();

	/**
	 * The host's list of URLs, filled by the host; empty until then.
	 */
	public static Map<String, Object> getURLs()
	{
		return URLS;
	}
}
