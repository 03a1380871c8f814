// Stand-in for the host program's API.
package com.procedural.cemodel;

import java.util.List;

public class CEVariants
{
	public static final CEVariant DEFAULT_VARIANT = new CEVariant("default", "Default");

	private final List<CEVariant> variants;

	public CEVariants(CEVariant... variants)
	{
		this.variants = List.of(variants);
	}

	public List<CEVariant> getVariants()
	{
		return variants;
	}
}
