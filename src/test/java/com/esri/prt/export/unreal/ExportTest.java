/*
 * Checks that a plain export, with LOD and scenarios off, yields one derivation per selected shape
 * in selection order. Each derivation holds the shape's object attributes plus its /enc/objectID.
 */
package com.esri.prt.export.unreal;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;

public class ExportTest
{
	@Test
	public void plainExportVisitsEachSelectedShapeOnceWithItsObjectAttributes() throws Exception
	{
		List<Map<String, Object>> derivations = new ExampleExport(new File("no-terrain.png")).run();

		assertEquals(List.of("building-1", "building-2", "tree-1"), derivations.stream().map(d -> d.get("/enc/objectID")).collect(Collectors.toList()));
		assertEquals(Map.of("height", 24.0, "usage", "office", "/enc/objectID", "building-1"), derivations.get(0));
		assertEquals(Map.of("species", "oak", "/enc/objectID", "tree-1"), derivations.get(2));
	}
}
