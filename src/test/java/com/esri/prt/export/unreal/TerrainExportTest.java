package com.esri.prt.export.unreal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.procedural.ceattribute.CEFunctionAttributeLayer;
import com.procedural.ceattribute.HeightmapAttribute;
import com.procedural.ceattribute.PixmapAttribute;
import com.procedural.ceexport.ITerrainExportSupport.ETerrainMode;
import com.procedural.cemodel.CEModel;
import com.procedural.cemodel.CEVariants;
import com.procedural.cga.CETransientLayerSource;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.corebounce.math.Vector3Df;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TerrainExportTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File heightmap(int width, int height, int grey) throws IOException
	{
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_USHORT_GRAY);
		for (int j = 0; j < height; j++)
		{
			for (int i = 0; i < width; i++)
			{
				image.getRaster().setSample(i, j, 0, grey);
			}
		}
		File file = folder.newFile();
		ImageIO.write(image, "png", file);
		return file;
	}

	private static Map<String, Object> terrainOf(List<Map<String, Object>> derivations, String label)
	{
		return derivations.stream().filter(d -> label.equals(d.get("/enc/objectID"))).findFirst().get();
	}

	private double[] exportedSize(CEFunctionAttributeLayer layer) throws IOException
	{
		File out = new File(folder.getRoot(), "size.png");
		return TerrainExportUtil.exportTerrainHeightmap(new NullProgressMonitor(), layer, out.toPath(), new double[3], 0, 100, UnrealEncoderExtension.log).size.toArray();
	}

	private static CEFunctionAttributeLayer layer(String label, HeightmapAttribute heightmap)
	{
		return new CEFunctionAttributeLayer(label, heightmap, new double[] { 0, 0, 100, 100 }, 0);
	}

	@Test
	public void terrainIsWrittenAsLandscapeHeightmapWithItsSizeOffsetAndScale() throws Exception
	{
		File out = folder.newFolder("out");
		ExampleExport export = new ExampleExport(heightmap(100, 100, 30000)).set("Output Folder", out.getPath()).set("Base Name", "City").set("Terrain Layers", ETerrainMode.TERRAIN_ALL);
		export.options.put("globalOffset", new double[] { 10, 2, 20 });
		Map<String, Object> terrain = terrainOf(export.run(), "Ground");

		assertEquals(1, terrain.get("/enc/isTerrain"));
		assertArrayEquals(new double[] { 127, 127 }, (double[]) terrain.get("/enc/unrealTerrainSize"), 0);
		assertArrayEquals(new double[] { 1000.0 / 126 * 100, 1000.0 / 126 * 100, 120.0 / 512 * 100 }, (double[]) terrain.get("/enc/landscapeScale"), 1e-9);
		assertArrayEquals(new double[] { 1000, 2000, 200 + 6000 }, (double[]) terrain.get("/enc/landscapeOffset"), 1e-9);
		assertEquals("City_Assets/City_Ground.png", terrain.get("/enc/heightmapPath"));
		BufferedImage image = ImageIO.read(new File(out, "City_Assets/City_Ground.png"));
		assertEquals(List.of(127, 127, 16), List.of(image.getWidth(), image.getHeight(), image.getColorModel().getPixelSize()));
		assertEquals(30000, image.getRaster().getSample(60, 60, 0), 1);

		CETransientLayerSource derivable = (CETransientLayerSource) export.extension.getExportDerivables(export.model, List.of()).get(0);
		assertEquals(List.of("/CELib/rules/CELib.cga", "IDENTITY", 0), List.of(derivable.getRuleBase(), derivable.getStartRule(), derivable.getMaterials().length));
	}

	@Test
	public void landscapeSizeKeepsValidSizesElseFitsSectionsWithinTheTextureLimit() throws Exception
	{
		Vector3Df extent = new Vector3Df(100, 0, 100);
		assertArrayEquals(new double[] { 1009, 64 }, exportedSize(layer("valid", new HeightmapAttribute("valid", extent, heightmap(1009, 64, 0), 0, 1, null))), 0);
		assertArrayEquals(new double[] { 8161, 511 }, exportedSize(layer("wide", new HeightmapAttribute("wide", extent, heightmap(8200, 2, 0), 0, 1, null))), 0);
		assertArrayEquals(new double[] { 505, 505 }, exportedSize(new CEFunctionAttributeLayer("pixmap", new PixmapAttribute("pixmap", extent, "maps/p.png"), new double[4], 0)), 0);
	}

	@Test
	public void terrainsShareOneAltitudeRange() throws Exception
	{
		File out = folder.newFolder("shared");
		CEFunctionAttributeLayer low = layer("Low", new HeightmapAttribute("Low", new Vector3Df(100, 0, 100), heightmap(64, 64, 65535), 0, 100, "maps/low.jpg"));
		CEFunctionAttributeLayer high = layer("High", new HeightmapAttribute("High", new Vector3Df(100, 0, 100), heightmap(64, 64, 65535), 0, 200, null));
		ExampleExport export = new ExampleExport(new CEModel(new CEVariants(), low, high)).set("Output Folder", out.getPath()).set("Terrain Layers", ETerrainMode.TERRAIN_ALL);
		List<Map<String, Object>> derivations = export.run();

		assertEquals(200.0 / 512 * 100, ((double[]) terrainOf(derivations, "Low").get("/enc/landscapeScale"))[2], 1e-9);
		File lowImage = new File(out, "export_Assets/export_Low.png");
		assertEquals(32768, ImageIO.read(lowImage).getRaster().getSample(10, 10, 0));
		assertTrue(new String(Files.readAllBytes(lowImage.toPath()), StandardCharsets.ISO_8859_1).contains("max\u0000200.0"));
		assertEquals(65535, ImageIO.read(new File(out, "export_Assets/export_High.png")).getRaster().getSample(10, 10, 0));
		assertEquals("maps/low.jpg", TerrainExportUtil.createDerivableFromTerrain(low).getMaterials()[0].getTexture());
	}

	@Test
	public void unwritableTerrainIsLoggedAndStopsTheExport() throws Exception
	{
		ExampleExport export = new ExampleExport(heightmap(16, 16, 0)).set("Output Folder", folder.newFile().getPath()).set("Terrain Layers", ETerrainMode.TERRAIN_ALL);
		PrintStream stderr = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setErr(new PrintStream(log, true));
		try
		{
			export.run();
			fail();
		}
		catch (RuntimeException ex)
		{
			assertEquals("Terrain Export failed.", ex.getMessage());
			assertTrue(log.toString().contains("SEVERE") && log.toString().contains("\"Ground\""));
		}
		finally
		{
			System.setErr(stderr);
		}
	}
}
