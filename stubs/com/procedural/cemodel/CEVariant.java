// Stand-in for the host program's API.
package com.procedural.cemodel;

import java.util.HashMap;
import java.util.Map;

/**
 * A scenario: per object, whether it shows as by default, is shown, or is hidden.
 */
public class CEVariant
{
	public enum VisibilityType
	{
		DEFAULT,
		VARIANT,
		HIDDEN
	}

	private final String id;
	private final String name;
	private final Map<AbstractDerivableSource, VisibilityType> visibilityTypes = new HashMap<>();

	public CEVariant(String id, String name)
	{
		this.id = id;
		this.name = name;
	}

	public String getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public void setVisibilityType(AbstractDerivableSource ds, VisibilityType type)
	{
		visibilityTypes.put(ds, type);
	}

	public VisibilityType getVisibilityType(AbstractDerivableSource ds)
	{
		return visibilityTypes.getOrDefault(ds, VisibilityType.DEFAULT);
	}

	public boolean isVisible(AbstractDerivableSource ds)
	{
		switch (getVisibilityType(ds))
		{
		case VARIANT:
			return true;
		case HIDDEN:
			return false;
		default:
			return ds.isVisible();
		}
	}
}
