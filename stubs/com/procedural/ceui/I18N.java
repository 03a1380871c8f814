// Stand-in for the host program's API.
package com.procedural.ceui;

public enum I18N
{
	MISSING_UNREAL_PREREQUISITES("The Unreal Engine export needs the engine and its plug-in installed. <a>Get them here</a>.");

	private final String text;

	I18N(String text)
	{
		this.text = text;
	}

	public String value()
	{
		return text;
	}
}
