// Stand-in for the host program's API.
package org.corebounce.adapters;

import org.corebounce.rcp.Log;

/**
 * Connects a page field to the value it shows.
 */
public abstract class AbstractAdapter<T>
{
	protected final Log log = Log.get(this);

	public T get()
	{
		return getFromModel();
	}

	public void set(T value)
	{
		setModelTo(value);
		propagateChange();
	}

	protected abstract T getFromModel();

	protected abstract void setModelTo(T value);

	protected void propagateChange()
	{
	}
}
