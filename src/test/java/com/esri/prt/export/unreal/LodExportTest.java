/*
 * Checks LOD export and which @Enum attributes qualify as LOD candidates. A derivable whose rule
 * has the chosen attribute is exported once per value and tagged with /enc/currentLod and
 * /enc/numLods.
 */
package com.esri.prt.export.unreal;

import static com.esri.prt.export.unreal.Shapes.enumAttribute;
import static com.esri.prt.export.unreal.Shapes.shape;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.esri.lang.cga.CGAException;
import com.esri.lang.cga.ast.ITypedNode;
import com.esri.lang.cga.ast.StrLiteral;
import com.esri.prt.export.unreal.lod.LodAttributeHelper;
import com.esri.prt.export.unreal.lod.LodSettings;
import com.esri.prt.export.unreal.lod.LodSettings.LodOrder;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;

public class LodExportTest
{
	/**
	 * Collects the value of key from every derivation of object oid, in output order. A missing
	 * key gives null.
	 */
	private static List<Object> valuesOf(List<Map<String, Object>> derivations, String oid, String key)
	{
		return derivations.stream().filter(d -> oid.equals(d.get("/enc/objectID"))).map(d -> d.get(key)).collect(Collectors.toList());
	}

	@Test
	public void eachDerivableWithTheLodAttributeIsExportedOncePerLodInTheChosenOrder() throws Exception
	{
		ExampleExport export = new ExampleExport(new File("no-terrain.png")).set("exportLod", true).set("LOD Attribute", "lod");
		List<Map<String, Object>> derivations = export.run();

		// Building.lod is declared high, medium, low. The default order exports low at index 0
		// through high at 2, and DESCENDING below puts high first.
		assertEquals(List.of(0, 1, 2), valuesOf(derivations, "building-1", "/enc/currentLod"));
		assertEquals(List.of(3, 3, 3), valuesOf(derivations, "building-1", "/enc/numLods"));
		assertEquals(List.of("low", "medium", "high"), valuesOf(derivations, "building-1", "Building.lod"));
		assertEquals(1, valuesOf(derivations, "tree-1", "/enc/objectID").size());
		// tree-1's rule has no "lod" attribute, so it is exported once, without LOD keys.
		assertFalse(derivations.stream().filter(d -> "tree-1".equals(d.get("/enc/objectID"))).anyMatch(d -> d.containsKey("/enc/currentLod")));

		export.set("LOD Order", LodOrder.DESCENDING);
		assertEquals(List.of("high", "medium", "low"), valuesOf(export.run(), "building-2", "Building.lod"));
	}

	@Test
	public void ascendingLodValuesKeepTheirOrderOnEveryCall()
	{
		LodSettings settings = new LodSettings();
		settings.initialize(List.of(shape("rules/a.cga", enumAttribute("A.lod", "low", "medium", "high"))));
		settings.lodAttribute = "lod";

		// Values declared low, medium, high come back reversed, and a second call returns the same
		// list, so the reversal must not change what later calls see.
		assertEquals(List.of("high", "medium", "low"), settings.getLodValues());
		assertEquals(List.of("high", "medium", "low"), settings.getLodValues());
	}

	@Test
	public void candidatesNeedOneToSevenEvaluableValuesAgreeingAcrossRuleFiles()
	{
		ITypedNode other = new ITypedNode()
		{
			@Override
			public String evalStr()
			{
				return "other";
			}

			@Override
			public double evalFloat()
			{
				return 0;
			}
		};
		StrLiteral failing = new StrLiteral("failing")
		{
			@Override
			public String evalStr() throws CGAException.CannotEvaluate
			{
				throw new CGAException.CannotEvaluate("failing");
			}
		};
		// lod agrees in a and b, so it is kept. detail is dropped because a lists high, low while
		// b and c list low, high. size's numbers become doubles. seven, with 7 values, is kept,
		// while eight and the empty none are dropped. skipping keeps a and b without the other
		// node, and failing is dropped because one of its values cannot be evaluated.
		Map<String, List<Object>> candidates = LodAttributeHelper.getLodAttributeCandidates(List.of(
			shape("rules/a.cga", enumAttribute("A.lod", "high", "low"), enumAttribute("A.detail", "high", "low"), enumAttribute("A.size", 1, 2),
				enumAttribute("A.seven", 1, 2, 3, 4, 5, 6, 7), enumAttribute("A.eight", 1, 2, 3, 4, 5, 6, 7, 8), enumAttribute("A.none"),
				enumAttribute("A.skipping", "a", other, "b"), enumAttribute("A.failing", "a", failing)),
			shape("rules/b.cga", enumAttribute("B.lod", "high", "low"), enumAttribute("B.detail", "low", "high")),
			shape("rules/c.cga", enumAttribute("C.detail", "low", "high"))));

		assertEquals(Map.of("lod", List.of("high", "low"), "size", List.of(1.0, 2.0), "seven", List.of(1.0, 2.0, 3.0, 4.0, 5.0, 6.0, 7.0),
			"skipping", List.of("a", "b")), candidates);
	}

	@Test
	public void eachRuleFileIsReadOnce()
	{
		// Two shapes share a rule path but have different attributes, so exactly one of first and
		// second may appear.
		Map<String, List<Object>> candidates = LodAttributeHelper.getLodAttributeCandidates(List.of(
			shape("rules/a.cga", enumAttribute("A.first", "x")), shape("rules/a.cga", enumAttribute("A.second", "x"))));

		assertNotEquals(candidates.containsKey("first"), candidates.containsKey("second"));
	}
}
