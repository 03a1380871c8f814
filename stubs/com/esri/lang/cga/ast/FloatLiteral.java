// Stand-in for the host program's API.
package com.esri.lang.cga.ast;

import com.esri.lang.cga.CGAException;

public class FloatLiteral implements ITypedNode
{
	private final double value;

	public FloatLiteral(double value)
	{
		this.value = value;
	}

	@Override
	public String evalStr() throws CGAException.IllegalType
	{
		throw new CGAException.IllegalType(value + " is a float");
	}

	@Override
	public double evalFloat() throws CGAException.CannotEvaluate
	{
		return value;
	}
}
