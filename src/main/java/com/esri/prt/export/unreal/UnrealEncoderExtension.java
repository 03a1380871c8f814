/*
 * Configures and runs the Unreal file export. generateInit fills the scenario option lists and
 * reads the global offset, and updateOptionStates keeps the LOD, scenario and terrain settings
 * consistent. getGenerateContext then scans the heightmap layers for one shared altitude range and
 * picks a composite context when scenarios or LODs are requested. visitDerivable finally writes a
 * heightmap image per terrain layer and stores its placement attributes. That order matters:
 * globalOffset, the altitude range and generateContext are instance state set by the earlier calls
 * and read in visitDerivable.
 */
package com.esri.prt.export.unreal;

import com.esri.lang.cga.ast.ISimpleAnnotated;
import com.esri.prt.clients.ce.EncoderOptions;
import com.esri.prt.clients.ce.EncoderOptionsList;
import com.esri.prt.clients.ce.GenerateJob;
import com.esri.prt.clients.ce.IDerivable;
import com.esri.prt.clients.ce.MegaMap;
import com.esri.prt.export.FileBasedEncoderExtension;
import com.esri.prt.export.GeometryGeneralSettings;
import com.esri.prt.export.unreal.generatecontext.CompositeExportGenerateContext;
import com.esri.prt.export.unreal.generatecontext.IDerivableGenerator;
import com.esri.prt.export.unreal.lod.LodDerivableGenerator;
import com.esri.prt.export.unreal.lod.LodSettings;
import com.esri.prt.export.unreal.scenarios.ScenarioDerivableGenerator;
import com.esri.prt.export.unreal.scenarios.ScenarioSettings;
import com.procedural.ceattribute.CEFunctionAttributeLayer;
import com.procedural.ceattribute.FunctionAttribute;
import com.procedural.ceattribute.HeightmapAttribute;
import com.procedural.ceexport.AbstractExportContext;
import com.procedural.ceexport.ITerrainExportSupport;
import com.procedural.cemodel.CEAttributeLayer;
import com.procedural.cemodel.CEModel;
import com.procedural.cemodel.CEModelProvider;
import com.procedural.cga.CEModelGenerateContext;
import com.procedural.cga.CETransientLayerSource;
import com.procedural.cga.CGAUtilities;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Stream;

import org.corebounce.caf.FieldInfo;
import org.corebounce.caf.Flags;
import org.corebounce.rcp.Log;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.widgets.Display;

public class UnrealEncoderExtension extends FileBasedEncoderExtension
{
	private double[] globalOffset;
	private LodSettings lodSettings = new LodSettings();
	private ScenarioSettings scenarioSettings = new ScenarioSettings();
	private CEModelGenerateContext generateContext;

	/**
	 * Start at opposite extremes so the first heightmap layer sets both bounds. After that they
	 * only widen, and they are not reset by any method here.
	 */
	private double globalMinAltitude = Double.MAX_VALUE;
	private double globalMaxAltitude = -Double.MAX_VALUE;


	static final Log log = com.procedural.ceattribute.Activator.getDefault().log;

	private static final String ASSETS_FOLDER = "_Assets";

	private static final String EO_B_EXPORT_LOD = "exportLod";
	private static final String EO_B_TM_COMPATIBLE = "twinmotionCompatible";
	private static final String EO_B_EXPORT_SCENARIOS = "exportScenarios";

	private static final String EO_SCENARIO_NAMES = "scenarioNames";
	private static final String EO_SCENARIO_IDS = "scenarioIds";

	//Attributes
	private static final String AK_S_HEIGHTMAP_PATH = "/enc/heightmapPath";
	private static final String AK_FA_LANDSCAPE_SCALE = "/enc/landscapeScale";
	private static final String AK_FA_LANDSCAPE_OFFSET = "/enc/landscapeOffset";
	private static final String AK_FA_TERRAIN_RESOLUTION = "/enc/unrealTerrainSize";
	private static final String AK_B_IS_TERRAIN = "/enc/isTerrain";

	public UnrealEncoderExtension()
	{
		super();
		// Runs later on the display thread, after the constructor returns, so the setting changes
		// happen on the UI thread.
		Display.getDefault().asyncExec(() -> {
			generalSettings.setVisible("Terrain Layers", true);
			generalSettings.setVisible("Simplify Terrain Meshes", false);
			generalSettings.setVisible("Terrain Mesh Resolution", false);
		});
	}

	@Override
	public void generateInit(GenerateJob job, EncoderOptionsList eol) throws Exception
	{
		super.generateInit(job, eol);
		EncoderOptions options = eol.getLast();
		options.put("outputPath", generalSettings.outputPath);
		options.putState("outputPath", EncoderOptions.OptionState.HIDDEN);

		CEModel model = CEModelProvider.getDefault().getCurrentModel();

		// A Stream can be consumed only once, so the supplier hands each concat its own fresh
		// stream.
		Supplier<Stream<String>> scenarioDirectories = () -> Stream.of("Surroundings");
		// Names and ids are built in the same variant order with the same trailing entry, so index
		// i in one list matches index i in the other.
		Stream<String> scenarioNames = Stream.concat(model.getVariants().getVariants().stream().map(v -> v.getName()), scenarioDirectories.get());
		Stream<String> scenarioIds = Stream.concat(model.getVariants().getVariants().stream().map(v -> v.getId()), scenarioDirectories.get());

		options.put(EO_SCENARIO_NAMES, scenarioNames.toArray(String[]::new));
		options.put(EO_SCENARIO_IDS, scenarioIds.toArray(String[]::new));
		globalOffset = (double[]) options.get("globalOffset");
	}

	@Override
	public void updateOptionStates(EncoderOptions eo)
	{
		super.updateOptionStates(eo);

		// Without valid LOD attributes the option is forced to disabled; otherwise its current
		// state is kept.
		eo.putState(EO_B_EXPORT_LOD, lodSettings.hasValidLodAttributes() ? eo.getState(EO_B_EXPORT_LOD) :  EncoderOptions.OptionState.DISABLED);

		boolean exportLodEnabled = eo.getState(EO_B_EXPORT_LOD) == EncoderOptions.OptionState.ENABLED && (boolean) eo.get(EO_B_EXPORT_LOD);
		lodSettings.setEnabled("LOD Attribute", exportLodEnabled);
		lodSettings.setEnabled("LOD Order", exportLodEnabled);

		boolean exportScenariosEnabled = eo.getState(EO_B_EXPORT_SCENARIOS) == EncoderOptions.OptionState.ENABLED && (boolean) eo.get(EO_B_EXPORT_SCENARIOS);
		scenarioSettings.setExportScenariosEnabled(exportScenariosEnabled);

		// When the compatibility option is on, terrain layers are disabled and forced to
		// TERRAIN_NONE.
		boolean not_twinmotion_compatible = !(boolean) eo.get(EO_B_TM_COMPATIBLE);
		generalSettings.setEnabled("Terrain Layers", not_twinmotion_compatible);
		if (!not_twinmotion_compatible)
		{
			FieldInfo tmField = getGeneralSettings().getFieldInfo("Terrain Layers");
			tmField.trySet(ITerrainExportSupport.ETerrainMode.TERRAIN_NONE);
		}
	}

	@Override
	public void updateFlags(String name, ISimpleAnnotated annotated, Flags flags)
	{
		super.updateFlags(name, annotated, flags);
		// outputPath is set in generateInit and is hidden from the user, with a directory chooser
		// flag.
		if (name.equals("outputPath"))
		{
			flags.set(Flags.Flag.HIDDEN);
			flags.set(Flags.Flag.FS_DIRECTORY);
		}
	}

	@Override
	public void addOptions(AbstractExportContext context)
	{
		super.addOptions(context);

		lodSettings.addOptions(context);
		scenarioSettings.addOptions(context, getModel());
	}

	@Override
	public CEModelGenerateContext getGenerateContext(CEModel model, List<IDerivable> derivables, EncoderOptions encoderOptions)
	{
		// Unboxing casts; both options must hold booleans.
		boolean exportLOD = ((boolean) encoderOptions.get(EO_B_EXPORT_LOD));
		boolean exportScenarios = (boolean) encoderOptions.get(EO_B_EXPORT_SCENARIOS);


		for (IDerivable drv : derivables) {
			if (!(drv instanceof CETransientLayerSource)) {
				continue;
			}
			CETransientLayerSource tls = (CETransientLayerSource) drv;
			// Assumes every transient layer source here wraps a function attribute layer; anything
			// else fails the cast.
			CEFunctionAttributeLayer l = (CEFunctionAttributeLayer) tls.getLayerObject();

			FunctionAttribute fa = l.getFunctionAttribute();
			// Only heightmap layers widen the shared range; pixmap layers export with whatever
			// range the heightmaps set.
			if (fa instanceof HeightmapAttribute) {
				HeightmapAttribute ha = (HeightmapAttribute) fa;
				globalMaxAltitude = Math.max(globalMaxAltitude, ha.getMaxHeight());
				globalMinAltitude = Math.min(globalMinAltitude, ha.getMinHeight());
			}
		}

		if (exportScenarios || exportLOD) {
			List<IDerivableGenerator> generateContexts = new ArrayList<>();
			if (exportScenarios) {
				generateContexts.add(new ScenarioDerivableGenerator(scenarioSettings.getDefaultObjectsExportType(), scenarioSettings.getExportVariants()));
			}
			if (exportLOD) {
				// The set removes duplicate derivables before LOD values are collected.
				lodSettings.initialize(new HashSet<>(derivables));
				List<Object> lodAttributeValues = lodSettings.getLodValues();
				generateContexts.add(new LodDerivableGenerator(lodSettings.lodAttribute, lodAttributeValues));
			}

			// Stored so visitDerivable can add derivation attributes for the chosen generators.
			return generateContext = CompositeExportGenerateContext.create(generateContexts, model, derivables, ((GeometryGeneralSettings)generalSettings).exportGeometry.requiresIdentityRule());
		} else {
			return generateContext = super.getGenerateContext(model, derivables, encoderOptions);
		}
	}

	@Override
	public EncoderOptions initialize(CEModel model, EncoderOptions eo)
	{
		lodSettings.initialize(model);
		return super.initialize(model, eo);
	}

	@Override
	public void visitDerivable(GenerateJob generateJob, MegaMap megaMap, IDerivable drv)
	{
		super.visitDerivable(generateJob, megaMap, drv);

		addObjectAttributes(megaMap, drv);
		megaMap.add("/enc/objectID", CGAUtilities.getOIDString(drv));

		if (drv instanceof CETransientLayerSource) {
			CETransientLayerSource tls = (CETransientLayerSource) drv;
			CEFunctionAttributeLayer l = (CEFunctionAttributeLayer) tls.getLayerObject();

			// Example: base name City and layer Terrain give City_Assets/City_Terrain.png. This
			// relative path is stored as an attribute, and the file is written under outputPath.
			String templatePath = this.baseName + ASSETS_FOLDER;
			String texturePath = this.baseName + "_" + l.getLabel();
			Path heightmapPath = Paths.get(templatePath, texturePath + ".png");
			Path outputFile = Paths.get(generalSettings.outputPath, heightmapPath.toString());

			try {
				// Every layer is exported with the same global altitude range, so heights and
				// vertical scale match across terrains.
				final TerrainExportUtil.HeightmapSettings settings = TerrainExportUtil.exportTerrainHeightmap(new NullProgressMonitor(), l, outputFile, globalOffset, globalMinAltitude,  globalMaxAltitude, log);

				megaMap.add(AK_B_IS_TERRAIN, 1);
				megaMap.add(AK_FA_TERRAIN_RESOLUTION, settings.size.toArray());
				megaMap.add(AK_FA_LANDSCAPE_OFFSET, settings.offset.c);
				megaMap.add(AK_FA_LANDSCAPE_SCALE, settings.scale.c);
				megaMap.add(AK_S_HEIGHTMAP_PATH, heightmapPath.toString());
			} catch (IOException e) {
				// The IOException is logged and rethrown unchecked, which stops the visit.
				log.severe("Terrain image export failed for terrain \"" + tls.getLabel() + "\".", e);
				throw new RuntimeException("Terrain Export failed.");
			}
		}

		// Only the composite context, created when scenarios or LODs are exported, carries extra
		// per-derivable attributes.
		if (generateContext instanceof CompositeExportGenerateContext) {
			((CompositeExportGenerateContext) generateContext).updateDerivationAttributes(megaMap, drv);
		}
	}

	/**
	 * Every terrain layer becomes the single-quad derivable from TerrainExportUtil; the cast
	 * assumes a function attribute layer.
	 */
	protected IDerivable createTerrainDerivable(CEAttributeLayer<?> layer, boolean flip, int leftHandCoordinateSystemID, int vertexOrderFlags)
	{
		return TerrainExportUtil.createDerivableFromTerrain((CEFunctionAttributeLayer)layer);
	}
}
