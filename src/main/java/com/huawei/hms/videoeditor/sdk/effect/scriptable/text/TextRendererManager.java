/*
 * Keeps the renderers for one text. A base renderer draws the emoji atlas. The effect renderers
 * come either from three fixed slots built from the word style or, once an effect factory is set,
 * from the factory's effect list. getRenderers returns the effect renderers in order with the base
 * renderer last. Replaced renderers are not released at once but parked in pendingReleases until
 * releasePendingRenderers or release runs; every public method besides the constructor is
 * synchronized.
 */
package com.huawei.hms.videoeditor.sdk.effect.scriptable.text;

import com.huawei.hms.videoeditor.sdk.bean.HVEWordStyle;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.Vec2;
import com.huawei.hms.videoeditor.sdk.render.KtvLyricRenderer;
import com.huawei.hms.videoeditor.sdk.render.TextEffectFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public final class TextRendererManager {
    private HVEWordStyle wordStyle = new HVEWordStyle();

    /**
     * Fixed slots: index 0 shadow, 1 stroke, 2 font color; a slot is null when its builder
     * returned null for the style.
     */
    private TextLayerRenderer[] effectRenderers;

    /**
     * Renderers from the effect factory. While this list is non-empty, setWordStyle leaves the
     * slots alone.
     */
    private ArrayList layerRenderers;

    /**
     * Renderers taken out of use but not yet released.
     */
    private HashSet pendingReleases;

    private TextEffectFactory effectFactory;

    /**
     * Present until release and placed last in every getRenderers list.
     */
    private TextLayerRenderer baseRenderer;

    public TextRendererManager() {
        this.effectRenderers = new TextLayerRenderer[3];
        this.layerRenderers = new ArrayList();
        this.pendingReleases = new HashSet();
        this.baseRenderer = this.createBaseRenderer();
        this.initRenderers();
    }

    /**
     * With no factory, fills the slots from the current word style, leaving a slot null when its
     * builder returns null. With a factory, appends one renderer per factory effect, in list
     * order.
     */
    private void initRenderers() {
        KtvLyricRenderer ktvLyricRenderer;
        TextEffectFactory textEffectFactory = this.effectFactory;
        if (textEffectFactory == null) {
            ktvLyricRenderer = TextEffectFactory.buildShadowEffect(this.wordStyle);
            if (ktvLyricRenderer != null) {
                this.effectRenderers[0] = new TextLayerRenderer(ktvLyricRenderer);
            }
            if ((ktvLyricRenderer = TextEffectFactory.buildStrokeEffect(this.wordStyle)) != null) {
                this.effectRenderers[1] = new TextLayerRenderer(ktvLyricRenderer);
            }
            if ((ktvLyricRenderer = TextEffectFactory.buildFontColorEffect(this.wordStyle)) != null) {
                this.effectRenderers[2] = new TextLayerRenderer(ktvLyricRenderer);
            }
        } else {
            for (KtvLyricRenderer effect : (ArrayList<KtvLyricRenderer>) textEffectFactory.effects) {
                TextLayerRenderer textLayerRenderer = new TextLayerRenderer(effect);
                this.layerRenderers.add(textLayerRenderer);
            }
        }
    }

    /**
     * In slot mode, a shadow blur switching between zero and non-zero (for example 0 to 2) retires
     * slot 0, so the next step builds a new renderer instead of updating the old one. The style is
     * stored in both modes for later initRenderers calls.
     */
    public final synchronized void setWordStyle(HVEWordStyle hVEWordStyle) {
        if (this.layerRenderers.isEmpty()) {
            boolean bl = this.wordStyle.getShadowBlur() != 0.0f && hVEWordStyle.getShadowBlur() == 0.0f || hVEWordStyle.getShadowBlur() != 0.0f && this.wordStyle.getShadowBlur() == 0.0f;
            if (bl) {
                TextLayerRenderer[] textLayerRendererArray = this.effectRenderers;
                TextLayerRenderer textLayerRenderer = textLayerRendererArray[0];
                if (textLayerRenderer != null) {
                    this.pendingReleases.add(textLayerRenderer);
                    this.effectRenderers[0] = null;
                }
            }
            KtvLyricRenderer ktvLyricRenderer = TextEffectFactory.buildShadowEffect(hVEWordStyle);
            this.updateRenderer(ktvLyricRenderer, 0);
            ktvLyricRenderer = TextEffectFactory.buildStrokeEffect(hVEWordStyle);
            this.updateRenderer(ktvLyricRenderer, 1);
            ktvLyricRenderer = TextEffectFactory.buildFontColorEffect(hVEWordStyle);
            this.updateRenderer(ktvLyricRenderer, 2);
        }
        this.wordStyle.copyFrom(hVEWordStyle);
    }

    /**
     * Builds a new list on each call; slot mode skips null slots.
     */
    public final synchronized List<TextLayerRenderer> getRenderers() {
        List<TextLayerRenderer> list = new ArrayList<>();
        if (this.layerRenderers.isEmpty()) {
            for (int n = 0; n < this.effectRenderers.length; ++n) {
                TextLayerRenderer textLayerRenderer = this.effectRenderers[n];
                if (textLayerRenderer == null) continue;
                list.add(textLayerRenderer);
            }
        } else {
            list.addAll((Collection<TextLayerRenderer>) this.layerRenderers);
        }
        list.add(this.baseRenderer);
        return list;
    }

    /**
     * Releases every live and pending renderer. The base renderer is set to null, so the manager
     * must not be used afterwards.
     */
    public final synchronized void release() {
        for (TextLayerRenderer textLayerRenderer : (ArrayList<TextLayerRenderer>) this.layerRenderers) {
            textLayerRenderer.release();
        }
        this.layerRenderers.clear();
        for (int n = 0; n < this.effectRenderers.length; ++n) {
            TextLayerRenderer textLayerRenderer = this.effectRenderers[n];
            if (textLayerRenderer == null) continue;
            textLayerRenderer.release();
            this.effectRenderers[n] = null;
        }
        this.baseRenderer.release();
        this.baseRenderer = null;
        this.releasePendingRenderers();
    }

    /**
     * Null entries are skipped, and the set is emptied afterwards.
     */
    public final synchronized void releasePendingRenderers() {
        for (TextLayerRenderer textLayerRenderer : (HashSet<TextLayerRenderer>) this.pendingReleases) {
            if (textLayerRenderer == null) continue;
            textLayerRenderer.release();
        }
        this.pendingReleases.clear();
    }

    /**
     * The same factory again is a no-op. Otherwise all effect renderers of both modes are retired
     * to pendingReleases and rebuilt, while the base renderer stays; null returns to slot mode.
     */
    public final synchronized void setEffectFactory(TextEffectFactory textEffectFactory) {
        TextLayerRenderer textLayerRenderer;
        if (this.effectFactory == textEffectFactory) {
            return;
        }
        this.pendingReleases.addAll(this.layerRenderers);
        this.layerRenderers.clear();
        for (int n = 0; n < this.effectRenderers.length; ++n) {
            textLayerRenderer = this.effectRenderers[n];
            if (textLayerRenderer == null) continue;
            this.pendingReleases.add(textLayerRenderer);
            this.effectRenderers[n] = null;
        }
        this.effectFactory = textEffectFactory;
        this.initRenderers();
    }

    /**
     * The base renderer is marked ready with fadeAlpha 1, so its layer draws only emoji glyphs
     * from the emoji bitmap. Its fragment shader samples the atlas and scales alpha by the
     * interpolated opacity.
     */
    private TextLayerRenderer createBaseRenderer() {
        KtvLyricRenderer ktvLyricRenderer = new KtvLyricRenderer();
        ktvLyricRenderer.fadeAlpha = 1.0f;
        ktvLyricRenderer.ready = true;
        ktvLyricRenderer.fragmentShaderSource = "" + "precision mediump float;" + "uniform sampler2D atlas;" + "varying vec2 textureCoordinate;" + "varying float opacity;" + "void main() {" + "gl_FragColor = texture2D(atlas, textureCoordinate);" + "gl_FragColor.a *= opacity;" + "}";
        return new TextLayerRenderer(ktvLyricRenderer);
    }

    /**
     * A null effect retires the slot's renderer, and an empty slot gets a new one. An existing
     * renderer keeps its shaders and text but takes the new layer count, sing-progress values and
     * vertex buffer. singProgress is copied by component, so the two Vec2 objects stay separate.
     */
    private void updateRenderer(KtvLyricRenderer ktvLyricRenderer, int n) {
        if (ktvLyricRenderer == null) {
            TextLayerRenderer[] textLayerRendererArray = this.effectRenderers;
            TextLayerRenderer textLayerRenderer3 = textLayerRendererArray[n];
            if (textLayerRenderer3 != null) {
                this.pendingReleases.add(textLayerRenderer3);
                this.effectRenderers[n] = null;
            }
        } else {
            TextLayerRenderer[] textLayerRendererArray = this.effectRenderers;
            TextLayerRenderer textLayerRenderer2 = textLayerRendererArray[n];
            if (textLayerRenderer2 == null) {
                textLayerRendererArray[n] = new TextLayerRenderer(ktvLyricRenderer);
            } else {
                KtvLyricRenderer ktvLyricRenderer2 = textLayerRenderer2.lyricRenderer;
                ktvLyricRenderer2.layerCount = ktvLyricRenderer.layerCount;
                Vec2 vec2 = ktvLyricRenderer2.singProgress;
                Vec2 source = ktvLyricRenderer.singProgress;
                vec2.x = source.x;
                vec2.y = source.y;
                ktvLyricRenderer2.vertexBuffer = ktvLyricRenderer.vertexBuffer;
            }
        }
    }
}
