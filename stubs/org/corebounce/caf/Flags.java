// Stand-in for the host program's API.
package org.corebounce.caf;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * A field's flags, among them its enabled (DISABLED) and visible (HIDDEN) state.
 */
public class Flags
{
	public enum Flag
	{
		HIDDEN,
		DISABLED,
		FS_DIRECTORY,
		FIXED_LIST
	}

	private final Map<Flag, Object> values = new EnumMap<>(Flag.class);

	public void set(Flag flag)
	{
		set(flag, Boolean.TRUE);
	}

	public void set(Flag flag, Object value)
	{
		values.put(flag, value);
	}

	/**
	 * Sets the flag when on, else clears it.
	 */
	public void put(Flag flag, boolean on)
	{
		if (on)
		{
			set(flag);
		}
		else
		{
			values.remove(flag);
		}
	}

	public boolean has(Flag flag)
	{
		return values.containsKey(flag);
	}

	public Object get(Flag flag)
	{
		return values.get(flag);
	}

	@Override
	public String toString()
	{
		return values.entrySet().stream()
			.map(e -> e.getValue() == Boolean.TRUE ? e.getKey().name() : e.getKey() + "=" + (e.getValue() instanceof Object[] ? Arrays.toString((Object[]) e.getValue()) : e.getValue()))
			.collect(Collectors.joining(", "));
	}
}
