// Stand-in for the host program's API.
package com.esri.lang.cga.ast;

public interface ISimpleAnnotated
{
	Annotation getAnnotation(String label);
}
