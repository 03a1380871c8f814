// Stand-in for the host program's API.
package com.esri.lang.cga.ast;

public class Annotation
{
	public enum Enum
	{
		ENUM("@Enum");

		public final String label;

		Enum(String label)
		{
			this.label = label;
		}
	}

	private final String label;
	private final ITypedNode[] params;

	public Annotation(String label, ITypedNode... params)
	{
		this.label = label;
		this.params = params;
	}

	public String getLabel()
	{
		return label;
	}

	public static boolean has(ISimpleAnnotated annotated, String label)
	{
		return annotated.getAnnotation(label) != null;
	}

	public int getParamCount()
	{
		return params.length;
	}

	public ITypedNode getParam(int index)
	{
		return params[index];
	}
}
