package com.esri.prt.export.unreal.generatecontext;

import com.esri.prt.clients.ce.IDerivable;
import com.esri.prt.clients.ce.MegaMap;
import com.esri.prt.export.ExportUtilities;
import com.esri.prt.export.PRTModelExportGenerateContext;
import com.procedural.cemodel.CEModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/*
Example of how we can extend the export context to also support LODs

Instead of building one extension after another (e.g. adding support for a second feature)
you could allow N extensions at the same time by extending the PRTModelExportGenerateContext
differently
*/
public class CompositeExportGenerateContext extends PRTModelExportGenerateContext
{
	private List<IDerivableGenerator> generators;

	private CompositeExportGenerateContext(List<IDerivableGenerator> generators, CEModel model, Collection<IDerivable> derivables, Map<IDerivable, String> ceLibRules)
	{
		super(model, derivables, ceLibRules);
		this.generators = generators;
	}

	public static CompositeExportGenerateContext create(List<IDerivableGenerator> generators, CEModel model, Collection<IDerivable> derivables, boolean isLibraryExport)
	{
		List<IDerivable> derivablesList = new ArrayList<>(derivables);
		// Generators run in list order, and each one receives the list returned by the one before
		// it. An expansion made by an earlier generator is therefore seen, and may be expanded
		// again, by later ones.
		for(IDerivableGenerator gn : generators)
		{
			derivablesList = gn.updateDerivables(model, derivablesList);
		}

		// The forced rules are computed from the fully expanded list, after every generator has
		// run.
		Map<IDerivable, String> ceLibRules = ExportUtilities.getForcedCELibRules(derivablesList, isLibraryExport);
		return new CompositeExportGenerateContext(generators, model, derivablesList, ceLibRules);
	}

	@Override
	public void updateDerivationAttributes(MegaMap megaMap, IDerivable derivable)
	{
		// Each generator writes its attributes for every derivation, in the same order used in
		// create.
		for(IDerivableGenerator gn : generators)
		{
			gn.updateDerivationAttributes(megaMap, derivable);
		}
	}
}
