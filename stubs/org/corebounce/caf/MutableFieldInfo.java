// Stand-in for the host program's API.
package org.corebounce.caf;

import org.corebounce.adapters.AbstractAdapter;

public class MutableFieldInfo extends FieldInfo
{
	private final String field;
	private final Flags flags;

	public MutableFieldInfo(String field, AbstractAdapter<?> adapter, Flags flags)
	{
		this.field = field;
		this.adapter = adapter;
		this.flags = flags;
	}

	public String getField()
	{
		return field;
	}

	public Flags getFlags()
	{
		return flags;
	}

	public AbstractAdapter<?> getAdapter()
	{
		return adapter;
	}

	public void setAdapter(AbstractAdapter<?> adapter)
	{
		this.adapter = adapter;
	}
}
