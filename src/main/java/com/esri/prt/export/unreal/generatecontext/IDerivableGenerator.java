package com.esri.prt.export.unreal.generatecontext;

import com.esri.prt.clients.ce.IDerivable;
import com.esri.prt.clients.ce.MegaMap;
import com.procedural.cemodel.CEModel;

import java.util.List;

/*
This offers an easier way to add multiple extensions in potentially different forms
The GenerateContext class is somewhat inflexible in terms of multiple derivable/attribute modifications otherwise
*/
public interface IDerivableGenerator 
{
	/**
	 * Called once before the context is built. The returned list replaces the input and may
	 * contain the same derivable several times.
	 */
	public List<IDerivable> updateDerivables(CEModel model, List<IDerivable> derivables);
	/**
	 * Called once per derivation.
	 */
	public void updateDerivationAttributes(MegaMap megaMap, IDerivable derivable);
}
