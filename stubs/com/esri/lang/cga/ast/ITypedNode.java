// Stand-in for the host program's API.
package com.esri.lang.cga.ast;

import com.esri.lang.cga.CGAException;

public interface ITypedNode
{
	String evalStr() throws CGAException.IllegalType, CGAException.CannotEvaluate;

	double evalFloat() throws CGAException.IllegalType, CGAException.CannotEvaluate;
}
