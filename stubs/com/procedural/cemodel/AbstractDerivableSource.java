// Stand-in for the host program's API.
package com.procedural.cemodel;

import com.esri.prt.clients.ce.IDerivable;
import com.esri.prt.clients.ce.IDerivableSource;
import com.procedural.cga.CGAAttributeList;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A scene object, its own derivable source.
 */
public class AbstractDerivableSource implements IDerivable, IDerivableSource
{
	private final String oid;
	private final String label;
	private String ruleBase;
	private String startRule;
	private final List<CGAAttributeList> attributeLists;
	private final Map<String, Object> objectAttributes = new LinkedHashMap<>();
	private boolean visible = true;

	public AbstractDerivableSource(String oid, String label, String ruleBase, String startRule, CGAAttributeList... attributeLists)
	{
		this.oid = oid;
		this.label = label;
		this.ruleBase = ruleBase;
		this.startRule = startRule;
		this.attributeLists = List.of(attributeLists);
	}

	public String getOID()
	{
		return oid;
	}

	public String getLabel()
	{
		return label;
	}

	@Override
	public String getRuleBase()
	{
		return ruleBase;
	}

	public void setRuleBase(String ruleBase)
	{
		this.ruleBase = ruleBase;
	}

	public String getStartRule()
	{
		return startRule;
	}

	public void setStartRule(String startRule)
	{
		this.startRule = startRule;
	}

	@Override
	public int getNumAttributeLists()
	{
		return attributeLists.size();
	}

	@Override
	public Object getAttributeList(int index)
	{
		return attributeLists.get(index);
	}

	@Override
	public IDerivableSource getDerivableSource()
	{
		return this;
	}

	public Map<String, Object> getObjectAttributes()
	{
		return objectAttributes;
	}

	public boolean isVisible()
	{
		return visible;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}
}
