// Stand-in for the host program's API.
package com.procedural.ceexport;

public interface ITerrainExportSupport
{
	enum ETerrainMode
	{
		TERRAIN_NONE,
		TERRAIN_ALL
	}
}
