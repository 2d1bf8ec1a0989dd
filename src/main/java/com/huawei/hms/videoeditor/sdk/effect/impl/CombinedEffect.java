/*
 * Combines several child effects (blend, colour filter or shader) loaded from one effect directory
 * and plays them as a single looping effect. loadEffect reads effect.json into a bean whose inner
 * entries give each child a start and end fraction of the loop. If that file does not parse, a
 * single child is chosen from the material type and given the whole loop. Changing the start, end
 * or position recomputes every child's window, and onDrawFrame wraps the frame time into the loop
 * and draws the children whose window holds it. Key-frame, value, update and release calls are
 * passed on to the children.
 */
package com.huawei.hms.videoeditor.sdk.effect.impl;

import com.huawei.hms.videoeditor.apk.support.ComplainJsonSerializer;
import com.huawei.hms.videoeditor.apk.support.GsonOption;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.effect.HVEKeyFrameAbilityEffect;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderThread.RenderHandler;
import com.huawei.hms.videoeditor.sdk.keyframe.HVEKeyFrame;
import com.huawei.hms.videoeditor.sdk.keyframe.KeyFrameHolder;
import com.huawei.hms.videoeditor.sdk.render.KeyFrameAware;
import com.huawei.hms.videoeditor.sdk.render.EffectConfigParser;
import com.huawei.hms.videoeditor.sdk.render.EffectMaterialAnalyzer;
import com.huawei.hms.videoeditor.sdk.render.PathUtil;
import com.huawei.hms.videoeditor.sdk.render.PropertyHelper;
import com.huawei.hms.videoeditor.sdk.render.ReleasableEffect;
import com.huawei.hms.videoeditor.sdk.render.RenderContext;
import com.huawei.hms.videoeditor.sdk.render.UpdateParams;
import com.huawei.hms.videoeditor.sdk.render.BlendEffect;
import com.huawei.hms.videoeditor.sdk.v1.json.EffectMaterial;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public final class CombinedEffect extends HVEKeyFrameAbilityEffect implements ReleasableEffect, KeyFrameAware {

    /**
     * Child effects, kept index-aligned with bean.innerEffects: applyTiming pairs effects.get(i)
     * with innerEffects.get(i), so both lists must be built in the same order.
     */
    private final ArrayList effects = new ArrayList<>();

    private CombinedEffectBean bean;

    public CombinedEffect(WeakReference<HuaweiVideoEditor> editorWeakReference, Options options) {
        super(editorWeakReference, options, HVEEffectType.NORMAL);
        loadEffect(options.getEffectPath());
    }

    private void loadEffect(String path) {
        // Configuration lives in effect.json inside the effect directory; it is parsed with the
        // UseBigDecimal option cleared from the default parser features.
        String property = PropertyHelper.getProperty(path, "/effect.json");
        CombinedEffectBean combinedEffectBean = EffectConfigParser
            .parseJsonFile(property, CombinedEffectBean.class,
                ComplainJsonSerializer.parserFeatures & ~GsonOption.UseBigDecimal.mask);
        this.bean = combinedEffectBean;
        if (combinedEffectBean != null) {
            // From here on, each inner entry becomes one child whose directory is the effect
            // directory joined with the entry's relative path; the type "blend" or "filter" picks
            // the class, and any other type becomes a ShaderEffect.
            this.mEffectType = effectTypeParse(combinedEffectBean.effectType);
            for (CombinedEffectBean.InnerEffect innerEffect : this.bean.innerEffects) {
                if ("blend".equals(innerEffect.type)) {
                    this.effects.add(new BlendEffect(getWeakEditor(), new HVEEffect.Options("", "", PathUtil
                            .joinPath(path, "/").append(innerEffect.path).toString())));
                } else if ("filter".equals(innerEffect.type)) {
                    this.effects.add(new ColorFilterEffect(getWeakEditor(), new HVEEffect.Options("", "",
                            PathUtil.joinPath(path, "/").append(innerEffect.path)
                                    .toString())));
                } else {
                    ShaderEffect shaderEffect = new ShaderEffect(getWeakEditor(), new HVEEffect.Options("", "",
                            PathUtil.joinPath(path, "/").append(innerEffect.path)
                                    .toString()));
                    // Each config value is cast straight to Integer, Float or String, so the
                    // parsed JSON must already hold values of those exact types.
                    for (CombinedEffectBean.InnerEffect.Config config : innerEffect.intConfigs) {
                        shaderEffect.setIntVal(config.name, ((Integer) config.value).intValue());
                    }
                    for (CombinedEffectBean.InnerEffect.Config config2 : innerEffect.floatConfigs) {
                        shaderEffect.setFloatVal(config2.name, ((Float) config2.value).floatValue());
                    }
                    for (CombinedEffectBean.InnerEffect.Config config3 : innerEffect.stringConfigs) {
                        shaderEffect.setStringVal(config3.name, (String) config3.value);
                    }
                    this.effects.add(shaderEffect);
                }
            }
            return;
        }
        // Fallback when effect.json is missing or unparsable: an empty bean is used so
        // computeDuration and applyTiming can still read it.
        this.bean = new CombinedEffectBean();
        EffectMaterialAnalyzer analyzer = EffectMaterialAnalyzer.create(this.mOptions.getEffectPath());
        if (analyzer == null) {
            return;
        }
        EffectMaterial material = analyzer.getMaterial();
        if (material == null) {
            return;
        }
        if (material.getType().equals("filter")) {
            this.effects.add(new ColorFilterEffect(getWeakEditor(), this.mOptions));
            this.mEffectType = HVEEffectType.FILTER;
        } else if (material.getType().equals("shader")) {
            // A shader material whose shader bean has type "image" is drawn as a BlendEffect, and
            // any other shader type as a ShaderEffect; either way the effect type becomes NORMAL.
            if (EffectMaterialAnalyzer.create(this.mOptions.getEffectPath()).getShaderBean().getType()
                    .equals("image")) {
                this.effects.add(new BlendEffect(getWeakEditor(), this.mOptions));
            } else {
                this.effects.add(new ShaderEffect(getWeakEditor(), this.mOptions));
            }
            this.mEffectType = HVEEffectType.NORMAL;
        }
        // One inner entry spanning progress 0 to 1 gives the single child the whole loop in
        // applyTiming.
        CombinedEffectBean.InnerEffect innerEffect2 = new CombinedEffectBean.InnerEffect();
        innerEffect2.startProgress = 0.0f;
        innerEffect2.endProgress = 1.0f;
        this.bean.innerEffects.add(innerEffect2);
    }

    private long computeDuration() {
        // loopDuration is scaled by 1000, so 0.5 gives 500; a zero loop falls back to the effect's
        // full length, e.g. start 1000 and end 4000 give 3000.
        long j = (long) (this.bean.loopDuration * 1000.0f);
        return j == 0 ? getEndTime() - getStartTime() : j;
    }

    private void applyTiming() {
        if (this.bean == null) {
            return;
        }
        float computeDuration = computeDuration();
        // Each child window is the effect start plus its fractions of the loop: start 1000, loop
        // 500 and progress 0.2 to 0.6 give 1100 to 1300.
        for (int i = 0; i < this.effects.size(); i++) {
            ((ReleasableEffect) this.effects.get(i)).setStartTime(
                    (long) (this.bean.innerEffects.get(i).startProgress * computeDuration + getStartTime()));
            ((ReleasableEffect) this.effects.get(i)).setEndTime(
                    (long) (this.bean.innerEffects.get(i).endProgress * computeDuration + getStartTime()));
        }
    }

    @Override
    public final boolean addKeyFrame() {
        boolean addKeyFrame = super.addKeyFrame();
        // Shares the current holder with every key-frame-aware child so their values are recorded
        // through the same holder.
        attachKeyFrameHolder(this.keyFrameHolder);
        return addKeyFrame;
    }

    @Override
    public final void attachKeyFrameHolder(KeyFrameHolder keyFrameHolder) {
        Iterator<ReleasableEffect> it = this.effects.iterator();
        while (it.hasNext()) {
            ReleasableEffect next = it.next();
            if (next instanceof KeyFrameAware) {
                ((KeyFrameAware) next).attachKeyFrameHolder(keyFrameHolder);
            }
        }
    }

    @Override
    public final synchronized float getFloatVal(String key) {
        Iterator<ReleasableEffect> it = this.effects.iterator();
        // Reads come from the first child only; with no children the result is 0.
        if (!it.hasNext()) {
            return 0.0f;
        }
        return ((HVEEffect) it.next()).getFloatVal(key);
    }

    @Override
    public final synchronized void movePosition(long j) {
        super.movePosition(j);
        // The position change moves the effect's start and end, so the children's absolute windows
        // have to be rebuilt.
        applyTiming();
    }

    @Override
    public final void onDrawFrame(long j, RenderContext renderContext) {
        // No frames are drawn at or after the end time, and a zero loop is skipped so the modulo
        // below cannot divide by zero.
        if (j >= getEndTime()) {
            return;
        }
        if (computeDuration() == 0) {
            return;
        }
        // The frame time is wrapped into the first loop: start 1000, loop 500 and frame 2300 give
        // offset 300 and local time 1300. Java's remainder keeps the sign of the dividend, so a
        // frame before the start stays before it.
        long startTime = (j - getStartTime()) % computeDuration();
        long startTime2 = getStartTime() + startTime;
        Iterator<ReleasableEffect> it = this.effects.iterator();
        while (it.hasNext()) {
            ReleasableEffect next = it.next();
            // Child windows are half-open, so a child ending at 1300 is not drawn at 1300 while
            // one starting there is.
            if (startTime2 >= next.getStartTime() && startTime2 < next.getEndTime()) {
                next.onDrawFrame(startTime2, renderContext);
            }
        }
    }

    @Override
    public final void onTravelKeyFrame(HVEKeyFrame hVEKeyFrame, int i) {
        Iterator<ReleasableEffect> it = this.effects.iterator();
        while (it.hasNext()) {
            ReleasableEffect next = it.next();
            if (next instanceof KeyFrameAware) {
                ((KeyFrameAware) next).onTravelKeyFrame(hVEKeyFrame, i);
            }
        }
    }

    @Override
    public final void release(RenderHandler renderHandler) {
        // With no render handler nothing is released.
        if (renderHandler == null) {
            return;
        }
        SmartLog.d("CombinedEffect", "release");
        Iterator<ReleasableEffect> it = this.effects.iterator();
        while (it.hasNext()) {
            it.next().release(renderHandler);
        }
    }

    @Override
    public final void restoreFromKeyFrame(long j, HVEKeyFrame hVEKeyFrame, HVEKeyFrame hVEKeyFrame2) {
        Iterator<ReleasableEffect> it = this.effects.iterator();
        while (it.hasNext()) {
            ReleasableEffect next = it.next();
            if (next instanceof KeyFrameAware) {
                ((KeyFrameAware) next).restoreFromKeyFrame(j, hVEKeyFrame, hVEKeyFrame2);
            }
        }
    }

    @Override
    public final void saveToKeyFrame(HVEKeyFrame hVEKeyFrame) {
        Iterator<ReleasableEffect> it = this.effects.iterator();
        while (it.hasNext()) {
            ReleasableEffect next = it.next();
            if (next instanceof KeyFrameAware) {
                ((KeyFrameAware) next).saveToKeyFrame(hVEKeyFrame);
            }
        }
    }

    @Override
    public final synchronized void setEndTime(long j) {
        super.setEndTime(j);
        applyTiming();
    }

    @Override
    public final synchronized void setFloatVal(String key, float val) {
        Iterator<ReleasableEffect> it = this.effects.iterator();
        // Writes go to every child, while getFloatVal reads back only the first one.
        while (it.hasNext()) {
            ((HVEEffect) it.next()).setFloatVal(key, val);
        }
    }

    @Override
    public final synchronized void setStartTime(long j) {
        super.setStartTime(j);
        // The new start shifts every child window, since they are all offsets from getStartTime().
        applyTiming();
    }

    @Override
    public final void update(long j, UpdateParams updateParams) {
        // Key frames are evaluated for this time before the children are updated, so they see the
        // interpolated values.
        updateKeyFrames(j);
        Iterator<ReleasableEffect> it = this.effects.iterator();
        while (it.hasNext()) {
            it.next().update(j, updateParams);
        }
    }
}
