// Stand-in for the host program's API.
package com.procedural.cga;

import com.esri.prt.clients.ce.IDerivable;
import com.procedural.cemodel.CEModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The derivables a generate run visits, in order.
 */
public class CEModelGenerateContext
{
	private final List<IDerivable> derivables;

	public CEModelGenerateContext(CEModel model, Collection<IDerivable> derivables)
	{
		this.derivables = new ArrayList<>(derivables);
	}

	public List<IDerivable> getDerivables()
	{
		return derivables;
	}
}
