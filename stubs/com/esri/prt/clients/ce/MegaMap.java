// Stand-in for the host program's API.
package com.esri.prt.clients.ce;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The attributes the encoder receives: one map per derivation, in visit order.
 */
public class MegaMap
{
	private final List<Map<String, Object>> derivations = new ArrayList<>();

	/**
	 * Starts the next derivation's map.
	 */
	public void next()
	{
		derivations.add(new LinkedHashMap<>());
	}

	public void add(String key, Object value)
	{
		derivations.get(derivations.size() - 1).put(key, value);
	}

	public List<Map<String, Object>> getDerivations()
	{
		return derivations;
	}

	@Override
	public String toString()
	{
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < derivations.size(); i++)
		{
			text.append("derivation ").append(i).append('\n');
			for (Map.Entry<String, Object> e : derivations.get(i).entrySet())
			{
				String value = Arrays.deepToString(new Object[] { e.getValue() });
				text.append("  ").append(e.getKey()).append(" = ").append(value, 1, value.length() - 1).append('\n');
			}
		}
		return text.toString();
	}
}
