// Stand-in for the host program's API.
package org.corebounce.caf;

import org.corebounce.adapters.AbstractAdapter;

public class FieldInfo
{
	protected AbstractAdapter<?> adapter;

	/**
	 * False when the adapter does not take a value of that type.
	 */
	@SuppressWarnings("unchecked")
	public boolean trySet(Object value)
	{
		try
		{
			((AbstractAdapter<Object>) adapter).set(value);
			return true;
		}
		catch (ClassCastException | IllegalArgumentException ex)
		{
			return false;
		}
	}
}
