/*
 * Checks scenario export on the example scene: which objects are kept, the scenario names and ids
 * written to the options, and each derivation's active and inactive scenario ids. It also checks
 * scenarios combined with LOD.
 */
package com.esri.prt.export.unreal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.esri.prt.clients.ce.EncoderOptions.OptionState;
import com.esri.prt.export.unreal.scenarios.ScenarioSettings.DefaultObjectExportType;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.Test;

public class ScenarioExportTest
{
	private final ExampleExport export = new ExampleExport(new File("no-terrain.png")).set("exportScenarios", true);

	/**
	 * Collectors.toMap throws IllegalStateException on a repeated object id, so this also asserts
	 * that each object is exported once.
	 */
	private static Map<Object, Map<String, Object>> byObject(List<Map<String, Object>> derivations)
	{
		return derivations.stream().collect(Collectors.toMap(d -> d.get("/enc/objectID"), Function.identity()));
	}

	@Test
	public void keptObjectsAreExportedOnceAndTaggedWithTheirScenarios() throws Exception
	{
		export.set("Output Folder", "/tmp/city");
		Map<Object, Map<String, Object>> derivations = byObject(export.run());

		assertEquals(List.of("/tmp/city", OptionState.HIDDEN), List.of(export.options.get("outputPath"), export.options.getState("outputPath")));
		// Besides the two variants, a "Surroundings" entry, with the same string as name and id,
		// covers objects in no scenario, such as building-1.
		assertArrayEquals(new String[] { "Today", "Future", "Surroundings" }, (String[]) export.options.get("scenarioNames"));
		assertArrayEquals(new String[] { "scenario-today", "scenario-future", "Surroundings" }, (String[]) export.options.get("scenarioIds"));
		// building-3 is kept although unselected, because Future shows it; tree-2 is not kept.
		assertEquals(List.of("building-1", "building-2", "building-3", "tree-1"), derivations.keySet().stream().sorted().collect(Collectors.toList()));
		assertArrayEquals(new String[] { "Surroundings" }, (String[]) derivations.get("building-1").get("/enc/activeScenarioIds"));
		assertFalse(derivations.get("building-1").containsKey("/enc/inactiveScenarioIds"));
		assertArrayEquals(new String[] { "scenario-today" }, (String[]) derivations.get("building-2").get("/enc/activeScenarioIds"));
		assertArrayEquals(new String[] { "scenario-future" }, (String[]) derivations.get("building-2").get("/enc/inactiveScenarioIds"));
		assertArrayEquals(new String[] { "scenario-future" }, (String[]) derivations.get("building-3").get("/enc/activeScenarioIds"));
	}

	@Test
	public void defaultObjectsAndTickedScenariosDecideWhatIsKept() throws Exception
	{
		// With VISIBLE default objects, tree-2 is added although unselected. With Future unticked,
		// building-3 drops out and building-2 has no inactive scenario left.
		export.set("Default Objects", DefaultObjectExportType.VISIBLE).set("Future", false);
		Map<Object, Map<String, Object>> derivations = byObject(export.run());

		assertEquals(List.of("building-1", "building-2", "tree-1", "tree-2"), derivations.keySet().stream().sorted().collect(Collectors.toList()));
		assertArrayEquals(new String[] { "scenario-today" }, (String[]) derivations.get("building-2").get("/enc/activeScenarioIds"));
		assertArrayEquals(new String[0], (String[]) derivations.get("building-2").get("/enc/inactiveScenarioIds"));
	}

	@Test
	public void lodExpandsTheObjectsTheScenariosKeep() throws Exception
	{
		List<Map<String, Object>> derivations = export.set("exportLod", true).set("LOD Attribute", "lod").run();

		// building-3, kept only by Future, still gets three derivations, one per Building.lod
		// value.
		assertEquals(3, derivations.stream().filter(d -> "building-3".equals(d.get("/enc/objectID"))).count());
	}
}
