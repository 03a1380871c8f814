// Stand-in for the host program's API.
package com.esri.prt.clients.ce;

public interface IDerivableSource
{
}
