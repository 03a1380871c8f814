package com.esri.prt.export.unreal.lod;

import com.esri.cgac.AbstractRuleFileInfo;
import com.esri.lang.cga.CGAException;
import com.esri.lang.cga.ast.Annotation;
import com.esri.lang.cga.ast.FloatLiteral;
import com.esri.lang.cga.ast.ITypedNode;
import com.esri.lang.cga.ast.StrLiteral;
import com.esri.prt.clients.ce.IDerivable;
import com.procedural.cga.CGAAttributeList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/*
There are many ways in which to implement how to acquire LOD information.
This example offers some options in which one can extract this information via @Enum attributes from the CGA files.

1. Single @Enum attribute per CGA file with N options
2. Multiple LOD attributes per CGA with the same # of options

Currently we support fewer than MAX_LODS LODs
*/

public class LodAttributeHelper 
{
	/**
	 * A candidate needs between 1 and MAX_LODS - 1 values, so at most 7 LODs.
	 */
	static public final int MAX_LODS = 8;

	/**
	 * Function to acquire a list of LOD attributes that are common between all distinct CGA rules in the selection
	 * 
	 */
	public static HashMap<String, List<Object>> getLodAttributeCandidates(Collection<Object> models)
	{
		// collect all the derivables to parse the actual attributes
		Set<IDerivable> allDerivables = models.stream().filter(item -> item instanceof IDerivable).map(item -> (IDerivable)item).collect(Collectors.toSet());

		// keep track of all attribute lists and cga's
		// often times we're under-authored and have one attribute list hooked up to multiple cga files
		// and vice versa

		Set<CGAAttributeList> allAttributeLists = new HashSet<>();
		Set<Object> allRuleFiles = new HashSet<>();
		
		// collect all (distinct) LOD attributes from the selection
		HashMap<String, List<Object>> lodAttributes = new HashMap<String, List<Object>>();

		// keep track of all illegal lod attribute names, so we skip parsing these again later (note that this is an example and other strategies could apply for implying LOD like searching for a certain keyword like "lod")
		HashSet<String> illegalAttributeNames = new HashSet<String>();
		
		for(IDerivable derivable : allDerivables)
		{
			// Each rule base is scanned only once. Later derivables with the same rule base are
			// skipped, even if their attribute lists differ.
			if(allRuleFiles.contains(derivable.getRuleBase()))		
			{
				continue;
			}
			allRuleFiles.add(derivable.getRuleBase());
			
			for(int i=0; i<derivable.getNumAttributeLists(); i++)
			{
				// collect all attributes per attributelist
				CGAAttributeList attributeList = (CGAAttributeList) derivable.getAttributeList(i);
				
				// An attribute list shared by several rule files is parsed only once.
				if(allAttributeLists.contains(attributeList))
				{
					continue;
				}
				
				allAttributeLists.add(attributeList);
				

				// parse out all annotations of the attributes and add their values
				for(AbstractRuleFileInfo.CGAEntry entry : (List<AbstractRuleFileInfo.CGAEntry>) (List<?>) attributeList.getInfo().getAttributes())
				{
					// note that purposely we *do* cross the boundaries of
					// the distinct cga files per selected object, because
					// this gives us the most chance on finding a possibly
					// common LOD attribute.
					//
					// this however makes those attributes not necessarily
					// truly the common denominator

					updateAttributeCandidates(lodAttributes, illegalAttributeNames, entry);
				}
				
			}
		}
		return lodAttributes;
	}
	
	
	/**
	 * Drops everything up to the last dot, e.g. "Level.lod" becomes "lod". A name with no dot, or
	 * whose only dot is at index 0, is returned unchanged.
	 */
	public static String getUnqualifiedName(String attrName)
	{
		int localNameStartIndex = attrName.lastIndexOf(".");

		if(localNameStartIndex > 0)
		{
			return attrName.substring(localNameStartIndex + 1);
		}

		return attrName;
	}
	
	
	/**
	 * Only string and float literals are kept. Other parameters are skipped silently, so the
	 * result can be shorter than the parameter count. Any evaluation error yields an empty list,
	 * which later counts as illegal because it has zero LODs.
	 */
	private static List<Object> getLodParams(Annotation ann)
	{
		List<Object> lodParams = new ArrayList<Object>();
		
		for(int paramInd = 0; paramInd < ann.getParamCount(); paramInd++) 
		{
			ITypedNode paramExpr = ann.getParam(paramInd);

			try 
			{
				if(paramExpr instanceof StrLiteral) 
				{
					lodParams.add(paramExpr.evalStr());
				}
				else if(paramExpr instanceof FloatLiteral) 
				{
					lodParams.add(paramExpr.evalFloat());
				}
				else
				{
					// this here is what syntactically limits which @Enum values
					// are allowed. In this example we allow: string, float values but could be expanded upon
				}
			} 
			catch (CGAException.IllegalType | CGAException.CannotEvaluate e) 
			{
				// a parameter that cannot be evaluated invalidates the whole annotation
				return new ArrayList<Object>();
			}
		}
		
		return lodParams;
		
	}
	
	
	
	/**
	 * A name already accepted stays a candidate only if its values are equal, in the same order,
	 * to the earlier ones; otherwise it is banned. A new name must not be banned and must have 1
	 * to 7 values.
	 */
	private static void updateAttributeCandidates(HashMap<String, List<Object>> lodAttribs, Set<String> illegalLodAttribs, AbstractRuleFileInfo.CGAEntry entry)
	{
		// check if it's a possible user controllable LOD attribute through the @Enum annotation
		if(Annotation.has(entry, Annotation.Enum.ENUM.label)) 
		{
			String attrName =  getUnqualifiedName(entry.getName());
			
			Annotation ann = entry.getAnnotation(Annotation.Enum.ENUM.label);
			
			List<Object> lodParams = getLodParams(ann);
			
			int numLods = lodParams.size();

			// work with the other possible candidates
			if(lodAttribs.containsKey(attrName)) // Attribute name has been previously defined as a LOD attribute
			{
				List<Object> prevLodParams = lodAttribs.get(attrName);
				// The sizes are compared first so the loop index stays within both lists.
				boolean matches = (numLods == prevLodParams.size());
				
				for(int i=0; matches && i<numLods; i++)
				{
					if(!lodParams.get(i).equals(prevLodParams.get(i)))
					{
						matches = false;
					}
				}
						
				// if the attribute conflicts, i.e. there are multiple LOD attributes 
				// and we cannot determine (from just this in-memory info now) which
				// one is best, we remove it from the candidates and always add it to the illegal list
				if(!matches)
				{
					// Once banned, a name is never re-added, even if later files agree with each
					// other.
					illegalLodAttribs.add(attrName);
					lodAttribs.remove(attrName);
				}
			} 
			else if(!illegalLodAttribs.contains(attrName)) 
			{  // check if it is a candidate for a LOD attribute
				boolean isLegal = numLods >= 1 && numLods < MAX_LODS;
				
				if(isLegal)
				{
					lodAttribs.put(attrName, getLodParams(ann));
				} 
				else 
				{
					illegalLodAttribs.add(attrName);
				}
			}
		}	
	}
}
