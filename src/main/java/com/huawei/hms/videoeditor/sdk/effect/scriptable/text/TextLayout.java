/*
 * Lays out a text string through WordEngine and turns the engine's per-character and underline
 * rectangles into MotionParams placed relative to a BoundingBox2D transform (center, scale,
 * rotation). setText and setWordStyle push text or style into the engine, typeset again and
 * refresh the glyph array and the plain text, while applyTypesetting sets the mode and canvas
 * size. updateLayout re-reads bitmap size and character rectangles when typeset reports a new
 * version, then rebuilds the cached glyph, underline and base layouts. getCorners and
 * collectLayouts only read those caches, so they reflect the current text only after updateLayout
 * has run; charBounds and glyphs must have equal length, otherwise both methods log and skip the
 * glyphs.
 */
package com.huawei.hms.videoeditor.sdk.effect.scriptable.text;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.apk.support.StringFormatter;
import com.huawei.hms.videoeditor.commonutils.BigDecimalUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.bean.HVEPosition2D;
import com.huawei.hms.videoeditor.sdk.bean.HVERect;
import com.huawei.hms.videoeditor.sdk.bean.HVEWordStyle;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.FloatRect;
import com.huawei.hms.videoeditor.sdk.engine.word.TypesettingParams;
import com.huawei.hms.videoeditor.sdk.engine.word.TypesettingResult;
import com.huawei.hms.videoeditor.sdk.engine.word.WordEngine;
import com.huawei.hms.videoeditor.sdk.render.BasicMotionParams;
import com.huawei.hms.videoeditor.sdk.render.BoundingBox2D;
import com.huawei.hms.videoeditor.sdk.render.MotionParams;
import com.huawei.hms.videoeditor.sdk.render.TransformUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TextLayout {

    /**
     * Per-glyph rectangles from the engine, replaced only in updateLayout when the typeset version
     * changes; entry i belongs to glyphs[i].
     */
    public HVERect[] charBounds;

    public TypesettingResult typesettingResult;

    public final WordEngine wordEngine = new WordEngine();

    public String inputText = "";

    /**
     * Replaced by an empty array whenever the engine returns a null glyph sequence, so loops over
     * it never see null.
     */
    public GlyphInfo[] glyphs = new GlyphInfo[0];

    /**
     * Starts at 2, so a first applyTypesetting call with any other mode is never skipped by the
     * no-change check.
     */
    public int typesettingMode = 2;

    public int canvasWidth = 0;

    public int canvasHeight = 0;

    /**
     * Layout width divided by real canvas width, set only in mode 0; getFontSize2 divides by it to
     * map the engine font size back to canvas units.
     */
    public float scaleFactor = 1f;

    public HVEWordStyle wordStyle = new HVEWordStyle();

    public int textWidth = 0;

    public int textHeight = 0;

    public BoundingBox2D transform;

    public LinkedHashMap<String, MotionParams> glyphLayouts = new LinkedHashMap<>();

    public ArrayList<MotionParams> underlineLayouts = new ArrayList<>();

    public BasicMotionParams baseLayout = new BasicMotionParams();

    public boolean needsRelayout = true;

    public TypesettingParams typesettingParams = new TypesettingParams();

    /**
     * Value returned by the last typeset call in updateLayout; a different value means the engine
     * produced a new layout.
     */
    public int layoutVersion = 0;

    public String text = "";

    /**
     * Percentage; applyGlyphLayout multiplies sizes and anchors by opacity / 100, so 100 leaves
     * them unscaled.
     */
    private int opacity = 100;

    /**
     * Opacity used by the last rebuild; when it differs from opacity, updateLayout rebuilds even
     * if nothing else changed.
     */
    private int lastOpacity = -1;

    /**
     * Union of the glyph rectangles built by getCorners, in the order min left, max right, max
     * bottom, min top.
     */
    private float[] extents = new float[4];

    private boolean boundsUnset = true;

    /**
     * Starts with zero size, unit scale and no rotation, and sets pen advance mode 0 before any
     * typeset call uses typesettingParams.
     */
    public TextLayout() {
        transform = new BoundingBox2D();
        transform.size.x = 0.0f;
        transform.size.y = 0.0f;
        transform.scale = 1.0f;
        transform.rotation = 0.0f;
        typesettingParams.setPenAdvanceMode(0);
    }

    /**
     * Keeps only the first code point of each glyph, so text has exactly one code point per glyph
     * and indexes like glyphs.
     */
    private void updateText() {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < glyphs.length; i++) {
            stringBuilder.appendCodePoint(glyphs[i].codePoint[0]);
        }
        text = stringBuilder.toString();
    }

    /**
     * Worked example in mode 0: a 1080x1920 canvas gives layoutWidth 1080*500/1920 = 281 (integer
     * division), layoutHeight 500 and scaleFactor 281/1080 ≈ 0.26; a square canvas takes the else
     * branch and gets 500x500.
     */
    public final void applyTypesetting(TypesettingParams typesettingParams) {
        int typesettingMode = typesettingParams.getTypesettingMode();
        if (typesettingMode == 0) {
            int canvasWidth = typesettingParams.getCanvasWidth();
            int canvasHeight = typesettingParams.getCanvasHeight();
            // Returns before typesetting when mode and canvas size are unchanged, so repeated
            // calls cost nothing.
            if (this.typesettingMode == typesettingMode && this.canvasWidth == canvasWidth && this.canvasHeight == canvasHeight) {
                return;
            }
            this.typesettingMode = typesettingMode;
            this.canvasWidth = canvasWidth;
            this.canvasHeight = canvasHeight;
            // Lay out on a canvas whose longer side is 500 and keep the ratio to the real width.
            int layoutWidth = 500;
            int layoutHeight;
            if (canvasWidth < canvasHeight) {
                layoutWidth = (canvasWidth * 500) / canvasHeight;
                layoutHeight = 500;
            } else {
                layoutHeight = (canvasHeight * 500) / canvasWidth;
            }
            this.scaleFactor = (float) layoutWidth / canvasWidth;
            this.typesettingParams.setTypesettingMode(typesettingMode);
            this.typesettingParams.setCanvasSize(layoutWidth, layoutHeight);
            this.wordEngine.typeset(this.typesettingParams);
        } else {
            // Other modes typeset on the real canvas size and leave scaleFactor unchanged.
            int canvasWidth = typesettingParams.getCanvasWidth();
            int canvasHeight = typesettingParams.getCanvasHeight();
            if (this.typesettingMode == typesettingMode && this.canvasWidth == canvasWidth && this.canvasHeight == canvasHeight) {
                return;
            }
            this.typesettingMode = typesettingMode;
            this.canvasWidth = canvasWidth;
            this.canvasHeight = canvasHeight;
            this.typesettingParams.setTypesettingMode(typesettingMode);
            this.typesettingParams.setCanvasSize(this.canvasWidth, this.canvasHeight);
            this.wordEngine.typeset(this.typesettingParams);
        }
    }

    /**
     * Mode 0 reports the real canvas size, not the scaled layout canvas; other modes report the
     * engine's bitmap size.
     */
    public final int getHeight() {
        if (this.typesettingMode == 0) {
            return this.canvasHeight;
        }
        return this.wordEngine.getBitmapHeight();
    }

    public final int getWidth() {
        if (this.typesettingMode == 0) {
            return this.canvasWidth;
        }
        return this.wordEngine.getBitmapWidth();
    }

    public final List<HVEPosition2D> getCorners() {
        // Reset on every call so the extents are rebuilt from the current charBounds instead of
        // widening a previous result.
        boundsUnset = true;
        float sin = (float) Math.sin((double) transform.rotation);
        float cos = (float) Math.cos((double) transform.rotation);
        HVERect[] bounds = this.charBounds;
        if (bounds == null || this.glyphs.length != bounds.length) {
            SmartLog.e("TextLayout", "glyphSequence length not equals charBounds length");
        } else {
            for (int i = 0; i < this.glyphs.length; i++) {
                FloatRect floatRect = new FloatRect(this.charBounds[i]);
                float centerX = (floatRect.left + floatRect.right) * 0.5f;
                float centerY = (floatRect.bottom + floatRect.top) * 0.5f;
                float left = StringFormatter.scaleAround(floatRect.left, centerX, 0.8f, centerX);
                float right = StringFormatter.scaleAround(floatRect.right, centerX, 0.8f, centerX);
                float bottom = StringFormatter.scaleAround(floatRect.bottom, centerY, 0.8f, centerY);
                float top = StringFormatter.scaleAround(floatRect.top, centerY, 0.8f, centerY);
                // The first glyph seeds all four extents; later glyphs only widen them through the
                // min and max below.
                if (boundsUnset) {
                    extents[0] = left;
                    extents[1] = right;
                    extents[2] = bottom;
                    extents[3] = top;
                    boundsUnset = false;
                }
                extents[0] = Math.min(extents[0], left);
                extents[1] = Math.max(extents[1], right);
                extents[2] = Math.max(extents[2], bottom);
                extents[3] = Math.min(extents[3], top);
            }
        }
        // Stays empty when there are no glyphs or the lengths differ; otherwise holds four corners
        // in the order left-bottom, left-top, right-top, right-bottom.
        List<HVEPosition2D> corners = new ArrayList<>();
        if (!boundsUnset) {
            float originX = transform.center.x;
            float originY = transform.center.y;
            float scale = transform.scale;
            // Integer halving: textWidth 201 gives 100, so odd sizes shift the origin by half a
            // unit.
            float halfWidth = (float) (textWidth / 2);
            float halfHeight = (float) (textHeight / 2);
            // Shifts from text-bitmap coordinates to offsets from the text center and flips the y
            // sign; e.g. textWidth 200, left extent 20, scale 2 gives dx = (20 - 100) * 2 = -160
            // before rotation.
            float dx = (extents[0] - halfWidth) * scale;
            float dy = (halfHeight - extents[2]) * scale;
            corners.add(new HVEPosition2D(TransformUtils.rotateX(dx, dy, cos, sin) + originX, TransformUtils.rotateY(dx, dy, cos, sin) + originY));
            dx = (extents[0] - halfWidth) * scale;
            dy = (halfHeight - extents[3]) * scale;
            corners.add(new HVEPosition2D(TransformUtils.rotateX(dx, dy, cos, sin) + originX, TransformUtils.rotateY(dx, dy, cos, sin) + originY));
            dx = (extents[1] - halfWidth) * scale;
            dy = (halfHeight - extents[3]) * scale;
            corners.add(new HVEPosition2D(TransformUtils.rotateX(dx, dy, cos, sin) + originX, TransformUtils.rotateY(dx, dy, cos, sin) + originY));
            dx = (extents[1] - halfWidth) * scale;
            dy = (halfHeight - extents[2]) * scale;
            corners.add(new HVEPosition2D(TransformUtils.rotateX(dx, dy, cos, sin) + originX, TransformUtils.rotateY(dx, dy, cos, sin) + originY));
        }
        return corners;
    }

    /**
     * Typesets on every call but reads bitmap size and charBounds only when the returned version
     * changes; the layouts are rebuilt when the version changed, needsRelayout is set or opacity
     * changed since the last rebuild.
     */
    public final void updateLayout() {
        int previousVersion = layoutVersion;
        int typeset = wordEngine.typeset(typesettingParams);
        layoutVersion = typeset;
        if (previousVersion != typeset) {
            textWidth = wordEngine.getBitmapWidth();
            textHeight = wordEngine.getBitmapHeight();
            charBounds = wordEngine.getCharLocations();
        }

        if (previousVersion != layoutVersion || needsRelayout || this.lastOpacity != this.opacity) {
            needsRelayout = false;
            this.lastOpacity = this.opacity;
            float sin = (float) Math.sin((double) transform.rotation);
            float cos = (float) Math.cos((double) transform.rotation);
            // Cleared before the length check, so a mismatch leaves the map empty rather than
            // holding stale entries.
            glyphLayouts.clear();
            HVERect[] bounds = this.charBounds;
            if (bounds == null || this.glyphs.length != bounds.length) {
                SmartLog.e("TextLayout", "glyphSequence length not equals charBounds length");
            } else {
                for (int i = 0; i < this.glyphs.length; i++) {
                    FloatRect floatRect = new FloatRect(this.charBounds[i]);
                    // Keys are glyph indexes as strings, which collectLayouts uses to look entries
                    // up again.
                    String valueOf = String.valueOf(i);
                    BasicMotionParams motionParams = new BasicMotionParams();
                    applyGlyphLayout(motionParams, this.glyphs[i].tag, floatRect, cos, sin);
                    this.glyphLayouts.put(valueOf, motionParams);
                }
            }
            // Underline layouts are rebuilt only while the style has underline set; otherwise the
            // list stays empty.
            this.underlineLayouts.clear();
            if (this.wordStyle.isUnderline()) {
                HVERect[] underlineLocations = this.wordEngine.getUnderlineLocations();
                if (underlineLocations != null) {
                    for (int i = 0; i < underlineLocations.length; i++) {
                        BasicMotionParams motionParams = new BasicMotionParams();
                        applyGlyphLayout(motionParams, "underlineColor", new FloatRect(underlineLocations[i]), cos, sin);
                        this.underlineLayouts.add(motionParams);
                    }
                }
            }
            // Both position components carry font size times scale, e.g. font size 40 at scale 1.5
            // gives (60, 60).
            int fontSize = this.wordEngine.getWordStyle().getFontSize();
            float size = fontSize * this.transform.scale;
            this.baseLayout.setPosition(size, size);
            this.baseLayout.setAnchor(0.0f, 0.0f);
            this.baseLayout.setRotation(this.transform.rotation);
            this.baseLayout.setOpacity(1.0f);
        }
    }

    /**
     * Updates glyphs and text at once, but charBounds and glyphLayouts change only on the next
     * updateLayout.
     */
    public final void setText(String text) {
        // A null text never equals inputText and is stored as "", so passing null again typesets
        // again.
        if (inputText.equals(text)) {
            return;
        }

        // Null and empty input are both stored and sent to the engine as "".
        if (TextUtils.isEmpty(text)) {
            inputText = "";
        } else {
            inputText = text;
        }
        wordEngine.setText(inputText);
        wordEngine.typeset(typesettingParams);
        GlyphInfo[] glyphSequence = wordEngine.getGlyphSequence();
        glyphs = glyphSequence;
        if (glyphSequence == null) {
            glyphs = new GlyphInfo[0];
        }
        updateText();
    }

    /**
     * Typesets again on every call, but re-reads the glyph sequence only when the font path
     * changes or alignment switches between horizontal and vertical; other style changes keep the
     * current glyphs.
     */
    public final void setWordStyle(HVEWordStyle hveWordStyle) {
        boolean glyphsChanged = !wordStyle.getFontPath().equals(hveWordStyle.getFontPath()) || (hveWordStyle.isHorizontalAlignment() && wordStyle.isVerticalAlignment()) || (wordStyle.isHorizontalAlignment() && hveWordStyle.isVerticalAlignment());
        wordStyle.copyFrom(hveWordStyle);
        wordEngine.setWordStyle(wordStyle);
        wordEngine.typeset(typesettingParams);
        if (glyphsChanged) {
            GlyphInfo[] glyphSequence = wordEngine.getGlyphSequence();
            glyphs = glyphSequence;
            if (glyphSequence == null) {
                glyphs = new GlyphInfo[0];
            }
            updateText();
        }
    }

    /**
     * In mode 0 the engine works on the scaled layout canvas, so its size is divided back; e.g.
     * engine size 26 with scaleFactor 0.26 gives 100, truncated by the cast.
     */
    public final int getFontSize2() {
        if (this.typesettingMode == 0) {
            return (int) (((float) this.wordEngine.getWordStyle().getFontSize()) / this.scaleFactor);
        }
        return this.wordEngine.getWordStyle().getFontSize();
    }

    /**
     * Returns copies of cached layouts, filtered by glyph type and by underline group; with both
     * type flags set every glyph entry is copied, whatever its type.
     */
    public final Map<String, MotionParams> collectLayouts(boolean withType0, boolean withType1, boolean withUnderlines, int underlineGroup) {
        HashMap<String, MotionParams> layouts = new HashMap<>();
        if (withType0 && withType1) {
            for (Map.Entry<String, MotionParams> entry : this.glyphLayouts.entrySet()) {
                layouts.put(entry.getKey(), entry.getValue().copy());
            }
        } else {
            int glyphIndex;
            if (withType0) {
                for (glyphIndex = 0; glyphIndex < this.glyphs.length; glyphIndex++) {
                    // Looks entries up by index string, so glyphs without a cached layout, e.g.
                    // after a length mismatch, are skipped.
                    if (this.glyphs[glyphIndex].type == 0) {
                        String valueOf = String.valueOf(glyphIndex);
                        MotionParams motionParams = this.glyphLayouts.get(valueOf);
                        if (motionParams != null) {
                            layouts.put(valueOf, motionParams.copy());
                        }
                    }
                }
            }
            if (withType1) {
                for (glyphIndex = 0; glyphIndex < this.glyphs.length; glyphIndex++) {
                    if (this.glyphs[glyphIndex].type == 1) {
                        String valueOf2 = String.valueOf(glyphIndex);
                        MotionParams motionParams2 = this.glyphLayouts.get(valueOf2);
                        if (motionParams2 != null) {
                            layouts.put(valueOf2, motionParams2.copy());
                        }
                    }
                }
            }
        }
        if (withUnderlines) {
            int size = this.underlineLayouts.size();
            for (int index = 0; index < size; index++) {
                // Splits underlines into three groups by index; with 7 underlines, group 1 gets
                // indexes 1 and 4, and a negative group selects none. Keys are built from "u" and
                // the index.
                if (index % 3 == underlineGroup) {
                    layouts.put(StringFormatter.concat("u", index), this.underlineLayouts.get(index).copy());
                }
            }
        }
        return layouts;
    }

    /**
     * Does not rebuild anything; the next updateLayout sees the changed value and rebuilds.
     */
    public final void setOpacity(int i) {
        this.opacity = i;
    }

    /**
     * Position holds the rectangle's width and height times scale and opacity ratio; anchor holds
     * the rectangle's center offset from the text center, scaled, rotated by TransformUtils, moved
     * by the transform center and then times the ratio.
     */
    private void applyGlyphLayout(MotionParams motionParams, String tag, FloatRect floatRect, float cos, float sin) {
        motionParams.setTag(tag);
        motionParams.setOpacity(1.0f);
        float ratio = ((float) this.opacity) / 100.0f;
        float scale = this.transform.scale;
        motionParams.setPosition((floatRect.right - floatRect.left) * scale * ratio, (floatRect.top - floatRect.bottom) * scale * ratio);
        // Example: left 10, right 30, textWidth 200 gives (10 + 30 - 200) * 0.5 = -80, then -160
        // at scale 2; the y offset flips sign the same way as in getCorners.
        float mul = BigDecimalUtil.mul(floatRect.left + floatRect.right - this.textWidth, 0.5f);
        float mul2 = BigDecimalUtil.mul(this.textHeight - floatRect.bottom - floatRect.top, 0.5f);
        float currentScale = transform.scale;
        mul *= currentScale;
        mul2 *= currentScale;
        float x = this.transform.center.x;
        float y = this.transform.center.y;
        motionParams.setAnchor((TransformUtils.rotateX(mul, mul2, cos, sin) + x) * ratio, (TransformUtils.rotateY(mul, mul2, cos, sin) + y) * ratio);
        motionParams.setRotation(transform.rotation);
    }
}
