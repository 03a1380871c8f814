// Stand-in for the host program's API.
package com.esri.cgac;

import com.esri.lang.cga.ast.Annotation;
import com.esri.lang.cga.ast.ISimpleAnnotated;

import java.util.List;

/**
 * The attributes a rule file declares.
 */
public class AbstractRuleFileInfo
{
	private final List<CGAEntry> attributes;

	public AbstractRuleFileInfo(CGAEntry... attributes)
	{
		this.attributes = List.of(attributes);
	}

	public List<CGAEntry> getAttributes()
	{
		return attributes;
	}

	public static class CGAEntry implements ISimpleAnnotated
	{
		private final String name;
		private final Annotation[] annotations;

		public CGAEntry(String name, Annotation... annotations)
		{
			this.name = name;
			this.annotations = annotations;
		}

		public String getName()
		{
			return name;
		}

		@Override
		public Annotation getAnnotation(String label)
		{
			for (Annotation annotation : annotations)
			{
				if (annotation.getLabel().equals(label))
				{
					return annotation;
				}
			}
			return null;
		}
	}
}
