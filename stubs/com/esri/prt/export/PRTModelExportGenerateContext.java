// Stand-in for the host program's API.
package com.esri.prt.export;

import com.esri.prt.clients.ce.IDerivable;
import com.esri.prt.clients.ce.MegaMap;
import com.procedural.cemodel.CEModel;
import com.procedural.cga.CEModelGenerateContext;

import java.util.Collection;
import java.util.Map;

/**
 * The stand-in generates no geometry, so the forced rules are not applied.
 */
public class PRTModelExportGenerateContext extends CEModelGenerateContext
{
	public PRTModelExportGenerateContext(CEModel model, Collection<IDerivable> derivables, Map<IDerivable, String> ceLibRules)
	{
		super(model, derivables);
	}

	public void updateDerivationAttributes(MegaMap megaMap, IDerivable derivable)
	{
	}
}
