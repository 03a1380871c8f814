// Stand-in for the host program's API.
package com.procedural.cemodel;

public class CEModelProvider
{
	private static final CEModelProvider DEFAULT = new CEModelProvider();

	private CEModel currentModel;

	public static CEModelProvider getDefault()
	{
		return DEFAULT;
	}

	public CEModel getCurrentModel()
	{
		return currentModel;
	}

	public void setCurrentModel(CEModel model)
	{
		currentModel = model;
	}
}
