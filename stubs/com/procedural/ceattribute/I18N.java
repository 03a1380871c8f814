// Stand-in for the host program's API.
package com.procedural.ceattribute;

public enum I18N
{
	WRITING_IMAGE_S("Writing image %s");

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
