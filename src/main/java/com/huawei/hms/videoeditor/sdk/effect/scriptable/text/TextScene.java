/*
 * Holds one text item's string, word style, layout, bubble frame and box transforms, and draws it
 * with several renderers into a caller-given framebuffer. Setters such as setText, setWordStyle,
 * setTypesettingParams, setBubble and setTransform update the shared TextLayout and
 * BubbleTransform and pass values to each non-null layer renderer. updateLayout then pushes the
 * box transform into the layers, clamps the font size, flags the layout for relayout when the box
 * moved, and hands the layout to the layers. renderTo draws the bubble canvas, the background
 * rectangle and the text layers as renderFlags select, then frees bubbles replaced since the last
 * frame. Several getters multiply their results by the render context's scale when one is set, and
 * synchronized methods share the instance lock with bubble replacement and release.
 */
package com.huawei.hms.videoeditor.sdk.effect.scriptable.text;

import android.opengl.GLES20;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.bean.HVEPosition2D;
import com.huawei.hms.videoeditor.sdk.bean.HVERect;
import com.huawei.hms.videoeditor.sdk.bean.HVEWordStyle;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.Vec2;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.Vec4;
import com.huawei.hms.videoeditor.sdk.engine.word.TypesettingParams;
import com.huawei.hms.videoeditor.sdk.engine.word.TypesettingResult;
import com.huawei.hms.videoeditor.sdk.engine.word.WordEngine;
import com.huawei.hms.videoeditor.sdk.render.BuilderUtil;
import com.huawei.hms.videoeditor.sdk.render.BoundingBox2D;
import com.huawei.hms.videoeditor.sdk.render.GlUtil;
import com.huawei.hms.videoeditor.sdk.render.LogDelegate;
import com.huawei.hms.videoeditor.sdk.render.MotionParams;
import com.huawei.hms.videoeditor.sdk.render.RectangleRenderer;
import com.huawei.hms.videoeditor.sdk.render.Releasable;
import com.huawei.hms.videoeditor.sdk.render.RenderContext;
import com.huawei.hms.videoeditor.sdk.render.SpriteGroup;
import com.huawei.hms.videoeditor.sdk.render.SpriteScene;
import com.huawei.hms.videoeditor.sdk.render.TextEffectFactory;
import com.huawei.hms.videoeditor.sdk.render.TransformUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Each GL call here needs a current GL context, including those made through release,
 * createRenderTarget, renderTo and getAttachedTextureName.
 */
public final class TextScene implements Releasable {

    /**
     * Canvas size from setCanvasSize, used by createRenderTarget to size the offscreen
     * framebuffer.
     */
    public int width, height;
    /**
     * Null until setRenderParams is called; while null, renderTo logs and draws nothing and the
     * scaled getters return unscaled values.
     */
    private RenderContext renderContext;
    /**
     * Owned instance: setWordStyle copies into it rather than replacing it, so the layer manager
     * and layout keep pointing at this same object.
     */
    public HVEWordStyle wordStyle = new HVEWordStyle();
    public TextRendererManager layers = new TextRendererManager();
    /**
     * Current bubble or null; setBubble, getBubbleState and release access it under the instance
     * lock.
     */
    public BubbleState bubble = null;
    /**
     * Holds at most the single sprite named "bubble", rebuilt by updateBubbleSprite.
     */
    public final SpriteScene canvas = new SpriteScene();
    public final RectangleRenderer backgroundSprite = new RectangleRenderer();
    /**
     * Text after truncation and validation in setText; starts empty, and setText stores an empty
     * or null argument as given.
     */
    public String text = "";
    public long time = 0;
    /**
     * Zero means no offscreen target; createRenderTarget replaces it and release deletes it
     * together with its texture.
     */
    public int framebuffer = 0;
    // bit 1 draws background and text, bit 2 draws the bubble
    public int renderFlags = 3;
    /**
     * Bubbles replaced by setBubble wait here and are released at the end of renderTo or in
     * release, not at replacement; the set keeps a bubble queued twice from being released twice.
     */
    private HashSet<BubbleState> pendingReleaseBubbles = new HashSet<>();
    /**
     * A percentage: 100 gives a factor of 1.0 in the sprite geometry of updateBackgroundSprite and
     * updateBubbleSprite.
     */
    private int scalePercent = 100;
    public final TextLayout layout = new TextLayout();
    /**
     * baseTransform is the text box; targetTransform is the bubble frame and is only filled in
     * while a bubble is set.
     */
    public final BubbleTransform boxState = new BubbleTransform();

    /**
     * The layer manager shares the wordStyle instance before initLayers sends the empty text and
     * style to each renderer.
     */
    public TextScene() {
        this.layers.setWordStyle(this.wordStyle);
        this.initLayers();
    }

    /**
     * The rectangle takes the scaled box size as its position and the scaled center as its anchor.
     * Example: size 400x100, scale 1.5, scalePercent 50 give 300x75; center (200, 300) gives
     * anchor (100, 150). Opacity is reset to 1 on every call.
     */
    private void updateBackgroundSprite() {
        BoundingBox2D baseTransform = this.boxState.baseTransform;
        float factor = this.scalePercent / 100.0F;
        this.backgroundSprite.rectangle.setPosition(baseTransform.size.x * factor * baseTransform.scale,
            baseTransform.size.y * factor * baseTransform.scale);
        this.backgroundSprite.rectangle.setAnchor(baseTransform.center.x * factor, baseTransform.center.y * factor);
        this.backgroundSprite.rectangle.setRotation(baseTransform.rotation);
        this.backgroundSprite.rectangle.setOpacity(1.0F);
    }

    /**
     * Without a bubble this does nothing. Otherwise the canvas is cleared and a new "bubble"
     * sprite is made on each call, so a sprite from an earlier getBubbleSprite call is no longer
     * the drawn one.
     */
    private void updateBubbleSprite() {
        if (this.bubble == null) {
            return;
        }
        this.canvas.clearSprites();
        MotionParams sprite = this.canvas.createSprite("bubble");
        BoundingBox2D target = this.boxState.targetTransform;
        float factor = this.scalePercent / 100.0F;
        // The same size and center formulas as the background sprite, but taken from the bubble's
        // targetTransform.
        sprite.setAnchor(target.center.x * factor, target.center.y * factor);
        sprite.setPosition(target.size.x * factor * target.scale, target.size.y * factor * target.scale);
        sprite.setRotation(target.rotation);
        sprite.setOpacity(1.0F);
    }

    /**
     * Copies the base box center, rotation and scale into each non-null layer. Float.compare
     * treats NaN as equal to itself and -0.0 as different from 0.0, so only values that differ by
     * that test are written.
     */
    private void syncLayerTransforms() {
        BoundingBox2D baseTransform = this.boxState.baseTransform;
        for (TextLayerRenderer textLayer : this.layers.getRenderers()) {
            if (textLayer != null) {
                float centerX = baseTransform.center.x;
                float centerY = baseTransform.center.y;
                if (Float.compare(centerX, textLayer.offsetX) != 0 || Float.compare(centerY, textLayer.offsetY) != 0) {
                    textLayer.offsetX = centerX;
                    textLayer.offsetY = centerY;
                }
                float rotation = baseTransform.rotation;
                if (Float.compare(rotation, textLayer.rotation) != 0) {
                    textLayer.rotation = rotation;
                }
                float scale = baseTransform.scale;
                if (Float.compare(scale, textLayer.boxScale) != 0) {
                    textLayer.boxScale = scale;
                }
            }
        }
    }

    /**
     * Synchronized so the queue is not changed by setBubble while it is drained; the set is
     * emptied after every entry is released.
     */
    private synchronized void releasePendingBubbles() {
        Iterator<BubbleState> it = this.pendingReleaseBubbles.iterator();
        while (it.hasNext()) {
            it.next().release();
        }
        this.pendingReleaseBubbles.clear();
    }

    /**
     * The bubble sprite is refreshed even for empty text; everything after the early return needs
     * text.
     */
    public final synchronized void updateLayout() {
        this.updateBubbleSprite();
        if (TextUtils.isEmpty(this.text)) {
            return;
        }
        this.syncLayerTransforms();
        BoundingBox2D baseTransform = this.boxState.baseTransform;
        // The layout's font size is scaled by the box scale, truncated toward zero, then clamped
        // to 30..300. Example: 40 at scale 0.5 gives 20, raised to 30; 40 at scale 10 gives 400,
        // cut to 300.
        int fontSize2 = (int) (this.layout.getFontSize2() * baseTransform.scale);
        if (fontSize2 < 30) {
            fontSize2 = 30;
        }
        if (fontSize2 > 300) {
            fontSize2 = 300;
        }
        for (TextLayerRenderer textLayer : this.layers.getRenderers()) {
            if (textLayer != null) {
                textLayer.setFontSize(fontSize2);
            }
        }
        this.updateBackgroundSprite();
        TextLayout textLayout = this.layout;
        BoundingBox2D transform = this.boxState.baseTransform;
        Objects.requireNonNull(textLayout);
        float boxScale = transform.scale;
        // In typesetting mode 0, which setBubble selects, the layout stores the box scale divided
        // by the layout's scaleFactor.
        if (textLayout.typesettingMode == 0) {
            boxScale /= textLayout.scaleFactor;
        }
        // Relayout is flagged only when size or center moved by more than one unit, or scale or
        // rotation by more than 1e-4. Example: a center shift from 100.0 to 100.6 leaves the
        // layout as it is; a shift to 101.5 copies the box and sets needsRelayout.
        if (Math.abs(textLayout.transform.size.x - transform.size.x) > 1.0f
                || Math.abs(textLayout.transform.size.y - transform.size.y) > 1.0f
                || Math.abs(textLayout.transform.center.x - transform.center.x) > 1.0f
                || Math.abs(textLayout.transform.center.y - transform.center.y) > 1.0f
                || Math.abs(textLayout.transform.scale - boxScale) > 1.0e-4f
                || Math.abs(textLayout.transform.rotation - transform.rotation) > 1.0e-4f) {
            BoundingBox2D boundingBox2D = textLayout.transform;
            boundingBox2D.size.x = transform.size.x;
            boundingBox2D.size.y = transform.size.y;
            boundingBox2D.center.x = transform.center.x;
            boundingBox2D.center.y = transform.center.y;
            boundingBox2D.scale = boxScale;
            boundingBox2D.rotation = transform.rotation;
            textLayout.needsRelayout = true;
        }
        // The layers read the shared layout, so applyLayoutToLayers must come after
        // layout.updateLayout to see its new state.
        this.layout.updateLayout();
        this.applyLayoutToLayers();
    }

    /**
     * Hands the same TextLayout instance to each non-null layer renderer.
     */
    public final synchronized void applyLayoutToLayers() {
        for (TextLayerRenderer textLayer : this.layers.getRenderers()) {
            if (textLayer != null) {
                textLayer.updateLayout(this.layout);
            }
        }
    }

    /**
     * After the effect factory changes, initLayers resends text and style to the renderers, and
     * the current box transform is copied into them.
     */
    public final void setFont(TextEffectFactory textEffectFactory) {
        this.layers.setEffectFactory(textEffectFactory);
        this.initLayers();
        this.syncLayerTransforms();
    }

    /**
     * renderTo also resends this.time to each layer just before drawing it.
     */
    public final void setTime(long time) {
        this.time = time;
        for (TextLayerRenderer textLayer : this.layers.getRenderers()) {
            if (textLayer != null) {
                textLayer.setTime(time);
            }
        }
    }

    public final void setBoxScale(float scale) {
        this.boxState.setScale(scale);
    }

    /**
     * The stored percent only affects sprites at the next updateLayout or refreshSprites; the
     * value also goes to layout.setOpacity and to each non-null layer.
     */
    public final void setScalePercent(int i) {
        this.scalePercent = i;
        this.layout.setOpacity(i);
        for (TextLayerRenderer textLayer : this.layers.getRenderers()) {
            if (textLayer != null) {
                textLayer.setScalePercent(i);
            }
        }
    }

    public final MotionParams getBackgroundSprite() {
        return this.backgroundSprite.rectangle;
    }

    public final String getRenderedText() {
        return this.layout.text;
    }

    /**
     * Layout font size times box scale times render scale, rounded. Example: 40 x 1.5 x 2 gives
     * 120; with no render context the last factor is 1.
     */
    public final int getFontSize() {
        RenderContext renderContext = this.renderContext;
        float scale = renderContext != null ? renderContext.getScale() : 1.0f;
        TextLayout textLayout = this.layout;
        float fontSize2 = textLayout.getFontSize2();
        BubbleTransform bubbleTransform = this.boxState;
        BoundingBox2D baseTransform = bubbleTransform.bubble != null ? bubbleTransform.baseTransform : bubbleTransform.baseTransform;
        return Math.round(fontSize2 * baseTransform.scale * scale);
    }

    /**
     * The cached typesetting result is fetched again when absent or when its id no longer matches
     * layoutVersion. Each box from it is multiplied in place by the layout scale, then by the
     * render scale if a context is set. Example: (10, 20, 110, 60) with scales 2 and 0.5 ends as
     * (10, 20, 110, 60). With no result the array is empty.
     */
    public final Vec4[] getLineBoxes() {
        Vec4[] boxes;
        TextLayout textLayout = this.layout;
        if (textLayout.typesettingResult == null || textLayout.layoutVersion != textLayout.typesettingResult.getId()) {
            textLayout.typesettingResult = textLayout.wordEngine.getTypesettingResult();
        }
        if (textLayout.typesettingResult == null) {
            boxes = new Vec4[0];
        } else {
            Vec4[] lineBoxes = textLayout.typesettingResult.getLineBoxes();
            for (Vec4 vec4 : lineBoxes) {
                vec4.x *= textLayout.transform.scale;
                vec4.y *= textLayout.transform.scale;
                vec4.z *= textLayout.transform.scale;
                vec4.w *= textLayout.transform.scale;
            }
            boxes = lineBoxes;
        }
        RenderContext renderContext = this.renderContext;
        if (renderContext == null) {
            return boxes;
        }
        float scale = renderContext.getScale();
        for (Vec4 vec4 : boxes) {
            vec4.x *= scale;
            vec4.y *= scale;
            vec4.z *= scale;
            vec4.w *= scale;
        }
        return boxes;
    }

    /**
     * Uses the same staleness check as getLineBoxes; the positions are returned unscaled, and as
     * an empty array when there is no result.
     */
    public final int[] getLineBreakPositions() {
        TextLayout textLayout = this.layout;
        TypesettingResult typesettingResult = textLayout.typesettingResult;
        if (typesettingResult == null || textLayout.layoutVersion != typesettingResult.getId()) {
            textLayout.typesettingResult = textLayout.wordEngine.getTypesettingResult();
        }
        return textLayout.typesettingResult == null ? new int[0] : textLayout.typesettingResult.getLineBreakPos();
    }

    /**
     * For horizontal text the extent is the tallest line's glyph height, otherwise the widest
     * line's glyph width. It is scaled by the layout scale with truncation, then by the render
     * scale with rounding. Example: heights 40 and 52 give 52, times 1.5 gives 78, times render
     * scale 2 gives 156.
     */
    public final int getTextExtent() {
        RenderContext renderContext = this.renderContext;
        float scale = renderContext != null ? renderContext.getScale() : 1.0f;
        TextLayout textLayout = this.layout;
        TypesettingResult typesettingResult = textLayout.typesettingResult;
        if (typesettingResult == null || textLayout.layoutVersion != typesettingResult.getId()) {
            textLayout.typesettingResult = textLayout.wordEngine.getTypesettingResult();
        }
        int extent = 0;
        if (textLayout.typesettingResult != null) {
            int glyphLineLayoutSize = textLayout.typesettingResult.getGlyphLineLayoutSize();
            if (glyphLineLayoutSize > 0) {
                extent = 0;
                if (textLayout.wordStyle.isHorizontalAlignment()) {
                    for (int lineIndex = 0; lineIndex < glyphLineLayoutSize; lineIndex++) {
                        HVERect glyphRect = textLayout.typesettingResult.getGlyphLineLayout(lineIndex).getGlyphRect();
                        int lineHeight = glyphRect.bottom - glyphRect.top;
                        if (extent < lineHeight) {
                            extent = lineHeight;
                        }
                    }
                } else {
                    for (int lineIndex = 0; lineIndex < glyphLineLayoutSize; lineIndex++) {
                        HVERect glyphRect2 = textLayout.typesettingResult.getGlyphLineLayout(lineIndex).getGlyphRect();
                        int lineWidth = glyphRect2.right - glyphRect2.left;
                        if (extent < lineWidth) {
                            extent = lineWidth;
                        }
                    }
                }
                extent = (int) (textLayout.transform.scale * extent);
            }
        }
        return Math.round(extent * scale);
    }

    public final int getAttachedTextureName() {
        // The query reads the object name attached to color attachment 0, and the default
        // framebuffer is bound again afterwards.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebuffer);
        int[] iArr = new int[1];
        GLES20.glGetFramebufferAttachmentParameteriv(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_FRAMEBUFFER_ATTACHMENT_OBJECT_NAME, iArr, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return iArr[0];
    }

    /**
     * Uses the bubble frame height while a bubble is set, else the text box height; neither box
     * scale nor render scale is applied.
     */
    public final int getBoxHeight() {
        BubbleTransform bubbleTransform = this.boxState;
        return bubbleTransform.bubble != null ? Math.round(bubbleTransform.targetTransform.size.y) : Math.round(bubbleTransform.baseTransform.size.y);
    }

    /**
     * The Vec2 from boxState.getPosition is multiplied in place by the render scale when a context
     * is set.
     */
    public final Vec2 getScaledBoxSize() {
        Vec2 position = this.boxState.getPosition();
        RenderContext renderContext = this.renderContext;
        if (renderContext == null) {
            return position;
        }
        float scale = renderContext.getScale();
        position.x *= scale;
        position.y *= scale;
        return position;
    }

    public final float getRotation() {
        return this.boxState.baseTransform.rotation;
    }

    /**
     * The framebuffer is deleted only when non-zero and then zeroed, so a later release or
     * createRenderTarget does not delete it again. The current bubble is released under the lock
     * before the pending queue is drained.
     */
    @Override
    public final void release() {
        if (this.framebuffer != 0) {
            GlUtil.deleteFramebufferAndTexture(this.framebuffer);
            this.framebuffer = 0;
        }
        this.layers.release();
        this.canvas.release();
        this.backgroundSprite.release();
        this.layout.wordEngine.release();
        synchronized (this) {
            if (this.bubble != null) {
                this.bubble.release();
                this.bubble = null;
            }
        }
        this.releasePendingBubbles();
    }

    public final float getScale() {
        BubbleTransform bubbleTransform = this.boxState;
        return bubbleTransform.bubble != null ? bubbleTransform.baseTransform.scale : bubbleTransform.baseTransform.scale;
    }

    /**
     * A new Vec2 of the text box center, scaled by the render scale when a context is set.
     */
    public final Vec2 getOriginPosition() {
        BubbleTransform transform = this.boxState;
        Vec2 vec2 = new Vec2(transform.baseTransform.center.x, transform.baseTransform.center.y);
        RenderContext renderContext = this.renderContext;
        if (renderContext == null) {
            return vec2;
        }
        float scale = renderContext.getScale();
        vec2.x *= scale;
        vec2.y *= scale;
        return vec2;
    }

    /**
     * Box size times box scale times render scale. Example: 400x100 at scale 1.5 with render scale
     * 2 gives 1200x300.
     */
    public final Vec2 getBoxDimensions() {
        BubbleTransform transform = this.boxState;
        Vec2 vec2 = new Vec2(transform.baseTransform.size.x * transform.baseTransform.scale,
                transform.baseTransform.size.y * transform.baseTransform.scale);
        RenderContext renderContext = this.renderContext;
        if (renderContext == null) {
            return vec2;
        }
        float scale = renderContext.getScale();
        vec2.x *= scale;
        vec2.y *= scale;
        return vec2;
    }

    /**
     * The target is sized from width and height, so setCanvasSize must come first. Any old target
     * is deleted, the new one is bound and cleared to transparent black, and the scene is drawn
     * into it at once. renderTo takes the same lock, which Java monitors allow from the holding
     * thread.
     */
    public final synchronized void createRenderTarget() {
        if (this.framebuffer != 0) {
            GlUtil.deleteFramebufferAndTexture(this.framebuffer);
            this.framebuffer = 0;
        }
        this.framebuffer = GlUtil.createFramebufferWithTexture(this.width, this.height, 0x8058);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebuffer);
        GlUtil.clearWithColor(0.0f, 0.0f, 0.0f, 0.0f);
        this.renderTo(this.framebuffer, this.width, this.height);
    }

    /**
     * Rebuilds sprites and passes the current layout to the layers without updateLayout's font
     * clamp, transform sync or relayout check.
     */
    public final synchronized void refreshSprites() {
        this.updateBubbleSprite();
        this.updateBackgroundSprite();
        this.applyLayoutToLayers();
    }

    /**
     * The offscreen framebuffer keeps its old size until createRenderTarget runs again.
     */
    public final void setCanvasSize(int width, int height) {
        this.width = width;
        this.height = height;
        for (TextLayerRenderer textLayer : this.layers.getRenderers()) {
            if (textLayer != null) {
                textLayer.setCanvasSize(width, height);
            }
        }
        this.backgroundSprite.setCanvasSize(width, height);
    }

    /**
     * The style is copied into the owned instance, but each non-null layer gets the caller's
     * object directly and then the current text again. The box size is reset from the layout's
     * width and height after the layout has the new style.
     */
    public final void setWordStyle(HVEWordStyle hVEWordStyle) {
        this.wordStyle.copyFrom(hVEWordStyle);
        this.layers.setWordStyle(this.wordStyle);
        for (TextLayerRenderer textLayer : this.layers.getRenderers()) {
            if (textLayer != null) {
                textLayer.setWordStyle(hVEWordStyle);
                textLayer.setText(this.text);
            }
        }
        this.layout.setWordStyle(this.wordStyle);
        this.boxState.setSize(new Vec2(this.layout.getWidth(), this.layout.getHeight()));
    }

    /**
     * Writes the angle to both the text box and the bubble frame so they stay aligned.
     */
    public final void setBoxRotation(float rotation) {
        BubbleTransform transform = this.boxState;
        transform.baseTransform.rotation = rotation;
        transform.targetTransform.rotation = rotation;
    }

    /**
     * For each non-null layer, indices start up to end - 1 are collected in order, grouped layer
     * by layer; start >= end gives an empty group.
     */
    public final SpriteGroup getSpritesInRange(int start, int end) {
        ArrayList<MotionParams> sprites = new ArrayList<>();
        for (TextLayerRenderer textLayer : this.layers.getRenderers()) {
            if (textLayer == null) {
                continue;
            }
            for (int index = start; index < end; index++) {
                sprites.add(textLayer.getMotionParams(index));
            }
        }
        return new SpriteGroup(sprites);
    }

    /**
     * The mode goes to the bubble canvas, the background rectangle and each entry of getRenderers.
     */
    public final void setColorMode(int colorMode) {
        this.canvas.setColorMode(colorMode);
        this.backgroundSprite.setColorMode(colorMode);
        for (TextLayerRenderer renderer : this.layers.getRenderers()) {
            renderer.setColorMode(colorMode);
        }
    }

    /**
     * Read by renderTo on each call, so a change applies from the next frame.
     */
    public final void setRenderFlags(int renderFlags) {
        this.renderFlags = renderFlags;
    }

    /**
     * Null without a bubble; updateBubbleSprite makes a new sprite each time, so this must be
     * fetched again after any update.
     */
    public final MotionParams getBubbleSprite() {
        if (this.bubble != null) {
            return this.canvas.getSprite("bubble");
        }
        return null;
    }

    public final List<HVEPosition2D> getPositions() {
        return this.layout.getCorners();
    }

    /**
     * Sends the current text and style to each entry of getRenderers.
     */
    private void initLayers() {
        for (TextLayerRenderer textLayer : this.layers.getRenderers()) {
            textLayer.setText(this.text);
            textLayer.setWordStyle(this.wordStyle);
        }
    }

    /**
     * The box size is reset from the layout's dimensions after the new parameters are applied.
     */
    public final void setTypesettingParams(TypesettingParams typesettingParams) {
        this.layout.applyTypesetting(typesettingParams);
        this.boxState.setSize(new Vec2(this.layout.getWidth(), this.layout.getHeight()));
    }

    /**
     * The first non-null sprite in layer order wins; if no layer has one, the miss is logged and
     * the layout's baseLayout is returned, so the result is that value rather than a layer sprite.
     */
    public final MotionParams getSpriteForCharAt(int i) {
        for (TextLayerRenderer textLayer : this.layers.getRenderers()) {
            if (textLayer == null) {
                continue;
            }
            MotionParams spriteForCharAt = textLayer.getMotionParams(i);
            if (spriteForCharAt != null) {
                return spriteForCharAt;
            }
        }
        LogDelegate.log("getMainSpriteForCharAt no sprite at ", i, "TextScene");
        return this.layout.baseLayout;
    }

    /**
     * An unchanged string returns at once, skipping any relayout. Otherwise the text is truncated,
     * validated, sent to the layers and layout, the box is resized and the layout is rebuilt.
     */
    public final void setText(String string) {
        if (TextUtils.equals(this.text, string)) {
            return;
        }
        if (!TextUtils.isEmpty(string)) {
            StringBuilder stringBuilder = new StringBuilder();
            // Counting and stepping by code points keeps surrogate pairs whole when cutting the
            // string.
            int codePointCount = string.codePointCount(0, string.length());
            for (int i = 0; i < codePointCount; i++) {
                stringBuilder.appendCodePoint(string.codePointAt(string.offsetByCodePoints(0, i)));
                // The check runs after appending, so index 200 is still kept: at most 201 code
                // points remain. Example: 250 code points are cut to 201, while 150 are kept in
                // full.
                if (i >= 200) {
                    break;
                }
            }
            String truncated = stringBuilder.toString();
            this.text = WordEngine.getValidText(truncated, this.wordStyle, this.layout.typesettingParams);
            // Compared with the original argument, so truncation alone also produces this log
            // entry.
            if (!this.text.equals(string)) {
                BuilderUtil.appendLabel(LogMessageBuilder2.builderOf("setText origin ", string, ",valid "), this.text,
                        "TextScene");
            }
        } else {
            this.text = string;
        }
        for (TextLayerRenderer textLayer : this.layers.getRenderers()) {
            if (textLayer != null) {
                textLayer.setText(this.text);
            }
        }
        this.layout.setText(this.text);
        // The box size must follow layout.setText, since the layout's width and height depend on
        // the new text.
        this.boxState.setSize(new Vec2(this.layout.getWidth(), this.layout.getHeight()));
        this.layout.updateLayout();
        this.applyLayoutToLayers();
    }

    /**
     * Sets the singReversed flag on each non-null layer.
     */
    public final void setLayersAnimated(boolean bl) {
        for (TextLayerRenderer textLayer : this.layers.getRenderers()) {
            if (textLayer == null) {
                continue;
            }
            textLayer.singReversed = bl;
        }
    }

    /**
     * Passing the current bubble again does nothing. The old bubble is queued rather than
     * released, and the new one is taken off the queue, so choosing a bubble that was replaced
     * earlier does not free it at the next frame.
     */
    public final synchronized void setBubble(BubbleState bubbleState) {
        if (this.bubble == bubbleState) {
            return;
        }
        if (this.bubble != null) {
            this.pendingReleaseBubbles.add(this.bubble);
        }
        this.bubble = bubbleState;
        this.pendingReleaseBubbles.remove(bubbleState);
        BubbleTransform transform = this.boxState;
        transform.bubble = bubbleState;
        if (bubbleState != null) {
            // The frame width comes from the bubble image's value and its height from the image's
            // count; a missing image or a result of zero or less falls back to 500.
            transform.targetTransform.size.x = bubbleState.bubbleImage != null ? bubbleState.bubbleImage.getValue() : 0.0f;
            BoundingBox2D boundingBox2D = transform.targetTransform;
            if (boundingBox2D.size.x <= 0.0f) {
                boundingBox2D.size.x = 500.0f;
            }
            BoundingBox2D bubbleTransform = transform.targetTransform;
            bubbleTransform.size.y = transform.bubble.bubbleImage != null ? (float)transform.bubble.bubbleImage.getCount() : 0.0f;
            bubbleTransform = transform.targetTransform;
            if (bubbleTransform.size.y <= 0.0f) {
                bubbleTransform.size.y = 500.0f;
            }
            // The text box is derived from the bubble frame and the bubble's textRect, replacing
            // the previous base transform.
            transform.baseTransform = TransformUtils.computeTransform(transform.targetTransform, transform.bubble.textRect);
        }
        if (this.bubble != null) {
            BoundingBox2D boundingBox2D = this.boxState.baseTransform;
            float boxWidth = boundingBox2D.size.x;
            float boxHeight = boundingBox2D.size.y;
            TypesettingParams typesettingParams = new TypesettingParams();
            // Typesetting is redone in mode 0 with a canvas the size of the new text box,
            // truncated to whole units. Example: a 312.7 x 88.2 box gives a 312 x 88 canvas.
            typesettingParams.setCanvasSize((int)boxWidth, (int)boxHeight);
            typesettingParams.setTypesettingMode(0);
            this.layout.applyTypesetting(typesettingParams);
        }
    }

    /**
     * Without a bubble only the text box center moves. With a bubble an unchanged position returns
     * early; otherwise the frame center moves and only the text box center is taken from the
     * recomputed transform, leaving its size, scale and rotation as they were.
     */
    public final void setBoxPosition(float x, float y) {
        Vec2 boxCenter;
        BoundingBox2D transform;
        BubbleTransform bubbleTransform = this.boxState;
        if (bubbleTransform.bubble != null) {
            if (Float.compare(x, bubbleTransform.targetTransform.center.x) == 0 && Float.compare(y, bubbleTransform.targetTransform.center.y) == 0) {
                return;
            }
            transform = bubbleTransform.targetTransform;
            boxCenter = transform.center;
        }
        else {
            boxCenter = bubbleTransform.baseTransform.center;
            boxCenter.x = x;
            boxCenter.y = y;
            return;
        }
        boxCenter.x = x;
        boxCenter.y = y;
        BoundingBox2D transformed = TransformUtils.computeTransform(transform, bubbleTransform.bubble.textRect);
        bubbleTransform.baseTransform.center.x = transformed.center.x;
        bubbleTransform.baseTransform.center.y = transformed.center.y;
    }

    /**
     * With a bubble, the frame scale is the incoming drawn width over the frame width. Example:
     * size.x 300 at scale 2 is 600 wide; over a frame width of 500 that gives 1.2. Nothing changes
     * when scale, center and rotation all match. The text box then takes scale, center and
     * rotation from the recomputed transform; its size is never copied in either branch.
     */
    public final void setTransform(BoundingBox2D boundingBox2D) {
        BoundingBox2D transform;
        BubbleTransform bubbleTransform = this.boxState;
        if (bubbleTransform.bubble != null) {
            float targetScale = boundingBox2D.size.x * boundingBox2D.scale / bubbleTransform.targetTransform.size.x;
            if (Float.compare(bubbleTransform.targetTransform.scale, targetScale) == 0 && Float.compare(bubbleTransform.targetTransform.center.x, boundingBox2D.center.x) == 0 && Float.compare(bubbleTransform.targetTransform.center.y, boundingBox2D.center.y) == 0 && Float.compare(bubbleTransform.targetTransform.rotation, boundingBox2D.rotation) == 0) {
                return;
            }
            bubbleTransform.targetTransform.scale = targetScale;
            bubbleTransform.targetTransform.center.x = boundingBox2D.center.x;
            bubbleTransform.targetTransform.center.y = boundingBox2D.center.y;
            bubbleTransform.targetTransform.rotation = boundingBox2D.rotation;
            boundingBox2D = TransformUtils.computeTransform(bubbleTransform.targetTransform, bubbleTransform.bubble.textRect);
            transform = bubbleTransform.baseTransform;
        } else {
            transform = bubbleTransform.baseTransform;
            transform.scale = boundingBox2D.scale;
            transform.center.x = boundingBox2D.center.x;
            transform.center.y = boundingBox2D.center.y;
            transform.rotation = boundingBox2D.rotation;
            return;
        }
        transform.scale = boundingBox2D.scale;
        transform.center.x = boundingBox2D.center.x;
        transform.center.y = boundingBox2D.center.y;
        transform.rotation = boundingBox2D.rotation;
    }

    public final boolean fitsWithinLimit(int i, int n) {
        BubbleTransform bubbleTransform = this.boxState;
        float savedScale = bubbleTransform.bubble != null ? bubbleTransform.baseTransform.scale : bubbleTransform.baseTransform.scale;
        boolean bl = true;
        // The scale is only probed here. It is set to i divided by the current width, checked,
        // then restored to savedScale. A width of zero or less skips the check and returns true.
        float f3 = bubbleTransform.getWidth();
        if (f3 > 0.0f) {
            bubbleTransform.setScale((float)i / f3);
            f3 = bubbleTransform.baseTransform.scale;
            // The base scale is reread after setScale, since that is what the font is drawn at.
            // Example: a probed scale of 2 with font size 40 gives 80, within 600, so the result
            // is true.
            if (this.layout.getFontSize2() * f3 > 600.0f) {
                bl = false;
            }
            bubbleTransform.setScale(savedScale);
        }
        return bl;
    }

    /**
     * Bubble, background and text are drawn in that order, each only when its flag bit is set. The
     * background needs a non-zero colour and the layers need non-empty text; each layer gets the
     * context and time before drawing. Replaced bubbles and renderers are freed at the end of
     * every call that has a context, even if nothing was drawn.
     */
    public final synchronized void renderTo(int v, int v1, int v2) {
        if (this.renderContext == null) {
            SmartLog.e("TextScene", "renderTo failed, invalid render parameter");
            return;
        }
        if ((this.renderFlags & 2) != 0) {
            BubbleState bubble = this.bubble;
            if (bubble != null && bubble.bubbleImage != null) {
                SpriteScene canvas = this.canvas;
                long time = this.time;
                int state = bubble.state;
                // A zero state fetches the bubble image value at the current time; otherwise the
                // previous value is passed along. The result is used as the canvas texture id.
                if (state == 0) {
                    bubble.state = bubble.bubbleImage.getLongValue(time);
                }
                else {
                    bubble.state = bubble.bubbleImage.getLongValueAt(time, state);
                }
                canvas.setTextureId(bubble.state);
                this.canvas.draw(v, v1, v2);
            }
        }
        if ((this.renderFlags & 1) != 0) {
            if (this.wordStyle.getBackgroundColor() != 0) {
                this.backgroundSprite.setRenderContext(this.renderContext);
                this.backgroundSprite.setColor(this.wordStyle.getBackgroundColor());
                this.backgroundSprite.draw(v, v1, v2);
            }
            if (!TextUtils.isEmpty(this.text)) {
                Iterator<TextLayerRenderer> iterator = this.layers.getRenderers().iterator();
                while (iterator.hasNext()) {
                    TextLayerRenderer textLayer = iterator.next();
                    if (textLayer == null) {
                        continue;
                    }
                    textLayer.setRenderContext(this.renderContext);
                    textLayer.setTime(this.time);
                    textLayer.draw(v, v1, v2);
                }
            }
        }
        this.releasePendingBubbles();
        this.layers.releasePendingRenderers();
    }

    /**
     * Passing null turns off drawing in renderTo and the render-scale step in the getters.
     */
    public final void setRenderParams(RenderContext renderContext) {
        this.renderContext = renderContext;
    }

    /**
     * The value goes to the bubble image and to each layer's setScalePercent; unlike
     * setScalePercent, the scalePercent field and the layout are left unchanged.
     */
    public final void setOpacity(int int1) {
        if (this.bubble != null
                && this.bubble.bubbleImage != null) {
            this.bubble.bubbleImage.setValue(int1);
        }
        Iterator<TextLayerRenderer> iterator = this.layers.getRenderers().iterator();
        while (iterator.hasNext()) {
            TextLayerRenderer textLayer = iterator.next();
            if (textLayer == null) {
                continue;
            }
            textLayer.setScalePercent(int1);
        }
    }

    /**
     * Sets the singAnimated flag on each non-null layer.
     */
    public final void setLayersHidden(boolean bl) {
        for (TextLayerRenderer textLayer : this.layers.getRenderers()) {
            if (textLayer == null) {
                continue;
            }
            textLayer.singAnimated = bl;
        }
    }

    /**
     * Read under the instance lock, so it does not overlap setBubble or release.
     */
    public final synchronized BubbleState getBubbleState() {
        BubbleState bubbleState;
        bubbleState = this.bubble;
        return bubbleState;
    }

    public final String getText() {
        return this.text;
    }

    public final Vec2 getPosition() {
        return this.boxState.getPosition();
    }

    public final int getLineCount() {
        return this.boxState.getWidth();
    }

    /**
     * Returns the owned instance itself; changing it does not trigger a relayout or reach the
     * layers until setWordStyle or updateLayout runs.
     */
    public final HVEWordStyle getWordStyle() {
        return this.wordStyle;
    }
}
