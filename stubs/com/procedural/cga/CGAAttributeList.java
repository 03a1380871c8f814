// Stand-in for the host program's API.
package com.procedural.cga;

import com.esri.cgac.AbstractRuleFileInfo;

public class CGAAttributeList
{
	private final AbstractRuleFileInfo info;

	public CGAAttributeList(AbstractRuleFileInfo info)
	{
		this.info = info;
	}

	public AbstractRuleFileInfo getInfo()
	{
		return info;
	}
}
