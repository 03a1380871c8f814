/*
 * Checks the export page that the extension builds for the example scene: which fields are hidden
 * or disabled, the order of groups and fields, the LOD attribute choices, and how states follow
 * exportLod, exportScenarios and twinmotionCompatible.
 */
package com.esri.prt.export.unreal;

import static com.esri.prt.export.unreal.Shapes.enumAttribute;
import static com.esri.prt.export.unreal.Shapes.shape;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.esri.prt.clients.ce.EncoderOptions;
import com.esri.prt.clients.ce.EncoderOptions.OptionState;
import com.esri.prt.export.unreal.example.ExportExample;
import com.esri.prt.export.unreal.lod.LodSettings;
import com.procedural.ceexport.AbstractExportContext;
import com.procedural.ceexport.ITerrainExportSupport.ETerrainMode;

import java.io.File;
import java.util.List;

import org.corebounce.caf.Flags.Flag;
import org.junit.Test;

public class ExportPageTest
{
	/**
	 * JUnit creates a new instance for each test, so each test gets a fresh scene, options and
	 * page.
	 */
	private final ExampleExport export = new ExampleExport(new File("no-terrain.png"));

	private boolean has(String field, Flag flag)
	{
		return export.page.getField(field).getFlags().has(flag);
	}

	@Test
	public void pageHoldsTheGroupsFieldsAndFlagsTheExtensionAdds()
	{
		assertFalse(has("Terrain Layers", Flag.HIDDEN));
		assertTrue(has("Simplify Terrain Meshes", Flag.HIDDEN) && has("Terrain Mesh Resolution", Flag.HIDDEN));
		assertTrue(has("outputPath", Flag.HIDDEN) && has("outputPath", Flag.FS_DIRECTORY));
		// The choices come from the example rule files' @Enum attributes, with the rule prefix
		// removed.
		assertArrayEquals(new Object[] { "lod", "roofType", "season" }, (Object[]) export.page.getField("LOD Attribute").getFlags().get(Flag.FIXED_LIST));
		// Each scenario gets a field named after it, ticked by default.
		assertEquals(true, export.page.getField("Future").getAdapter().get());

		String page = export.page.toString();
		String[] inOrder = { "[General Settings]", "[LOD Settings]", "LOD Attribute", "LOD Order", "[Scenario Settings]", "Default Objects", "Today = true", "Future = true" };
		// Each label must appear in the page's text after the one before it.
		for (int i = 1; i < inOrder.length; i++)
		{
			assertTrue(inOrder[i], page.indexOf(inOrder[i - 1]) < page.indexOf(inOrder[i]));
		}
	}

	@Test
	public void lodAttributeChoicesListKeywordNamesFirstEachPartAlphabetical()
	{
		LodSettings settings = new LodSettings();
		settings.initialize(List.of(shape("rules/a.cga", enumAttribute("A.zeta", "x"), enumAttribute("A.myLod", "x"), enumAttribute("A.level_of_detail", "x"), enumAttribute("A.LOD", "x"), enumAttribute("A.alpha", "x"))));
		AbstractExportContext page = new AbstractExportContext();
		settings.addOptions(page);

		// "LOD" and "level_of_detail" come first, then alpha, myLod and zeta. myLod contains "Lod"
		// yet sorts with the rest, and "LOD" comes before "level_of_detail" because uppercase
		// sorts before lowercase.
		assertArrayEquals(new Object[] { "LOD", "level_of_detail", "alpha", "myLod", "zeta" }, (Object[]) page.getField("LOD Attribute").getFlags().get(Flag.FIXED_LIST));
	}

	@Test
	public void lodAttributeShowsTheStoredChoiceElseTheFirstElseNone()
	{
		assertEquals("lod", export.page.getField("LOD Attribute").getAdapter().get());
		export.set("LOD Attribute", "season");
		assertEquals("season", export.page.getField("LOD Attribute").getAdapter().get());

		LodSettings empty = new LodSettings();
		AbstractExportContext page = new AbstractExportContext();
		empty.addOptions(page);
		// With no candidates the field shows "<NONE>", and choosing it stores the empty string in
		// lodAttribute.
		assertEquals("<NONE>", page.getField("LOD Attribute").getAdapter().get());
		page.getField("LOD Attribute").trySet("<NONE>");
		assertEquals("", empty.lodAttribute);
	}

	@Test
	public void fieldsAreEnabledOnlyWhileTheirExportIsOn() throws Exception
	{
		assertTrue(has("LOD Attribute", Flag.DISABLED) && has("LOD Order", Flag.DISABLED));
		assertTrue(has("Default Objects", Flag.DISABLED) && has("Today", Flag.DISABLED));

		export.set("exportLod", true).set("exportScenarios", true);
		assertFalse(has("LOD Attribute", Flag.DISABLED) || has("LOD Order", Flag.DISABLED));
		assertFalse(has("Default Objects", Flag.DISABLED) || has("Today", Flag.DISABLED));

		// Turning on twinmotionCompatible disables Terrain Layers and resets it to TERRAIN_NONE
		// even though TERRAIN_ALL was set, so the run holds no terrain derivation.
		export.set("Terrain Layers", ETerrainMode.TERRAIN_ALL).set("twinmotionCompatible", true);
		assertTrue(has("Terrain Layers", Flag.DISABLED));
		assertEquals(ETerrainMode.TERRAIN_NONE, export.page.getField("Terrain Layers").getAdapter().get());
		assertTrue(export.run().stream().noneMatch(d -> d.containsKey("/enc/isTerrain")));
	}

	@Test
	public void exportLodIsDisabledWhenTheSelectionHasNoLodCandidate()
	{
		// An empty selection leaves no LOD candidate, so after the update exportLod is disabled
		// even though its value was set to true.
		export.model.setSelection(List.of());
		EncoderOptions options = ExportExample.declareOptions();
		AbstractExportContext page = new AbstractExportContext();
		UnrealEncoderExtension extension = ExportExample.openExportPage(export.model, options, page);
		options.put("exportLod", true);
		extension.updateOptionStates(options);

		assertEquals(OptionState.DISABLED, options.getState("exportLod"));
		assertTrue(page.getField("LOD Attribute").getFlags().has(Flag.DISABLED));
	}
}
