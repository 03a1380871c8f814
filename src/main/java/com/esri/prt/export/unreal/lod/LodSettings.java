package com.esri.prt.export.unreal.lod;

import com.procedural.ceattribute.Activator;
import com.procedural.ceexport.AbstractExportContext;
import com.procedural.cemodel.CEModel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.corebounce.adapters.AdaptableHelper;
import org.corebounce.caf.AdaptableField;
import org.corebounce.caf.Flags;
import org.corebounce.caf.I18Ncaf;
import org.corebounce.caf.MutableFieldInfo;
import org.corebounce.rcp.Log;
import org.corebounce.threads.Exec;
import org.corebounce.threads.ExecDomain;

/*
Example skeleton of how to add LOD settings to an AdaptableHelper
*/
public class LodSettings extends AdaptableHelper
{
	final static String CEO_GN_LOD = "LOD Settings";
	
	public final static String LABEL_LOD_ATTRIBUTE = "LOD Attribute";
	public final static String DESC_LOD_ATTRIBUTE = "The name of the CGA attribute (needs to have an @Enum annotation) which specifies the LOD. Note that if multiple CGA files define the same LOD attribute they all need to have an @Enum annotation with the same number of parameters (LODs).";
	@AdaptableField(name = LABEL_LOD_ATTRIBUTE, tooltip = DESC_LOD_ATTRIBUTE)
	public String lodAttribute = "";

	public final static String LABEL_LOD_ORDER = "LOD Order";
	public final static String DESC_LOD_ORDER_ATTRIBUTE = "Semantic order of the LODs from the \"" + LABEL_LOD_ATTRIBUTE + "\" enum Annotation. Ascending meaning the lowest level of detail (the one with the least detail) first, e.g. @Enum(\"low\", \"medium\", \"high\"). And Descending the highest level of detail (the one of the most detail) first. e.g. @Enum(\"high\", \"medium\", \"low\")";
	@AdaptableField(name = LABEL_LOD_ORDER, tooltip = DESC_LOD_ORDER_ATTRIBUTE)
	public LodOrder lodOrder = LodOrder.ASCENDING;


	/*
	Internal settings that are not passed via user input to the ceopt
	*/
	private final String group = CEO_GN_LOD;
	private final String groupOrder = "000040000";

	/**
	 * Filled by initialize. Until then it is empty, and the attribute option offers only the
	 * placeholder.
	 */
	private Map<String, List<Object>> lodAttributeCandidates = new HashMap<>();
	
	private static final Log log = Activator.getDefault().log;

	public final void addOptions(AbstractExportContext ctxt) 
	{
		
		// -- LOD Attribute Option --
		{		
			MutableFieldInfo info = this.getFieldInfo(LABEL_LOD_ATTRIBUTE);
			Flags flags = info.getFlags();
			
			// this list contains all possible candidates from the user required selection
			ArrayList<String> lodAttributeCandList = new ArrayList<String>(lodAttributeCandidates.keySet());
			
			// sort the list smartly to get "LOD" to appear at the top of the list
			TreeSet<String> sortedList = new TreeSet<String>((s1, s2) ->
			{
				// Names containing a LOD keyword sort first, and each group is alphabetical.
				// TreeSet treats names that compare equal as one entry, so duplicates collapse.
				boolean s1HasLod = hasLodKeyword(s1);
				boolean s2HasLod = hasLodKeyword(s2);

				if (s1HasLod && s2HasLod)
					return s1.compareTo(s2);
				if (s1HasLod)
					return -1;
				if (s2HasLod)
					return 1;

				return s1.compareTo(s2);
			});
			
			// add all of the candidates and tag it as a non-NLS object
			for(String lodAttributeName  : lodAttributeCandList)
			{
				// Qualified names that share an unqualified name end up as a single entry.
				String value = LodAttributeHelper.getUnqualifiedName(lodAttributeName );
				sortedList.add(value);
				I18Ncaf.addNonNLS(value);
			}

			// assign the list of all possible candidates
			flags.set(Flags.Flag.FIXED_LIST, sortedList.stream().toArray());

			// try to add the option to the GUI
			try
			{
				// getField finds only public fields. Renaming lodAttribute makes this lookup fail;
				// the exception is caught below and the option is then left out.
				Field lodAttributeField = LodSettings.class.getField("lodAttribute");

				info.setAdapter(new LodAttributeAdapter(lodAttributeField, this, sortedList));
				
	            ctxt.addField(group, groupOrder, info.getField(), info.getField(),
	                          info.getAdapter(), flags, "000010000");
			}
			
			catch(NoSuchFieldException | SecurityException ex)
			{
				log.severe("Failed to add lodAttribute option", ex);
			}
		}

		// -- LOD Order Option --
		{
            MutableFieldInfo info = this.getFieldInfo(LABEL_LOD_ORDER);
            ctxt.addField(group, groupOrder, info.getField(), info.getField(),
                          info.getAdapter(), info.getFlags(), "000020000");
		}
	}
	
	
	public enum LodOrder
	{
		ASCENDING,
		DESCENDING
	}

	public List<Object> getLodValues()
	{
		List<Object> lodValues = lodAttributeCandidates.get(lodAttribute);
		// With ASCENDING a reversed copy is returned, so index 0, the first LOD generated, is the most
		// detailed. The result is null when lodAttribute is not a candidate, e.g. when it is
		// empty.
		if(lodValues != null && lodOrder == LodOrder.ASCENDING)
		{
			lodValues = new ArrayList<Object>(lodValues);
			Collections.reverse(lodValues);
		}

		return lodValues;
	}
	
	/*
	Collects the LOD attribute candidates from the current selection of the given model
	 */
	public void initialize(CEModel model)
	{
		// A null model leaves the candidates unchanged.
		if(model != null)
		{	
			// run the selection lookup synchronously on the SWT thread
			ExecDomain.SWT.schedule(() ->
			{
				lodAttributeCandidates = LodAttributeHelper.getLodAttributeCandidates(model.getSelectionProvider().getSelection().toSet());
			}, Exec.SYNC);
		}
	}
	
	/*
	Collects the LOD attribute candidates from the given objects
	*/
	public void initialize(Collection<Object> models)
	{
		lodAttributeCandidates = LodAttributeHelper.getLodAttributeCandidates(models);
	}
	

	public boolean hasValidLodAttributes()
	{
		// True when at least one attribute survived the candidate checks.
		if (lodAttributeCandidates.size() > 0)
		{
			return true;
		}

		return false;
	}

	private static boolean hasLodKeyword(String s)
	{
		String lowerCase = s.toLowerCase();
		// Splits on whitespace, underscores and dots, and a whole token must match. "building_LOD"
		// matches, but "myLod" does not.
		String[] tags = lowerCase.split("\\s+|_|\\.");

		Set<String> tagSet = Arrays.asList(tags).stream().map(x -> x.toLowerCase()).collect(Collectors.toSet());

		return tagSet.contains("lod") || tagSet.contains("level") || tagSet.contains("detail");
	}
}
