/*
 * Builds a small scene from a heightmap file, makes it the current model and drives the Unreal
 * encoder the way the host would. main prints the encoder's name and prerequisite notice, declares
 * the options, opens the export page through openExportPage, sets page fields and refreshes the
 * option states. It then runs a GenerateJob over the model's selection and prints the result. The
 * tests reuse buildScene, declareOptions, openExportPage and selection, so changing the scene or
 * the defaults changes their expected values.
 */
package com.esri.prt.export.unreal.example;

import com.esri.cgac.AbstractRuleFileInfo;
import com.esri.cgac.AbstractRuleFileInfo.CGAEntry;
import com.esri.lang.cga.ast.Annotation;
import com.esri.lang.cga.ast.StrLiteral;
import com.esri.prt.clients.ce.EncoderOptions;
import com.esri.prt.clients.ce.GenerateJob;
import com.esri.prt.clients.ce.IDerivable;
import com.esri.prt.export.unreal.Activator;
import com.esri.prt.export.unreal.UnrealEncoderExtension;
import com.esri.prt.export.unreal.UnrealPRTEncoder;
import com.procedural.ceattribute.CEFunctionAttributeLayer;
import com.procedural.ceattribute.HeightmapAttribute;
import com.procedural.ceexport.AbstractExportContext;
import com.procedural.ceexport.ITerrainExportSupport.ETerrainMode;
import com.procedural.cemodel.AbstractDerivableSource;
import com.procedural.cemodel.CEModel;
import com.procedural.cemodel.CEModelProvider;
import com.procedural.cemodel.CEShapeLayer;
import com.procedural.cemodel.CEVariant;
import com.procedural.cemodel.CEVariants;
import com.procedural.cga.CGAAttributeList;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import org.corebounce.math.Vector3Df;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

/**
 * Does the host's part of an export: builds a small scene, opens the export page, sets options as
 * a user would, runs the export and prints the result. Arguments: HEIGHTMAP.png OUTDIR.
 */
public class ExportExample
{
	public static void main(String[] args) throws Exception
	{
		// Maps os.name to osgi.os: a name starting "windows" gives Platform.OS_WIN32, one starting
		// "mac" gives OS_MACOSX, and anything else stays as its lowercase name. BundleTest shows
		// that isRequired reads this property when called and is true for win32.
		String os = System.getProperty("os.name").toLowerCase();
		System.setProperty("osgi.os", os.startsWith("windows") ? Platform.OS_WIN32 : os.startsWith("mac") ? Platform.OS_MACOSX : os);
		// Creating the Activator makes it what Activator.getDefault returns. Calling getDefault
		// before any Activator exists prints a "called before plugin initialization" warning.
		new Activator();
		// The Display must exist before the Shell below and before the event loop in
		// openExportPage.
		Display display = Display.getDefault();
		CEModel model = buildScene(new File(args[0]));
		CEModelProvider.getDefault().setCurrentModel(model);

		UnrealPRTEncoder encoder = new UnrealPRTEncoder();
		Shell shell = new Shell(display);
		// The consumer adds the prerequisite notice to the shell. The next lines read the shell's
		// first child as an SWT Link, whose text BundleTest expects to hold an <a>…</a> link.
		encoder.getCustomInfoConsumer().accept(shell);
		System.out.println("Encoder: " + encoder.getName() + ", required: " + encoder.isRequired());
		System.out.println("Prerequisites: " + ((Link) shell.getChildren()[0]).getText() + "\n");

		EncoderOptions options = declareOptions();
		AbstractExportContext page = new AbstractExportContext();
		UnrealEncoderExtension extension = openExportPage(model, options, page);
		// A field is found by its page name, which is either a label such as "Output Folder" or an
		// option key such as "exportLod". "Output Folder" ends up in the outputPath option, as
		// ScenarioExportTest shows.
		page.getField("Output Folder").trySet(new File(args[1]).getAbsolutePath());
		page.getField("Base Name").trySet("City");
		page.getField("Terrain Layers").trySet(ETerrainMode.TERRAIN_ALL);
		page.getField("exportLod").trySet(true);
		page.getField("exportScenarios").trySet(true);
		page.getField("LOD Attribute").trySet("lod");
		// Recomputes the field and option flags after the edits. The LOD and scenario fields stay
		// disabled until exportLod and exportScenarios are on.
		extension.updateOptionStates(options);
		System.out.println(page);

		// The selection is building-1, building-2 and tree-1. With scenarios on, building-3 is
		// exported as well, because Future shows it.
		System.out.println(new GenerateJob(extension, model, options).run(selection(model)));
		shell.dispose();
		display.dispose();
	}

	/**
	 * The options the encoder declares, with their defaults.
	 */
	public static EncoderOptions declareOptions()
	{
		EncoderOptions options = new EncoderOptions();
		options.put("outputPath", "");
		options.put("exportLod", false);
		options.put("exportScenarios", false);
		options.put("twinmotionCompatible", false);
		options.put("globalOffset", new double[] { 0, 0, 0 });
		return options;
	}

	/**
	 * Creates the extension, lets its scheduled work run, and fills the page as the host does.
	 */
	public static UnrealEncoderExtension openExportPage(CEModel model, EncoderOptions options, AbstractExportContext page)
	{
		UnrealEncoderExtension extension = new UnrealEncoderExtension();
		// readAndDispatch returns false once no SWT events are queued, so this empty loop runs
		// whatever the new extension scheduled before initialize is called.
		while (Display.getDefault().readAndDispatch())
		{
		}
		// The host's order: initialize reads the model, addOptions adds the groups and fields, and
		// updateOptionStates sets their first flags. For example, the LOD fields start disabled
		// while exportLod is false.
		extension.initialize(model, options);
		extension.addOptions(page);
		extension.updateOptionStates(options);
		return extension;
	}

	/**
	 * Each selected object is cast, so a selected object that is not an IDerivable throws
	 * ClassCastException.
	 */
	public static List<IDerivable> selection(CEModel model)
	{
		return model.getSelectionProvider().getSelection().toSet().stream().map(o -> (IDerivable) o).collect(Collectors.toList());
	}

	/**
	 * A terrain, three buildings and two trees; "Future" removes building-2 and shows the hidden
	 * building-3.
	 */
	public static CEModel buildScene(File heightmap)
	{
		// Only attributes with an @Enum annotation become LOD Attribute choices. Here the page
		// offers "lod", "roofType" and "season", without their rule prefix, and Building.height
		// has no annotation.
		CGAAttributeList buildingRules = new CGAAttributeList(new AbstractRuleFileInfo(
			new CGAEntry("Building.lod", enumOf("high", "medium", "low")),
			new CGAEntry("Building.roofType", enumOf("flat", "gable")),
			new CGAEntry("Building.height")));
		CGAAttributeList treeRules = new CGAAttributeList(new AbstractRuleFileInfo(
			new CGAEntry("Tree.season", enumOf("summer", "winter"))));

		// The trailing name/value pairs become object attributes and appear in each derivation.
		// For example, building-1 yields height 24.0 and usage "office".
		AbstractDerivableSource building1 = shape("building-1", "rules/Building.cga", buildingRules, "height", 24.0, "usage", "office");
		AbstractDerivableSource building2 = shape("building-2", "rules/Building.cga", buildingRules, "height", 12.0, "usage", "housing");
		AbstractDerivableSource building3 = shape("building-3", "rules/Building.cga", buildingRules, "height", 40.0, "usage", "office");
		AbstractDerivableSource tree1 = shape("tree-1", "rules/Tree.cga", treeRules, "species", "oak");
		AbstractDerivableSource tree2 = shape("tree-2", "rules/Tree.cga", treeRules, "species", "pine");

		CEVariant today = new CEVariant("scenario-today", "Today");
		CEVariant future = new CEVariant("scenario-future", "Future");
		// building-3 starts hidden and appears only through the Future variant, which also hides
		// building-2. With scenarios on, building-2 is active in Today and inactive in Future.
		building3.setVisible(false);
		future.setVisibilityType(building2, CEVariant.VisibilityType.HIDDEN);
		future.setVisibilityType(building3, CEVariant.VisibilityType.VARIANT);

		// The 1000 by 1000 extent and the 0..120 altitude range set the landscape scale. The null
		// is the texture; when one is given, it becomes the terrain material's texture.
		HeightmapAttribute ground = new HeightmapAttribute("Ground", new Vector3Df(1000, 0, 1000), heightmap, 0, 120, null);
		CEModel model = new CEModel(new CEVariants(today, future),
			new CEFunctionAttributeLayer("Ground", ground, new double[] { -500, -500, 500, 500 }, 0),
			new CEShapeLayer(building1, building2, building3, tree1, tree2));
		// building-3 and tree-2 are left unselected. building-3 is still exported when scenarios
		// are on, and tree-2 once Default Objects is VISIBLE.
		model.setSelection(List.of(building1, building2, tree1));
		return model;
	}

	private static Annotation enumOf(String... values)
	{
		return new Annotation(Annotation.Enum.ENUM.label, List.of(values).stream().map(StrLiteral::new).toArray(StrLiteral[]::new));
	}

	private static AbstractDerivableSource shape(String oid, String ruleFile, CGAAttributeList rules, Object... attributes)
	{
		// The oid serves as both of the first two arguments, and "Lot" is the start rule.
		// Attributes come as String-name/value pairs: an odd count throws
		// ArrayIndexOutOfBoundsException at attributes[i + 1], and a non-String name throws
		// ClassCastException.
		AbstractDerivableSource shape = new AbstractDerivableSource(oid, oid, ruleFile, "Lot", rules);
		for (int i = 0; i < attributes.length; i += 2)
		{
			shape.getObjectAttributes().put((String) attributes[i], attributes[i + 1]);
		}
		return shape;
	}
}
