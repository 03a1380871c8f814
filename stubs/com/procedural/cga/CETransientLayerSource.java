// Stand-in for the host program's API.
package com.procedural.cga;

import com.procedural.ceattribute.CEFunctionAttributeLayer;
import com.procedural.cemodel.AbstractDerivableSource;
import com.procedural.cemodel.CEGeometry;

/**
 * A derivable made for one export from a layer; the stand-in keeps only the geometry's materials.
 */
public class CETransientLayerSource extends AbstractDerivableSource
{
	private final CEFunctionAttributeLayer layer;
	private final CEGeometry.Material[] materials;

	public CETransientLayerSource(CEFunctionAttributeLayer layer, float[] vertices, int[] indices, int[] faceCounts)
	{
		this(layer, new float[][] { vertices }, new int[][] { indices }, new int[][] { faceCounts }, new CEGeometry.Material[0]);
	}

	public CETransientLayerSource(CEFunctionAttributeLayer layer, float[][] vertices, int[][] indices, int[][] counts, CEGeometry.Material[] materials)
	{
		super(layer.getLabel(), layer.getLabel(), null, null);
		this.layer = layer;
		this.materials = materials;
	}

	public CEFunctionAttributeLayer getLayerObject()
	{
		return layer;
	}

	public CEGeometry.Material[] getMaterials()
	{
		return materials;
	}
}
