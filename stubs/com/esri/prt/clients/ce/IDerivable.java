// Stand-in for the host program's API.
package com.esri.prt.clients.ce;

/**
 * What a generate run derives a model from.
 */
public interface IDerivable
{
	String getRuleBase();

	int getNumAttributeLists();

	Object getAttributeList(int index);

	IDerivableSource getDerivableSource();
}
