package com.esri.prt.export.unreal.lod;

import com.esri.cgac.AbstractRuleFileInfo;
import com.esri.prt.clients.ce.IDerivable;
import com.esri.prt.clients.ce.MegaMap;
import com.esri.prt.export.unreal.generatecontext.IDerivableGenerator;
import com.procedural.cemodel.CEModel;
import com.procedural.cga.CGAAttributeList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/*
Framework to add LODs to any generate service
*/
public class LodDerivableGenerator implements IDerivableGenerator
{
	private static final String AK_I_CURRENT_LOD = "/enc/currentLod";
	private static final String AK_I_NUM_LODS = "/enc/numLods";
	
	/**
	 * One LOD counter per derivable per megamap. Weak keys let an entry go once its megamap is no
	 * longer reachable.
	 */
	private Map<IDerivable, WeakHashMap<MegaMap, Integer>> lodTracker = new HashMap<>();
	/**
	 * Set by updateDerivables, which must run before updateDerivationAttributes; until then this
	 * is null.
	 */
	private Map<IDerivable, List<String>> derivablesWithLodAttributes;

	/* Additional fields to keep track of the custom user settings */
	private List<Object> lodValues;
	private String lodAttributeName;
	
	public LodDerivableGenerator(String lodAttributeName, List<Object> lodValues)
	{
		this.lodAttributeName = lodAttributeName;
		// With null or empty values, a derivable that has a matching attribute gets zero copies in
		// updateDerivables.
		this.lodValues = lodValues != null ? lodValues : new ArrayList<>();
	}
	
	/* 
	Update an individual IDerivable with the desired value for the 
	corresponding LOD as tracked by the megamap. This means we 
	cannot parallelize it over multiple megamaps (generate units)
	without making the counter a synchronized shared resource.
	WeakHashMap is used because it assumes those keys that are
	removed by the garbage collector are inaccessible
	*/
	@Override
	public void updateDerivationAttributes(MegaMap megaMap,	IDerivable derivable)
	{
		
		List<String> lodAttributeNames = derivablesWithLodAttributes.get(derivable);
		if(lodAttributeNames == null || lodAttributeNames.isEmpty())
		{
			return;
		}
		
		// get or default the last LOD counter associated with the current attribute/derivable
		WeakHashMap<MegaMap, Integer> lastLodTracker = lodTracker.getOrDefault(derivable, new WeakHashMap<>());
		// The n-th call for the same derivable and megamap uses LOD index n, starting at 0. With
		// values ["high", "low"], the first call writes "high" and the second writes "low".
		int currentLodCounter = lastLodTracker.getOrDefault(megaMap, 0);
		
		// Relies on the derivable appearing exactly lodValues.size() times, as updateDerivables
		// arranges.
		assert(currentLodCounter < lodValues.size());
		
		megaMap.add(AK_I_CURRENT_LOD, currentLodCounter);
		megaMap.add(AK_I_NUM_LODS, lodValues.size());
		
		// update all the attributes of the megamap that are highlighted as an lod attribute
		// NOTE: that the meaning of this attribute can only properly be understood if we also know 
		// if higher means more or less detail (f(0) => value), this is what this loop will do
		for(String name : lodAttributeNames)
		{
			// Every qualified name that matches the chosen attribute gets the same value.
			megaMap.add(name, lodValues.get(currentLodCounter));
		}
		
		// update the counter
		lastLodTracker.put(megaMap, currentLodCounter + 1);
		// Needed because a fresh map from getOrDefault is not stored otherwise.
		lodTracker.put(derivable, lastLodTracker);
	}

	/* Generate as many derivables for every encounter of the unique derivable from the non-lod derivable list and remember its LOD attributes */
	@Override
	public List<IDerivable> updateDerivables(CEModel model, List<IDerivable> derivables)
	{
		ArrayList<IDerivable> expandedDerivables = new ArrayList<IDerivable>(derivables.size());
		Map<IDerivable, List<String>> derivablesWithLodAttributes = new HashMap<>();
		
		for(IDerivable derivable : derivables)
		{
			// get all the lod attributes we need to update in the derivationMap
			Set<String> lodAttributeNames = new HashSet<>();
			for(int i=0; i<derivable.getNumAttributeLists(); i++)
			{
				lodAttributeNames.addAll(getAllLodAttributesByName((CGAAttributeList) derivable.getAttributeList(i), lodAttributeName));
			}

			// add one for non-lod rule
			addToList(expandedDerivables, derivable, lodAttributeNames.isEmpty() ? 1 : lodValues.size());
			// Recorded even when empty, so the later lookup finds an empty list and returns early.
			derivablesWithLodAttributes.put(derivable, new ArrayList<>(lodAttributeNames));
		}

		// Replaces the map from any earlier call.
		this.derivablesWithLodAttributes = derivablesWithLodAttributes;
		
		return expandedDerivables;
		
	}

	
	private static <T> void addToList(List<T> list, T object, int count)
	{
		for(int i=0; i<count; i++)
		{
			list.add(object);
		}
	}
	

	/* Get attributes in the form of <Optional Qualifiers>+<Attribute Name> of the given attribute list that has a matching attribute name (without qualifiers!)*/
	private static List<String> getAllLodAttributesByName(CGAAttributeList attribs, String lodAttribName)
	{
		List<String> lodAttribNames = new ArrayList<>();
		for(AbstractRuleFileInfo.CGAEntry entry : (List<AbstractRuleFileInfo.CGAEntry>) (List<?>) attribs.getInfo().getAttributes())
		{
			// collect every entry matching the requested name
			String name = entry.getName();
			// The match is on the unqualified name, exact and case-sensitive.
			if(!LodAttributeHelper.getUnqualifiedName(name).equals(lodAttribName))
			{
				continue;
			}
			lodAttribNames.add(name);
		}
		return lodAttribNames;
	}
	
}
