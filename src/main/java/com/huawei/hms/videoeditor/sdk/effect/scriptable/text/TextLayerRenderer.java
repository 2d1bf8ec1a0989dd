/*
 * Renders one text layer as a sprite scene. A WordEngine typesets the text and draws it into a
 * bitmap. Its per-glyph rectangles become normalized atlas entries keyed by glyph tag, and the
 * layout supplies the per-glyph MotionParams sprites. The KtvLyricRenderer picks the mode: when
 * ready is set only emoji glyphs are drawn from the emoji bitmap; otherwise non-emoji glyphs come
 * from the plain or stroked bitmap, chosen by fadeAlpha and sweepWidth. updateLayout rebuilds
 * atlas and sprites and leaves the bitmap in pendingBitmap; draw, under the same lock, uploads it
 * as a texture, and prepareDraw and finishDraw bind and unbind per-sprite vertex attributes.
 */
package com.huawei.hms.videoeditor.sdk.effect.scriptable.text;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLES20;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.bean.HVERect;
import com.huawei.hms.videoeditor.sdk.bean.HVEWordStyle;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.FloatRect;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.Vec2;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.Vec4;
import com.huawei.hms.videoeditor.sdk.engine.word.TypesettingParams;
import com.huawei.hms.videoeditor.sdk.engine.word.WordEngine;
import com.huawei.hms.videoeditor.sdk.render.ColorSpaceUtil;
import com.huawei.hms.videoeditor.sdk.render.GlUtil;
import com.huawei.hms.videoeditor.sdk.render.KtvLyricRenderer;
import com.huawei.hms.videoeditor.sdk.render.Material2;
import com.huawei.hms.videoeditor.sdk.render.MotionParams;
import com.huawei.hms.videoeditor.sdk.render.ParamHandle;
import com.huawei.hms.videoeditor.sdk.render.RenderContext;
import com.huawei.hms.videoeditor.sdk.render.SpriteScene;
import com.huawei.hms.videoeditor.sdk.render.TextBoxPositionBuilder;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class TextLayerRenderer extends SpriteScene {
    public TextLayout layout;

    public WordEngine wordEngine;

    /**
     * Glyphs from the last typeset. Index i here matches index i of the engine's char locations,
     * and type 1 marks an emoji.
     */
    public GlyphInfo[] glyphSequence;

    public float offsetX;

    public float offsetY;

    public float boxScale;

    public float rotation;

    public int fontSize;

    public int atlasWidth;

    public int atlasHeight;

    public HVEWordStyle wordStyle;

    public String text;

    /**
     * Uniform values keyed by the names in lyricRenderer.programs, refreshed by setTime and
     * applied in prepareDraw.
     */
    public HashMap paramValues;

    public boolean singAnimated;

    public boolean singReversed;

    public TextBoxPositionBuilder boxPositionBuilder;

    /**
     * Version returned by the last typeset in updateLayout; a different value on the next typeset
     * means the atlas must be rebuilt.
     */
    public int typesettingVersion;

    public TypesettingParams typesettingParams;

    public boolean hasEmojiCharacter;

    public KtvLyricRenderer lyricRenderer;

    private RenderContext renderContext;

    /**
     * Scale in percent, where 100 means 1.0; it multiplies the sing-progress offsets.
     */
    private int scalePercent;

    /**
     * Scale seen by the last completed updateLayout. It starts at -1, so the first call that
     * passes the early return always rebuilds the atlas.
     */
    private int lastScalePercent;

    /**
     * Bitmap produced by updateLayout and consumed by draw, which turns it into the atlas texture
     * and clears this field.
     */
    private Bitmap pendingBitmap;

    /**
     * Fixes the typesetting params: mode 2, a 6000x6000 canvas, pen advance mode 1, and mask 2 for
     * ready (emoji) layers or 1 otherwise. The final setWordStyle passes the current style to
     * itself so the engine receives the derived style.
     */
    public TextLayerRenderer(KtvLyricRenderer ktvLyricRenderer) {
        super(null, new HashMap(), ktvLyricRenderer.vertexShaderSource,
            ktvLyricRenderer.fragmentShaderSource);
        this.wordEngine = new WordEngine();
        this.offsetX = 0.0F;
        this.offsetY = 0.0F;
        this.boxScale = 1.0F;
        this.rotation = 0.0F;
        this.fontSize = 72;
        this.atlasWidth = 0;
        this.atlasHeight = 0;
        this.wordStyle = new HVEWordStyle();
        this.text = "";
        this.paramValues = new HashMap();
        this.singAnimated = false;
        this.singReversed = false;
        this.boxPositionBuilder = new TextBoxPositionBuilder();
        this.typesettingVersion = 0;
        this.typesettingParams = new TypesettingParams();
        this.hasEmojiCharacter = false;
        this.scalePercent = 100;
        this.lastScalePercent = -1;
        this.lyricRenderer = ktvLyricRenderer;
        this.wordEngine.prepareAndSetText();
        this.typesettingParams.setTypesettingMode(2);
        this.typesettingParams.setCanvasSize(6000, 6000);
        this.typesettingParams.setPenAdvanceMode(1);
        if (ktvLyricRenderer.ready) {
            this.typesettingParams.setMask(2);
        } else {
            this.typesettingParams.setMask(1);
        }
        setWordStyle(this.wordStyle);
    }

    /**
     * Derives the style the engine draws with. It copies the user style, applies this font size,
     * and clears underline, shadow and background. Font and stroke colors become white with alphas
     * from fadeAlpha and sweepWidth, so fadeAlpha 1.0 gives alpha 255 and 0.5 gives 127 after
     * truncation. Stroke fineness comes from layerCount.
     */
    private HVEWordStyle buildWordStyle() {
        HVEWordStyle hVEWordStyle = new HVEWordStyle();
        hVEWordStyle.copyFrom(this.wordStyle);
        hVEWordStyle.setFontSize(this.fontSize);
        hVEWordStyle.setUnderline(false);
        hVEWordStyle.setShadowColor(0);
        hVEWordStyle.setBackgroundColor(0);
        hVEWordStyle.setFontColor(Color.argb((int) (this.lyricRenderer.fadeAlpha * 255), 255, 255,
            255));
        hVEWordStyle.setStrokeColor(Color.argb((int) (this.lyricRenderer.sweepWidth * 255), 255,
            255, 255));
        hVEWordStyle.setStrokeFineness(this.lyricRenderer.layerCount);
        return hVEWordStyle;
    }

    /**
     * Sets hasEmojiCharacter when any glyph has type 1; a null sequence is logged and counts as no
     * emoji.
     */
    private void updateHasEmoji() {
        int n = 0;
        if (this.glyphSequence == null) {
            SmartLog.e("TextLayerRenderer", "glyphSequence is null. hasEmojiCharacter = false.");
            this.hasEmojiCharacter = false;
            return;
        }
        while (n < this.glyphSequence.length) {
            if (this.glyphSequence[n].type == 1) {
                this.hasEmojiCharacter = true;
                return;
            }
            ++n;
        }
        this.hasEmojiCharacter = false;
    }

    /**
     * Always hands the engine a freshly derived style, but retypesets only when the font path
     * differs or alignment switches between horizontal and vertical. For example, old horizontal
     * with new vertical fails the third term and forces a typeset. Other style changes keep the
     * current glyph sequence until updateLayout typesets again.
     */
    public final void setWordStyle(HVEWordStyle hVEWordStyle) {
        boolean bl = this.wordStyle.getFontPath().equals(hVEWordStyle.getFontPath()) && (!hVEWordStyle.isHorizontalAlignment() || !this.wordStyle.isVerticalAlignment()) && (!this.wordStyle.isHorizontalAlignment() || !hVEWordStyle.isVerticalAlignment());
        this.wordStyle.copyFrom(hVEWordStyle);
        this.wordEngine.setWordStyle(this.buildWordStyle());
        if (!bl) {
            this.wordEngine.typeset(this.typesettingParams);
            this.glyphSequence = this.wordEngine.getGlyphSequence();
            this.updateHasEmoji();
        }
    }

    /**
     * Evaluates each program parameter handle at time l and stores the result under the same key.
     * A key already present has its previous value cast to Integer and passed as the second
     * argument of getLongValueAt; a new key uses getLongValue.
     */
    public final void setTime(long l) {
        for (Map.Entry entry : (Set<Map.Entry>) this.lyricRenderer.programs.entrySet()) {
            if (this.paramValues.containsKey(entry.getKey())) {
                int n = (Integer) this.paramValues.get(entry.getKey());
                this.paramValues.put((String) entry.getKey(), ((ParamHandle) entry.getValue()).getLongValueAt(l, n));
                continue;
            }
            this.paramValues.put((String) entry.getKey(), ((ParamHandle) entry.getValue()).getLongValue(l));
        }
    }

    /**
     * Sprites are keyed by the decimal string of the index, so n = 3 looks up "3".
     */
    public final MotionParams getMotionParams(int n) {
        return this.sprites.get(String.valueOf(n));
    }

    /**
     * Unchanged text skips the typeset; TextUtils.equals also treats two nulls as equal. Otherwise
     * the engine retypesets at once and the glyphs and emoji flag are refreshed, while the atlas
     * waits for updateLayout.
     */
    public final void setText(String string2) {
        if (TextUtils.equals(this.text, string2)) {
            return;
        }
        this.text = string2;
        this.wordEngine.setText(string2);
        this.wordEngine.typeset(this.typesettingParams);
        this.glyphSequence = this.wordEngine.getGlyphSequence();
        this.updateHasEmoji();
    }

    /**
     * Also releases the word engine and the KtvLyricRenderer given to the constructor, so this
     * layer owns that renderer.
     */
    @Override
    public final void release() {
        super.release();
        this.wordEngine.release();
        this.lyricRenderer.release();
    }

    /**
     * Undoes prepareDraw: disables the two per-sprite attribute arrays when the program has them,
     * and reapplies the uniforms with an empty parameter map.
     */
    @Override
    public final void finishDraw() {
        int n = this.program.getAttribLocation("aSpriteCoord");
        if (n != -1) {
            GLES20.glDisableVertexAttribArray(n);
        }
        if ((n = this.program.getAttribLocation("aSingProgress")) != -1) {
            GLES20.glDisableVertexAttribArray(n);
        }
        this.program.applyUniforms(this.lyricRenderer.vertexBuffer, new HashMap());
    }

    /**
     * Only updates the engine's style. The new size reaches the glyph bitmap at the next typeset
     * in updateLayout.
     */
    public final void setFontSize(int n) {
        if (this.fontSize != n) {
            this.fontSize = n;
            this.wordEngine.setWordStyle(this.buildWordStyle());
        }
    }

    /**
     * Shares the instance lock with draw, so pendingBitmap is never swapped while draw uploads it.
     * A ready (emoji) layer without emoji glyphs returns at once and keeps its previous sprites.
     * Otherwise each call typesets, rebuilds the atlas only on a version or scale change, and then
     * rebuilds the sprites.
     */
    public final synchronized void updateLayout(TextLayout textLayout) {
        this.layout = textLayout;
        if (this.lyricRenderer.ready && !this.hasEmojiCharacter) {
            return;
        }
        int n = this.typesettingVersion;
        int n2 = this.wordEngine.typeset(this.typesettingParams);
        this.typesettingVersion = n2;
        // Rebuild the atlas when the typesetting or the scale changed
        boolean bl = n != n2 || this.lastScalePercent != this.scalePercent;
        if (bl) {
            // Bitmap choice: emoji bitmap for ready layers, plain glyphs when fadeAlpha is exactly
            // 1, stroked glyphs when sweepWidth is exactly 1, and none otherwise.
            if (this.lyricRenderer.ready) {
                this.pendingBitmap = this.wordEngine.getEmojiBitmap();
            } else if (this.lyricRenderer.fadeAlpha == 1.0f) {
                this.pendingBitmap = this.wordEngine.getPlainWordBitmap();
            } else if (this.lyricRenderer.sweepWidth == 1.0f) {
                this.pendingBitmap = this.wordEngine.getStrokedWordBitmap();
            } else {
                this.pendingBitmap = null;
            }
            Bitmap bitmap = this.pendingBitmap;
            // With no bitmap, atlasWidth and atlasHeight keep their previous values, and draw goes
            // on using the texture it already has.
            if (bitmap == null) {
                SmartLog.w("TextLayerRenderer", "updateAtlas got null bitmap");
            } else {
                if (bitmap.getHeight() > 0 && this.pendingBitmap.getWidth() > 0) {
                    int height = this.pendingBitmap.getHeight();
                    int width = this.pendingBitmap.getWidth();
                    // Paint the bottom-right atlas pixel opaque white
                    this.pendingBitmap.setPixel(width - 1, height - 1, -1);
                }
                this.atlasWidth = this.pendingBitmap.getWidth();
                this.atlasHeight = this.pendingBitmap.getHeight();
            }
            this.atlas.clear();
            if (!TextUtils.isEmpty(this.text)) {
                float bitmapWidth = this.wordEngine.getBitmapWidth();
                float bitmapHeight = this.wordEngine.getBitmapHeight();
                // Character rectangles are in engine bitmap pixels and are divided by the bitmap
                // size, so left 50 in a 200-wide bitmap becomes 0.25.
                HVERect[] rects = this.wordEngine.getCharLocations();
                if (rects != null && rects.length != 0) {
                    if (this.glyphSequence != null) {
                        n2 = 0;
                        // glyphSequence and rects share the index, so rects needs at least as many
                        // entries as there are glyphs.
                        while (n2 < this.glyphSequence.length) {
                            // Ready layers keep only emoji glyphs (type 1), and the other layers
                            // keep only non-emoji glyphs, matching the bitmap chosen above.
                            if (this.lyricRenderer.ready && this.glyphSequence[n2].type != 1 || !this.lyricRenderer.ready && this.glyphSequence[n2].type == 1) {
                                ++n2;
                                continue;
                            }
                            HVERect rect = rects[n2];
                            FloatRect floatRect = new FloatRect();
                            floatRect.left = rect.left / bitmapWidth;
                            floatRect.bottom = rect.bottom / bitmapHeight;
                            floatRect.right = rect.right / bitmapWidth;
                            floatRect.top = rect.top / bitmapHeight;
                            this.atlas.put(this.glyphSequence[n2].tag, floatRect);
                            ++n2;
                        }
                        // Non-emoji layers get an extra underlineColor entry, a zero-size rect at
                        // the white corner pixel.
                        if (!this.lyricRenderer.ready) {
                            FloatRect floatRect = new FloatRect();
                            floatRect.bottom = 1.0f;
                            floatRect.top = 1.0f;
                            floatRect.right = 1.0f;
                            floatRect.left = 1.0f;
                            this.atlas.put("underlineColor", floatRect);
                        }
                    } else {
                        SmartLog.e("TextLayerRenderer", "updateTextureLocation(): glyphSequence is null.");
                    }
                } else {
                    SmartLog.e("TextLayerRenderer", "char bounds length error ");
                }
            }
        }
        // Sprites are rebuilt on every call that passes the early return, even when the atlas is
        // unchanged.
        this.sprites.clear();
        if (!TextUtils.isEmpty(this.text)) {
            Map<String, MotionParams> map;
            // The layout flags follow the same four-way mode choice as the bitmap. The last
            // argument is 0 for the plain bitmap, 1 for the stroked one and -1 otherwise.
            if (this.lyricRenderer.ready) {
                map = this.layout.collectLayouts(false, true, false, -1);
            } else if (this.lyricRenderer.fadeAlpha == 1.0f) {
                map = this.layout.collectLayouts(true, false, true, 0);
            } else if (this.lyricRenderer.sweepWidth == 1.0f) {
                map = this.layout.collectLayouts(true, false, true, 1);
            } else {
                map = this.layout.collectLayouts(true, false, false, -1);
            }
            // rotation is in radians, as Math.sin and Math.cos expect; both are computed once for
            // all sprites.
            float sin = (float) Math.sin(this.rotation);
            float cos = (float) Math.cos(this.rotation);
            for (MotionParams motionParams : map.values()) {
                Vec2 vec = this.lyricRenderer.singProgress;
                // A zero singProgress leaves the positions from collectLayouts untouched.
                if (vec.x == 0.0f && vec.y == 0.0f) {
                    continue;
                }
                // The shift is singProgress in font-size units, scaled, rotated and added to the
                // anchor. With singProgress (0.1, 0), scale 100, font size 72 and rotation 0, the
                // shift is (7.2, 0).
                float scale = this.scalePercent / 100.0f;
                float size = this.fontSize;
                float shiftX = vec.x * scale * size;
                float shiftY = vec.y * scale * size;
                Vec2 vec2 = motionParams.getAnchor();
                motionParams.setPosition(shiftX * cos - shiftY * sin + vec2.x, shiftY * cos + shiftX * sin + vec2.y);
            }
            this.sprites.putAll(map);
        }
        // Recorded last, so the next call rebuilds the atlas for scale only if setScalePercent
        // changed it in between.
        this.lastScalePercent = this.scalePercent;
    }

    @Override
    public final void prepareDraw() {
        this.program.applyUniforms(this.lyricRenderer.vertexBuffer, this.paramValues);
        this.program.setAtlasSize(new Vec2(this.atlasWidth, this.atlasHeight));
        this.program.setFontSize(this.fontSize);
        // In render mode 1 the four color uniforms have their RGB converted from SDR to HDR while
        // alpha is kept. Other VEC4 uniforms are left as applied.
        if (this.renderContext.getRenderMode() == 1) {
            for (Map.Entry entry : (Set<Map.Entry>) ((HashMap) this.lyricRenderer.vertexBuffer.getUniformTypes()).entrySet()) {
                if (entry.getValue() != Material2.UniformType.VEC4) {
                    continue;
                }
                String key = (String) entry.getKey();
                if (!"color".equals(key) && !"ktvColor".equals(key) && !"upColor".equals(key)
                        && !"downColor".equals(key)) {
                    continue;
                }
                Vec4 vec4 = this.lyricRenderer.vertexBuffer.getVec4(key);
                float[] field = new float[]{vec4.x, vec4.y, vec4.z};
                ColorSpaceUtil.sdrToHdr(field);
                this.program.setVec4(key, new Vec4(field[0], field[1], field[2], vec4.w));
            }
        }
        int n2 = this.program.getAttribLocation("aSpriteCoord");
        if (n2 != -1) {
            // Each sprite gets six vertices, two triangles covering the unit quad, of two floats
            // each, hence 12 floats. The stride of 8 bytes is two floats.
            float[] field = new float[this.sprites.size() * 12];
            int n = this.sprites.size();
            int index = 0;
            for (int i = 0; i < n; ++i) {
                field[index++] = 0.0f;
                field[index++] = 1.0f;
                field[index++] = 1.0f;
                field[index++] = 1.0f;
                field[index++] = 0.0f;
                field[index++] = 0.0f;
                field[index++] = 1.0f;
                field[index++] = 1.0f;
                field[index++] = 0.0f;
                field[index++] = 0.0f;
                field[index++] = 1.0f;
                field[index++] = 0.0f;
            }
            GLES20.glEnableVertexAttribArray(n2);
            GLES20.glVertexAttribPointer(n2, 2, GLES20.GL_FLOAT, false, 8, GlUtil.createFloatBuffer(field));
        }
        // Sing-progress values come from the box position builder, which is given the current
        // atlas rects, sprites and style on every draw.
        if ((n2 = this.program.getAttribLocation("aSingProgress")) != -1) {
            this.boxPositionBuilder.setRects(this.atlas);
            this.boxPositionBuilder.setRenderers(this.sprites);
            this.boxPositionBuilder.setWordStyle(this.wordStyle);
            float[] field = this.boxPositionBuilder.buildPositions(this.singAnimated, this.singReversed);
            GLES20.glEnableVertexAttribArray(n2);
            GLES20.glVertexAttribPointer(n2, 2, GLES20.GL_FLOAT, false, 8, GlUtil.createFloatBuffer(field));
        }
    }

    @Override
    public final synchronized void draw(int n, int n2, int n3) {
        if (this.renderContext == null) {
            SmartLog.e("TextLayerRenderer", "renderTo error, invalid render parameter");
            return;
        }
        if (this.lyricRenderer.ready && !this.hasEmojiCharacter) {
            SmartLog.i("TextLayerRenderer", "renderTo quit, have no emoji character");
            return;
        }
        Bitmap bitmap = this.pendingBitmap;
        if (bitmap != null) {
            int texture = this.atlasTexture;
            if (texture != 0) {
                GlUtil.deleteTexture(texture);
            }
            this.atlasTexture = GlUtil.createTextureFromBitmap(bitmap);
            this.pendingBitmap = null;
        }
        if (this.atlasTexture == 0) {
            SmartLog.w("TextLayerRenderer", "renderTo error:invalid texture");
            return;
        }
        super.draw(n, n2, n3);
    }

    public final void setRenderContext(RenderContext renderContext) {
        this.renderContext = renderContext;
    }

    @Override
    public final void setFormat(int n) {
        super.setFormat(n);
        for (ParamHandle paramHandle : (Collection<ParamHandle>) this.lyricRenderer.programs.values()) {
            paramHandle.setValue(this.format);
        }
    }

    /**
     * Only stored; it takes effect, and forces an atlas rebuild, at the next updateLayout.
     */
    public final void setScalePercent(int n) {
        this.scalePercent = n;
    }
}
