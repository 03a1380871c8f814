// Stand-in for the host program's API.
package com.esri.prt.export;

import com.esri.prt.clients.ce.IDerivable;
import com.procedural.lang.cga.CELibProjectNature;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.corebounce.util.TextUtilities;

public class ExportUtilities
{
	/**
	 * Derivables without a rule, or all of them for a library export, get the CELib rule file.
	 */
	public static Map<IDerivable, String> getForcedCELibRules(List<IDerivable> derivables, boolean isLibraryExport)
	{
		String ceLibRule = TextUtilities.toString(CELibProjectNature.getCELibRuleFile().getFullPath());
		Map<IDerivable, String> rules = new HashMap<>();
		for (IDerivable derivable : derivables)
		{
			if (isLibraryExport || derivable.getRuleBase() == null)
			{
				rules.put(derivable, ceLibRule);
			}
		}
		return rules;
	}
}
