// Stand-in for the host program's API.
package com.esri.prt.export;

import com.esri.lang.cga.ast.ISimpleAnnotated;
import com.esri.prt.clients.ce.EncoderOptions;
import com.esri.prt.clients.ce.EncoderOptionsList;
import com.esri.prt.clients.ce.GenerateJob;
import com.esri.prt.clients.ce.IDerivable;
import com.esri.prt.clients.ce.MegaMap;
import com.procedural.ceexport.AbstractExportContext;
import com.procedural.ceexport.ITerrainExportSupport.ETerrainMode;
import com.procedural.cemodel.AbstractDerivableSource;
import com.procedural.cemodel.CEAttributeLayer;
import com.procedural.cemodel.CEModel;
import com.procedural.cga.CEModelGenerateContext;

import java.util.ArrayList;
import java.util.List;

import org.corebounce.adapters.AbstractAdapter;
import org.corebounce.caf.Flags;
import org.corebounce.caf.MutableFieldInfo;

/**
 * The base of an encoder that writes files: general settings, encoder options and the export's
 * derivables.
 */
public abstract class FileBasedEncoderExtension
{
	private static final String[] GENERAL_FIELDS = { "Output Folder", "Base Name", "Export Geometry", "Terrain Layers", "Simplify Terrain Meshes", "Terrain Mesh Resolution" };

	protected GeneralSettings generalSettings = new GeometryGeneralSettings();
	protected String baseName;
	private CEModel model;
	private EncoderOptions options;

	public EncoderOptions initialize(CEModel model, EncoderOptions eo)
	{
		this.model = model;
		this.options = eo;
		return eo;
	}

	public CEModel getModel()
	{
		return model;
	}

	public GeneralSettings getGeneralSettings()
	{
		return generalSettings;
	}

	public void addOptions(AbstractExportContext context)
	{
		int order = 1;
		for (String label : GENERAL_FIELDS)
		{
			MutableFieldInfo info = generalSettings.getFieldInfo(label);
			context.addField("General Settings", "000010000", label, label, info.getAdapter(), info.getFlags(), String.format("%09d", order++));
		}
		for (String name : options.keySet())
		{
			Flags flags = new Flags();
			updateFlags(name, null, flags);
			context.addField("Encoder Options", "000020000", name, name, new OptionAdapter(options, name), flags, String.format("%09d", order++));
		}
	}

	public void updateOptionStates(EncoderOptions eo)
	{
	}

	public void updateFlags(String name, ISimpleAnnotated annotated, Flags flags)
	{
	}

	public void generateInit(GenerateJob job, EncoderOptionsList eol) throws Exception
	{
		baseName = generalSettings.baseName;
	}

	public CEModelGenerateContext getGenerateContext(CEModel model, List<IDerivable> derivables, EncoderOptions eo)
	{
		boolean isLibraryExport = ((GeometryGeneralSettings) generalSettings).exportGeometry.requiresIdentityRule();
		return new PRTModelExportGenerateContext(model, derivables, ExportUtilities.getForcedCELibRules(derivables, isLibraryExport));
	}

	public void visitDerivable(GenerateJob job, MegaMap megaMap, IDerivable drv)
	{
	}

	public void addObjectAttributes(MegaMap megaMap, IDerivable drv)
	{
		((AbstractDerivableSource) drv.getDerivableSource()).getObjectAttributes().forEach(megaMap::add);
	}

	protected abstract IDerivable createTerrainDerivable(CEAttributeLayer<?> layer, boolean flip, int leftHandCoordinateSystemID, int vertexOrderFlags);

	/**
	 * The selection, and a terrain derivable for each attribute layer unless no terrain is exported.
	 */
	public List<IDerivable> getExportDerivables(CEModel model, List<IDerivable> selection)
	{
		List<IDerivable> derivables = new ArrayList<>(selection);
		if (generalSettings.terrainLayers != ETerrainMode.TERRAIN_NONE)
		{
			for (Object layer : model.getLayers())
			{
				if (layer instanceof CEAttributeLayer)
				{
					derivables.add(createTerrainDerivable((CEAttributeLayer<?>) layer, false, 0, 0));
				}
			}
		}
		return derivables;
	}

	private static class OptionAdapter extends AbstractAdapter<Object>
	{
		private final EncoderOptions options;
		private final String name;

		OptionAdapter(EncoderOptions options, String name)
		{
			this.options = options;
			this.name = name;
		}

		@Override
		protected Object getFromModel()
		{
			return options.get(name);
		}

		@Override
		protected void setModelTo(Object value)
		{
			options.put(name, value);
		}
	}
}
