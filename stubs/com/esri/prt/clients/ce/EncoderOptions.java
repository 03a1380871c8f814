// Stand-in for the host program's API.
package com.esri.prt.clients.ce;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * An encoder's options, each with a value and a state.
 */
public class EncoderOptions
{
	public enum OptionState
	{
		ENABLED,
		DISABLED,
		HIDDEN
	}

	private final Map<String, Object> values = new LinkedHashMap<>();
	private final Map<String, OptionState> states = new HashMap<>();

	public void put(String name, Object value)
	{
		values.put(name, value);
	}

	public Object get(String name)
	{
		return values.get(name);
	}

	public Set<String> keySet()
	{
		return values.keySet();
	}

	public void putState(String name, OptionState state)
	{
		states.put(name, state);
	}

	public OptionState getState(String name)
	{
		return states.getOrDefault(name, OptionState.ENABLED);
	}
}
