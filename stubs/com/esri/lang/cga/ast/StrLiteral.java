// Stand-in for the host program's API.
package com.esri.lang.cga.ast;

import com.esri.lang.cga.CGAException;

public class StrLiteral implements ITypedNode
{
	private final String value;

	public StrLiteral(String value)
	{
		this.value = value;
	}

	@Override
	public String evalStr() throws CGAException.CannotEvaluate
	{
		return value;
	}

	@Override
	public double evalFloat() throws CGAException.IllegalType
	{
		throw new CGAException.IllegalType("\"" + value + "\" is a string");
	}
}
