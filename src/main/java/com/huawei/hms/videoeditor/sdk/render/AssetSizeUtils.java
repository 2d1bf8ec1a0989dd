/*
 * Works out the pixel size at which a visible asset is rendered. computeAssetSize starts from the
 * asset's display size. It widens that size for a cut and, on lane 0 with a FUZZ canvas, for a
 * size covering the draw area. It then derives the height from the asset's own aspect ratio and
 * never goes past the native width. getTextureSize bounds that result to 1920 per side, and
 * hasCropOrMirror reports a changed cut or a mirror flag.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.sdk.asset.HVEVisibleAsset;
import com.huawei.hms.videoeditor.sdk.bean.HVECanvas;
import com.huawei.hms.videoeditor.sdk.bean.HVECut;
import com.huawei.hms.videoeditor.sdk.bean.HVESize;

public final class AssetSizeUtils {
	public static int[] getTextureSize(HVEVisibleAsset hVEVisibleAsset, int areaWidth, int areaHeight) {
		int[] computeAssetSize = computeAssetSize(hVEVisibleAsset, areaWidth, areaHeight);
		// Both sides at most 1920 are returned unchanged.
		if (computeAssetSize[0] <= 1920 && computeAssetSize[1] <= 1920) {
			return computeAssetSize;
		}
		int[] scaleSize = DualTextureRenderer.scaleSize(computeAssetSize[0], computeAssetSize[1]);
		// Each side is kept at least 1 whatever scaleSize returns.
		scaleSize[0] = Math.max(1, scaleSize[0]);
		scaleSize[1] = Math.max(1, scaleSize[1]);
		return scaleSize;
	}

	public static int[] computeAssetSize(HVEVisibleAsset hVEVisibleAsset, int areaWidth, int areaHeight) {
		int width = hVEVisibleAsset.getWidth();
		int height = hVEVisibleAsset.getHeight();
		HVESize size = hVEVisibleAsset.getSize();
		// Without a display size, or (next check) with one larger than the native size on either
		// side, the native size is used as is.
		if (size == null) {
			return new int[]{width, height};
		}
		if (size.width > width || size.height > height) {
			return new int[]{width, height};
		}
		int width2 = hVEVisibleAsset.getWidth();
		int height2 = hVEVisibleAsset.getHeight();
		HVESize size2 = hVEVisibleAsset.getSize();
		HVECanvas canvas = hVEVisibleAsset.getCanvas();
		HVECut hVECut = hVEVisibleAsset.getHVECut();
		float[] fArr = null;
		if (size2 == null) {
			fArr = new float[]{width2, height2};
		} else {
			float[] coverSize = null;
			// Only lane 0 with a FUZZ canvas gets a size covering the area with the
			// display aspect. One side matches the area and the other is scaled.
			if (hVEVisibleAsset.getLaneIndex() == 0 && canvas != null && canvas.getType() == HVECanvas.Type.FUZZ) {
				if (size2.width / areaWidth > size2.height / areaHeight) {
					coverSize = new float[]{(size2.width / size2.height) * ((float) areaHeight), (float) areaHeight};
				} else {
					coverSize = new float[]{(float) areaWidth, (size2.height / size2.width) * ((float) areaWidth)};
				}
				if (hVECut != null) {
					coverSize = scaleForCut(width2, height2, coverSize[0], hVECut);
				}
			}
			if (hVECut != null) {
				fArr = scaleForCut(width2, height2, size2.width, hVECut);
			}
			// Picks the widest of the display width, the cover width and the cut-scaled width,
			// counting only those that were computed.
			float max = (coverSize == null || fArr == null) ? (coverSize != null ? Math.max(size2.width, coverSize[0]) : (fArr != null ? Math.max(size2.width, fArr[0]) : size2.width)) : Math.max(size2.width, Math.max(coverSize[0], fArr[0]));
			// Height follows the native aspect ratio: native 1920x1080 with width 960 gives 540.
			// Both sides are at least 1.
			fArr = new float[]{Math.max(1.0f, max), Math.max(1.0f, (((float) height2) * max) / ((float) width2))};
		}
		// A rounded-up width above the native width returns the native size, so the result never
		// exceeds it.
		if (Math.ceil((double) fArr[0]) > width) {
			return new int[]{width, height};
		}
		return new int[]{Math.max(1, (int) Math.ceil((double) fArr[0])), (int) Math.max(1.0d, Math.ceil((double) fArr[1]))};
	}

	/**
	 * Widens displayWidth by the inverse of the cut's horizontal GL span and keeps the native
	 * aspect. A span of 0.5 turns 400 into 800, and native 1600x900 then gives height 450.
	 */
	private static float[] scaleForCut(int width, int height, float displayWidth, HVECut hVECut) {
		float scaledWidth = displayWidth / (hVECut.getGlRightTopX() - hVECut.getGlLeftBottomX());
		return new float[]{scaledWidth, scaledWidth / width * height};
	}

	public static boolean hasCropOrMirror(HVEVisibleAsset hVEVisibleAsset) {
		RegionState regionState = new RegionState(0);
		regionState.setTransform(0.0f, 0.0f, 1.0f, 1.0f);
		// A cut that differs from the region set just above, or either mirror flag, counts as a
		// change.
		return isCutChanged(hVEVisibleAsset.getHVECut(), regionState) || hVEVisibleAsset.getHorizontalMirrorState() || hVEVisibleAsset.getVerticalMirrorState();
	}

	public static boolean isCutChanged(HVECut hVECut, RegionState regionState) {
		if (hVECut == null) {
			return false;
		}
		float scaleX = regionState.scaleX;
		float scaleY = regionState.scaleY;
		float offsetX = regionState.offsetX;
		float offsetY = regionState.offsetY;
		// All four cut coordinates must match the region within 1e-6 for no change; a null cut
		// counts as unchanged.
		return !(Math.abs(hVECut.getGlLeftBottomX() - offsetX) < 1.0E-6f && Math.abs(hVECut.getGlLeftBottomY() - offsetY) < 1.0E-6f && Math.abs(hVECut.getGlRightTopX() - scaleX) < 1.0E-6f && Math.abs(hVECut.getGlRightTopY() - scaleY) < 1.0E-6f);
	}
}
