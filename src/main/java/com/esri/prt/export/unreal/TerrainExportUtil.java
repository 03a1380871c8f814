/*
 * Turns terrain layers into data for an Unreal landscape: a one-quad derivable that carries the
 * layer's texture, and a 16-bit greyscale heightmap image with the scale and offset needed to
 * place it. exportTerrainHeightmap samples the layer into a float frame and writes it through a
 * frame sink. The frame's size comes from computeUnrealLandscapeSize, which picks it from the
 * allowed section sizes and section counts. Source units become target units through a factor of
 * 100. The min/max altitude passed in sets both the frame's height range and the vertical scale,
 * so callers that pass one shared range get matching heights across layers.
 */
package com.esri.prt.export.unreal;

import com.procedural.ceattribute.CEFunctionAttributeLayer;
import com.procedural.ceattribute.FunctionAttribute;
import com.procedural.ceattribute.HeightmapAttribute;
import com.procedural.ceattribute.I18N;
import com.procedural.ceattribute.PixmapAttribute;
import com.procedural.ceattribute.terrain.TerrainSampler;
import com.procedural.cemodel.CEGeometry;
import com.procedural.cga.CETransientLayerSource;
import com.procedural.lang.cga.CELibProjectNature;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.corebounce.math.MathUtilities;
import org.corebounce.math.Vector3D;
import org.corebounce.math.Vector3Df;
import org.corebounce.rcp.Log;
import org.corebounce.util.TextUtilities;
import org.corebounce.video.FloatFrame;
import org.corebounce.video.Frame;
import org.corebounce.video.FrameSourceSinkRegistry;
import org.corebounce.video.Grey16Frame;
import org.corebounce.video.IFrameSink;
import org.corebounce.video.StillFrameStreamSink;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;

public class TerrainExportUtil
{
	/**
	 * Candidate quads per section, each one less than a power of two; the size search walks these
	 * in both directions.
	 */
	private static final int[] SECTION_SIZES   = new int[] { 7, 15, 31, 63, 127, 255 };
	/**
	 * Sections per component tried together with each section size; their product is the step that
	 * (width - 1) must be divisible by.
	 */
	private static final int[] NUM_SECTIONS    = new int[] { 1, 2 };

	private static final int DEFAULT_SECTION_SIZE_INDEX = 3;
	/**
	 * Index into NUM_SECTIONS used when searching for a fitting landscape size.
	 */
	private static final int DEFAULT_SECTION_INDEX = 0;
	/**
	 * Eight components of 63 quads give the pixmap heightmap resolution 1 + 63 * 8 = 505.
	 */
	private static final int DEFAULT_COMPONENTS = 8;

	/**
	 * Heightmap resolution used when exporting pixmap layers
	 */
	private static final int DEFAULT_HEIGHTMAP_RESOLUTION = 1 + SECTION_SIZES[DEFAULT_SECTION_SIZE_INDEX] * DEFAULT_COMPONENTS;
	/**
	 * Upper bound for the exported image's width and height, applied only in clampLandscapeSize.
	 */
	private static final int UNREAL_MAX_TEXTURE_RESOLUTION = 8192;

	/**
	 * Pixel dimensions of the written heightmap; toArray gives them as doubles so they can be
	 * stored as a float-array attribute.
	 */
	public static final class Size {
		private final int width;
		private final int height;

		public Size(int width, int height) {
			this.width = width;
			this.height = height;
		}

		public double[] toArray() {
			return new double[] { width, height };
		}

		@Override
		public String toString() {
			return width + ", " + height;
		}
	}

	/**
	 * Result of one heightmap export: where the landscape centre goes, how many samples it has,
	 * and the size of one sample step on each axis.
	 */
	public static final class HeightmapSettings {
		public final Vector3D offset;
		public final Size size;
		public final Vector3D scale;
		public HeightmapSettings(Vector3D offset, Size size, Vector3D scale) {
			this.offset = offset;
			this.size = size;
			this.scale = scale;
		}
	}

	private static final double CE_UNIT_TO_UE = 100.0;
	/**
	 * Divisor for the altitude range when deriving the vertical scale.
	 */
	private static final double UE_MAX_LANDSCAPE_SIZE_Z = 512;
	private static final double EPSILON = 1e-6;

	/**
	 * Builds a derivable that is a single unit quad for the layer, started with the IDENTITY rule
	 * from the library rule file. It carries a material only when the layer resolves a texture or
	 * pixmap file.
	 */
	public static CETransientLayerSource createDerivableFromTerrain(CEFunctionAttributeLayer l)
	{
		FunctionAttribute fa = l.getFunctionAttribute();

		// check if this layer has a specific image resource
		IFile textureFile = null;
		// Only heightmap and pixmap attributes name an image; any other attribute leaves
		// textureFile null and gets untextured geometry.
		if (fa instanceof HeightmapAttribute) {
			HeightmapAttribute ha = (HeightmapAttribute) fa;
			textureFile = ha.resolve(ha.getTexture());
		}
		else if (fa instanceof PixmapAttribute) {
			PixmapAttribute pa = (PixmapAttribute) fa;
			textureFile = pa.resolve(pa.getPixmap());
		}

		// The quad lies in the y = 0 plane and spans 0..1 in x and z.
		float[] V        = new float[]{ 0.0f,0.0f,0.0f, 1.0f,0.0f,0.0f, 1.0f,0.0f,1.0f, 0.0f,0.0f,1.0f };  // 4 vertices (one 3D quad)
		// V is inverted against z: the vertex at z = 0 gets v = 1, so the image's top row maps to
		// the far edge.
		float[] T        = new float[]{ 0.0f,1.0f, 1.0f,1.0f, 1.0f,0.0f, 0.0f,0.0f }; // 4 UVs
		// Vertex and UV indices use the same order 0,3,2,1, so each corner keeps the UV at its own
		// index.
		int[]   vi       = new int[]{ 0,3,2,1 };             // vertex indices of the quad
		int[]   ti       = new int[]{ 0,3,2,1 };             // texture indices of the quad
		int[]   vertices = new int[]{ 4 };                   // num vertices per face (1 face)

		CETransientLayerSource derivable;
		if (textureFile == null) {
			derivable = new CETransientLayerSource(l, V, vi, vertices);
		}
		else {
			String textureURI = TextUtilities.toString(textureFile.getFullPath());

			CEGeometry.Material[] materials = { new CEGeometry.Material(textureURI) };

			float[][] vertex  = new float[][] { V, T };
			int[][]   indices = new int[][]   { vi, ti };
			// The first UV set has one face of four UVs; the second entry holds a single zero
			// count.
			int[][]   uvCount = new int[][]   { vertices, { 0 } };

			derivable = new CETransientLayerSource(l, vertex, indices, uvCount, materials);
		}

		IFile ruleBase = CELibProjectNature.getCELibRuleFile();
		derivable.setRuleBase(TextUtilities.toString(ruleBase.getFullPath()));
		derivable.setStartRule("IDENTITY");
		return derivable;
	}

	/**
	 * Writes the layer's heightmap image to out and returns the placement values for the target
	 * engine. minAltitude and maxAltitude set the height range of the frame and the vertical
	 * scale. The monitor is only marked done when the export succeeds; an IOException propagates
	 * before monitor.done.
	 */
	public static HeightmapSettings exportTerrainHeightmap(IProgressMonitor monitor, CEFunctionAttributeLayer l, Path out, double[] globalOffset, double minAltitude, double maxAltitude, Log log) throws IOException
	{
		monitor.beginTask(I18N.WRITING_IMAGE_S.value(), 1);
		monitor.subTask(l.getLabel());

		File outFile = new File(out.toString());
		Vector3D offset = new Vector3D();
		Vector3D scale = new Vector3D(1.0, 1.0, 1.0);
		Size size = new Size(0, 0);

		do {
			// The sink is created from the file path, so the parent directories must exist before
			// it is opened.
			Files.createDirectories(out.getParent());

			// try-with-resources closes the sink even when sampling or conversion throws.
			try (IFrameSink sink = FrameSourceSinkRegistry.newSink(outFile)) {

				FunctionAttribute fa = l.getFunctionAttribute();

				Vector3Df terrainScale = fa.getScale();

				FloatFrame floatFrame = createFloatFrame(fa, new float[] { (float) minAltitude, (float) maxAltitude });
				Map<String, Object> meta = HeightmapAttribute.createMinMaxMetadata(floatFrame);

				// Min/max metadata is attached only when the sink is a still-frame stream sink;
				// other sinks get the image alone.
				if(sink instanceof StillFrameStreamSink) ((StillFrameStreamSink) sink).setMetadata(meta);

				size = new Size(floatFrame.dimI, floatFrame.dimJ);
				double[] boundsWC = CEFunctionAttributeLayer.bounds2trans(l.getBoundsWC());

				// Example: altitudes 0 to 256 give 256 / 512 * 100 = 50.
				double zScale = Math.abs(maxAltitude - minAltitude) / UE_MAX_LANDSCAPE_SIZE_Z * CE_UNIT_TO_UE;
				// An empty altitude range would give a zero scale, so it falls back to 1.
				if (Math.abs(zScale) < EPSILON) {
					zScale = 1.0;
				}
				// n samples span n - 1 steps; a terrain 1000 units wide sampled at 505 pixels
				// gives 1000 / 504 * 100 ≈ 198.4 per pixel.
				scale = new Vector3D(terrainScale.x() / (double) (size.width  - 1) * CE_UNIT_TO_UE,
									 terrainScale.z() / (double) (size.height - 1) * CE_UNIT_TO_UE,
									 zScale);

				// X and Y take the centre of the layer bounds plus globalOffset[0] and [2]. Z
				// takes the layer's Y offset plus globalOffset[1] and the mid altitude. Example:
				// bounds 10, 20, 100, 200 with zero offsets and altitudes 0..256 give 6000, 12000,
				// 12800.
				offset = new Vector3D(
					(boundsWC[0] + globalOffset[0] + boundsWC[2] / 2.0) * CE_UNIT_TO_UE,
					(boundsWC[1] + globalOffset[2] + boundsWC[3] / 2.0) * CE_UNIT_TO_UE,
					 (l.getYOffset() + globalOffset[1]) * CE_UNIT_TO_UE + (maxAltitude + minAltitude) / 2.0 * CE_UNIT_TO_UE);

				sink.setFrame(new Grey16Frame(floatFrame));
			}
		} while(false);

		monitor.worked(1);
		monitor.done();
		return new HeightmapSettings(offset, size, scale);
	}

	/**
	 * Heightmap layers are resampled into a frame sized for the target engine; pixmap layers get
	 * an empty frame of 505 × 505. The min/max array is kept by reference in the returned frame.
	 */
	private static FloatFrame createFloatFrame(FunctionAttribute fa, float[] minMax) throws IOException {
		if (fa instanceof HeightmapAttribute) {
			HeightmapAttribute ha = (HeightmapAttribute) fa;
			TerrainSampler sampler = ha.createTerrainSampler(true);

			Frame terrainHeightmap = ha.getPixmapFrame();
			// The ideal size derives from the source pixmap's own resolution, so a size that is
			// already valid is kept unchanged.
			Size unrealIdealSize = computeUnrealLandscapeSize(terrainHeightmap.dimI, terrainHeightmap.dimJ);


			final FloatFrame floatFrame = new ScalableFloatFrame(unrealIdealSize.width, unrealIdealSize.height, 1, minMax);

			sampler.fillFloatFrame(floatFrame);

			return floatFrame;
		}
		else if (fa instanceof PixmapAttribute) {
			Size unrealIdealSize = new Size(DEFAULT_HEIGHTMAP_RESOLUTION, DEFAULT_HEIGHTMAP_RESOLUTION);
			// One float of 4 bytes per pixel; the direct buffer starts zeroed and is not sampled.
			return new ScalableFloatFrame(unrealIdealSize.width, unrealIdealSize.height, 1, ByteBuffer.allocateDirect(unrealIdealSize.width * unrealIdealSize.height * 4), minMax);
		}
		throw new IllegalStateException("Invalid function attribute " + fa.getLabel() + " for heightmap export.");
	}

	/**
	 * FloatFrame that also holds the height range it was created with.
	 */
	private static class ScalableFloatFrame extends FloatFrame {
		private final float[] minMax;

		public ScalableFloatFrame(int width, int height, int count, float[] minMaxHeight) {
			super(width, height, count);
			this.minMax = minMaxHeight;
		}

		public ScalableFloatFrame(int width, int height, int count, ByteBuffer data, float[] minMaxHeight) {
			super(width, height, count, data);
			this.minMax = minMaxHeight;
		}


		public float[] getMinMax() {
			return minMax;
		}
	}

	/**
	 * Returns the size unchanged if some section size times section count divides both (width - 1)
	 * and (height - 1) into at most 32 parts. Otherwise it rounds up to a valid grid. Zero or
	 * negative input skips the validity check and goes straight to the fallback.
	 */
	private static Size computeUnrealLandscapeSize(int width, int height) {
		boolean validDimension = false;

		if (width > 0 && height > 0) {
			using_valid_size_index:
			for (int k = SECTION_SIZES.length - 1; k >= 0; k--) {
				for (int l = NUM_SECTIONS.length - 1; l >= 0; l--) {
					int sectionSizeMultiplied = SECTION_SIZES[k] * NUM_SECTIONS[l];
					// Example: 505 fails for 255 and 127 but passes for 63 × 2, since 504 / 126 =
					// 4, so 505 × 505 is kept.
					if ((width - 1) % sectionSizeMultiplied == 0
								&& (width - 1) / sectionSizeMultiplied <= 32
								&& (height - 1) % sectionSizeMultiplied == 0
								&& (height - 1) / sectionSizeMultiplied <= 32) { // Unreal only supports 32x32 Sections
						validDimension = true;
						break using_valid_size_index;
					}
				}
			}
		}

		if (validDimension) {
			return new Size(width, height);
		}


		// Example: 1000 is divisible by no step; 63 is the first section size not below the
		// target, ceil(999 / 63) = 16, giving 16 * 63 + 1 = 1009.
		int targetSectionSize = SECTION_SIZES[DEFAULT_SECTION_SIZE_INDEX];
		int targetNumSections = NUM_SECTIONS[DEFAULT_SECTION_INDEX];

		for (int i = 0; i < SECTION_SIZES.length; i++) {
			if (SECTION_SIZES[i] < targetSectionSize) {
				continue;
			}
			int w = (int) Math.ceil((double) (width - 1) / (SECTION_SIZES[i] * targetNumSections));
			int h = (int) Math.ceil((double) (height - 1) / (SECTION_SIZES[i] * targetNumSections));

			if (w <= 32 && h <= 32) {
				int desiredWidth = w * SECTION_SIZES[i] + 1;
				int desiredHeight = h * SECTION_SIZES[i] + 1;

				return new Size(desiredWidth, desiredHeight);
			}
		}

		// still no valid size ->we pick the largest subdivision size and hope for the best
		int secSize = SECTION_SIZES[SECTION_SIZES.length - 1];
		int components = NUM_SECTIONS[NUM_SECTIONS.length - 1];
		// Reached only when even 255-quad sections need more than 32 per side, i.e. width - 1
		// above 8160. Example: width 9000 gives ceil(8999 / 510) = 18, clamped to 16, so 16 * 510
		// + 1 = 8161.
		int w = (int) Math.ceil((double) (width - 1) / (secSize * components));
		int h = (int) Math.ceil((double) (height - 1) / (secSize * components));

		w = clampLandscapeSize(w, secSize, components);
		h = clampLandscapeSize(h, secSize, components);

		int desiredWidth = w * secSize * components + 1;
		int desiredHeight = h * secSize * components + 1;

		return new Size(desiredWidth, desiredHeight);
	}

	/**
	 * Limits the component count per side to 32 and to what fits in 8192 pixels. Example: 255 × 2
	 * = 510 per component allows 8191 / 510 = 16 under integer division, so 18 becomes 16.
	 */
	private static int clampLandscapeSize(int w, int sectionSize, int components) {
		int maxCompSize = components * sectionSize;
		// the resulting resolution (components * size + 1) must not exceed the maximum texture resolution
		int maxNrCompsAllowed = (int) Math.floor((UNREAL_MAX_TEXTURE_RESOLUTION - 1) / maxCompSize);
		return MathUtilities.clamp(1, Math.min(32, maxNrCompsAllowed), w);
	}

}
