// Stand-in for the host program's API.
package com.esri.prt.export;

import com.procedural.ceexport.ITerrainExportSupport.ETerrainMode;

import org.corebounce.adapters.AdaptableHelper;
import org.corebounce.caf.AdaptableField;

/**
 * The settings every file-based export has.
 */
public class GeneralSettings extends AdaptableHelper
{
	@AdaptableField(name = "Output Folder")
	public String outputPath = "";

	@AdaptableField(name = "Base Name")
	public String baseName = "export";

	@AdaptableField(name = "Terrain Layers")
	public ETerrainMode terrainLayers = ETerrainMode.TERRAIN_NONE;

	@AdaptableField(name = "Simplify Terrain Meshes")
	public boolean simplifyTerrainMeshes;

	@AdaptableField(name = "Terrain Mesh Resolution")
	public int terrainMeshResolution = 512;
}
