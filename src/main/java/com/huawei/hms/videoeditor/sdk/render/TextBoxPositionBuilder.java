/*
 * Builds a float array with an x/y pair for each of six vertices per motion entry, 12 floats per
 * entry, driven by each entry's progress. setRenderers, setRects and setWordStyle must be called
 * first. renderers sizes the array, rects is looked up by each entry's tag, and the word style's
 * alignment decides whether the x or the y slot varies.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.apk.support.StringFormatter;
import com.huawei.hms.videoeditor.sdk.bean.HVEWordStyle;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.FloatRect;

import java.util.Arrays;
import java.util.Map;

public final class TextBoxPositionBuilder {
    private Map<String, FloatRect> rects;
    private Map<String, MotionParams> renderers;
    private HVEWordStyle wordStyle;

    public final void setRenderers(Map<String, MotionParams> renderers) {
        this.renderers = renderers;
    }

    public final void setWordStyle(HVEWordStyle wordStyle) {
        this.wordStyle = wordStyle;
    }

    public final float[] buildPositions(boolean visible, boolean enableDebug) {
        int totalFloats = renderers.size() * 6 * 2;
        float[] positions = new float[totalFloats];

        int cursor = 0;

        if (!visible) {
            // Hidden fills every slot with -10 and debug fills every slot with 10, both ignoring
            // progress.
            Arrays.fill(positions, 0, totalFloats, -10.0F);
        } else if (enableDebug) {
            Arrays.fill(positions, 0, totalFloats, 10.0F);
        } else {
            for (MotionParams renderer : renderers.values()) {
                // A skipped entry does not advance cursor, so later entries move up and the unused
                // slots at the end stay 0.
                if (!(renderer instanceof BasicMotionParams)) {
                    continue;
                }

                float alpha = ((BasicMotionParams)renderer).getProgress();
                if (alpha == 0.0F) {
                    Arrays.fill(positions, cursor, cursor + 12, -10.0F);
                } else if (alpha < 1.0F) {
                    String tag = renderer.getTag();
                    FloatRect rect = rects.get(tag);
                    if (rect != null) {
                        int alignment = wordStyle.getAlignment();
                        if (alignment == 0 || alignment == 1 || alignment == 2) {
                            float x = StringFormatter.interpolate(rect.right, rect.left, alpha, rect.left);
                            fillQuad(positions, cursor, x, -10.0F);
                        } else {
                            float y = StringFormatter.interpolate(rect.bottom, rect.top, alpha, rect.top);
                            fillQuad(positions, cursor, -10.0F, y);
                        }
                    }
                } else {
                    Arrays.fill(positions, cursor, cursor + 12, 10.0F);
                }
                cursor += 12;
            }
        }
        return positions;
    }

    // Writes the same x/y pair for each of the six vertices of a quad.
    private void fillQuad(float[] values, int start, float x, float y) {
        for (int vertex = 0; vertex < 6; vertex++) {
            int offset = start + vertex * 2;
            values[offset] = x;
            values[offset + 1] = y;
        }
    }

    public final void setRects(Map<String, FloatRect> rects) {
        this.rects = rects;
    }
}
