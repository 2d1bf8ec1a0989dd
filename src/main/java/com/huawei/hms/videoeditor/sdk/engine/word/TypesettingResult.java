/*
 * Holds the per-line glyph layout of a typeset text box and derives line bounding boxes and
 * cumulative line-break positions from it. Instances reach callers through
 * WordEngine.getTypesettingResult, which returns the native call's result. This class has no
 * setters. Every accessor treats a null layout array as zero lines.
 */
package com.huawei.hms.videoeditor.sdk.engine.word;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.bean.HVERect;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.Vec4;

/**
 * TypesettingResult class
 */
@KeepOriginal
public class TypesettingResult {
    private static final String TAG = "TypesettingResult";

    // For identifying this object.
    private int id = 0;

    /**
     * One entry per laid-out line, in line order.
     */
    private LineLayout[] glyphLineLayout = null;

    private int boxWidth = 0;

    private int boxHeight = 0;

    /**
     * Line layout info
     */
    @KeepOriginal
    public static class LineLayout {
        private HVERect glyphRect = null;
        /**
         * Number of glyphs on this line, summed by getLineBreakPos.
         */
        private int glyphCount = 0;

        public HVERect getGlyphRect() {
            return glyphRect;
        }
    };

    public TypesettingResult() {}

    /**
     * Get glyphLineLayout
     *
     * @param index index of line
     * @return glyphLineLayout
     */
    public LineLayout getGlyphLineLayout(int index) {
        if (glyphLineLayout == null) {
            return null;
        }
        // An out-of-range index yields null instead of throwing.
        if (index < 0 || index >= glyphLineLayout.length) {
            return null;
        }
        return glyphLineLayout[index];
    }

    /**
     * Get glyphLineLayout size
     *
     * @return glyphLineLayout size
     */
    public int getGlyphLineLayoutSize() {
        if (glyphLineLayout == null) {
            return 0;
        }
        return glyphLineLayout.length;
    }

    /**
     * Get bounding boxes of lines
     *
     * @return bounding boxes of lines
     */
    public Vec4[] getLineBoxes () {
        if (glyphLineLayout == null) {
            return new Vec4[0];
        }

        // The y values are flipped against boxHeight, e.g. boxHeight 100 with top 10 and bottom 40
        // gives (left, 90, right, 60).
        Vec4 boxes[] = new Vec4[glyphLineLayout.length];
        for (int i = 0; i < glyphLineLayout.length; ++i) {
            // A line without a rectangle still gets a zero box, so the array length always equals
            // the line count.
            if (glyphLineLayout[i].glyphRect == null) {
                SmartLog.i(TAG, "getLineBoxes get null glyphRect at " + i + " line");
                boxes[i] = new Vec4(0.0f, 0.0f, 0.0f, 0.0f);
                continue;
            }
            boxes[i] = new Vec4(
                    glyphLineLayout[i].glyphRect.left,
                    boxHeight - glyphLineLayout[i].glyphRect.top,
                    glyphLineLayout[i].glyphRect.right,
                    boxHeight - glyphLineLayout[i]. glyphRect.bottom
                    );
        }
        return boxes;
    }

    /**
     * Get position of line break
     *
     * @return position of line break
     */
    public int[] getLineBreakPos () {
        if (glyphLineLayout == null) {
            return new int[0];
        }

        // Entries are running totals: glyph counts 3, 5 and 2 give 3, 8 and 10, so each entry is
        // the glyph index where the next line starts and the last is the total glyph count.
        int lineBreakPos[] = new int[glyphLineLayout.length];
        int pos = 0;
        for (int i = 0; i < glyphLineLayout.length; ++i) {
            pos += glyphLineLayout[i].glyphCount;
            lineBreakPos[i] = pos;
        }
        return lineBreakPos;
    }

    public int getId() {
        return id;
    }
}
