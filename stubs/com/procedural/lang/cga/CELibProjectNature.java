// Stand-in for the host program's API.
package com.procedural.lang.cga;

import com.procedural.ceattribute.FunctionAttribute;

import org.eclipse.core.resources.IFile;

public class CELibProjectNature
{
	private static final String CELIB_RULE_FILE = "/CELib/rules/CELib.cga";

	/**
	 * This file answers only getFullPath() and toString(); any other IFile method throws
	 * UnsupportedOperationException, unlike an Eclipse workspace file handle.
	 */
	public static IFile getCELibRuleFile()
	{
		return new FunctionAttribute(null, null).resolve(CELIB_RULE_FILE);
	}
}
