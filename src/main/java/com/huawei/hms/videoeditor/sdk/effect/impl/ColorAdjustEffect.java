/*
 * Applies up to twelve colour adjustments to the frame buffer that the render context supplies,
 * each one driven by a named float in the base effect's float map. The constructor seeds every key
 * with 0. On each draw, onDrawFrame reads each value and runs the matching GL filter only when
 * that value is non-zero, in a fixed order. Keyframes flow both ways: saveToKeyFrame and
 * onTravelKeyFrame copy the current values out, while restoreFromKeyFrame interpolates two
 * keyframes and writes the result back. The filters are created lazily on the first usable draw
 * and freed on the render handler's thread by release, which nulls them so a later draw rebuilds
 * them.
 */
package com.huawei.hms.videoeditor.sdk.effect.impl;

import android.opengl.GLES20;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.effect.HVEKeyFrameAbilityEffect;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderThread.RenderHandler;
import com.huawei.hms.videoeditor.sdk.keyframe.EffectKeyFrame;
import com.huawei.hms.videoeditor.sdk.keyframe.HVEKeyFrame;
import com.huawei.hms.videoeditor.sdk.keyframe.KeyFrameHolder;
import com.huawei.hms.videoeditor.sdk.render.ColorBrightFilter;
import com.huawei.hms.videoeditor.sdk.render.ColorContrastRenderer;
import com.huawei.hms.videoeditor.sdk.render.ColorFadeAdjustFilter;
import com.huawei.hms.videoeditor.sdk.render.ColorFadeFilter;
import com.huawei.hms.videoeditor.sdk.render.ColorFadeFilter2;
import com.huawei.hms.videoeditor.sdk.render.ColorFadeFilter3;
import com.huawei.hms.videoeditor.sdk.render.ColorGrainFilter;
import com.huawei.hms.videoeditor.sdk.render.ColorHueFilter;
import com.huawei.hms.videoeditor.sdk.render.ColorShadowsFilter;
import com.huawei.hms.videoeditor.sdk.render.ColorSharpenFilter;
import com.huawei.hms.videoeditor.sdk.render.ColorTempFilter;
import com.huawei.hms.videoeditor.sdk.render.KeyFrameAware;
import com.huawei.hms.videoeditor.sdk.render.KeyFrameInterpolator;
import com.huawei.hms.videoeditor.sdk.render.LogHelper;
import com.huawei.hms.videoeditor.sdk.render.MessageBuilder;
import com.huawei.hms.videoeditor.sdk.render.ReleasableEffect;
import com.huawei.hms.videoeditor.sdk.render.RenderContext;
import com.huawei.hms.videoeditor.sdk.render.SaturationFilter;
import com.huawei.hms.videoeditor.sdk.render.UpdateParams;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataEffect;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Through KeyFrameAware the keyframe holder calls back into this effect, and through
 * ReleasableEffect its owner frees the GL filters. Both paths use mask 4 and the same twelve keys,
 * which also appear in the constructor, onDrawFrame, onTravelKeyFrame, restoreFromKeyFrame,
 * saveToKeyFrame and setFloatVal, so adding a key means touching each of these.
 */
public class ColorAdjustEffect extends HVEKeyFrameAbilityEffect implements ReleasableEffect, KeyFrameAware {
    private static final String TAG = "ColorAdjustEffect";

    /**
     * Each filter field stays null until the first onDrawFrame that gets past the editor and frame
     * buffer checks. It is set back to null by the task posted from release.
     */
    private ColorHueFilter hueFilter;

    private ColorBrightFilter brightnessFilter;

    private ColorContrastRenderer contrastFilter;

    private SaturationFilter saturationFilter;

    private ColorTempFilter temperatureFilter;

    private ColorSharpenFilter sharpnessFilter;

    private ColorFadeAdjustFilter fadeFilter;

    private ColorFadeFilter exposureFilter;

    private ColorGrainFilter grainFilter;

    private ColorFadeFilter2 highlightFilter;

    private ColorShadowsFilter shadowsFilter;

    private ColorFadeFilter3 vignetteFilter;

    /**
     * Copied from the render context on every draw; the draw stops early when it is 0.
     */
    private int frameBufferId;

    private int width;

    private int height;

    /**
     * These cached values are overwritten from the float map on every draw and are read only
     * inside onDrawFrame. The float map, not these fields, is the source of truth.
     */
    private float hueAdjustValue;

    private float brightnessValue;

    private float contrastValue;

    private float saturationValue;

    private float temperatureValue;

    private float sharpnessValue;

    private float fadeValue;

    private float exposureValue;

    private float grainValue;

    private float highlightValue;

    private float shadowsValue;

    private float vignetteValue;

    /**
     * The keys are seeded with super.setFloatVal so that this class's override is bypassed. As a
     * result, no keyframe travel is requested and no change is recorded while the defaults are
     * written. A fresh effect therefore draws nothing until some value leaves 0.
     */
    public ColorAdjustEffect(WeakReference<HuaweiVideoEditor> weakEditor, HVEEffect.Options options) {
        super(weakEditor, options, HVEEffect.HVEEffectType.ADJUST);
        super.setFloatVal("HueAdjust", 0.0f);
        super.setFloatVal("Brightness", 0.0f);
        super.setFloatVal("Contrast", 0.0f);
        super.setFloatVal("Saturation", 0.0f);
        super.setFloatVal("Temperature", 0.0f);
        super.setFloatVal("Sharpness", 0.0f);
        super.setFloatVal("fade", 0.0f);
        super.setFloatVal("exposure", 0.0f);
        super.setFloatVal("grain", 0.0f);
        super.setFloatVal("highlight", 0.0f);
        super.setFloatVal("shadows", 0.0f);
        super.setFloatVal("vignette", 0.0f);
    }

    @Override
    public final void attachKeyFrameHolder(KeyFrameHolder holder) {
        if (keyFrameHolder != null) {
            SmartLog.w(TAG, "attachKeyFrameHolder replace key frame holder");
        }
        keyFrameHolder = holder;
        if (keyFrameHolder != null) {
            // Mask 4 is the only mask that onTravelKeyFrame accepts. Asking the new holder to walk
            // its keyframes lets each one receive the current values.
            keyFrameHolder.requestTravelKeyFrame(4);
        }
    }

    @Override
    public final void onDrawFrame(long timestamp, RenderContext context) {
        // The editor is held weakly; once it has been collected, or has no Android context, the
        // frame passes through untouched.
        HuaweiVideoEditor editor = getWeakEditor().get();
        if (editor == null || editor.getContext() == null) {
            return;
        }
        frameBufferId = context.getFrameBufferId();
        // In GL, framebuffer 0 is the default window surface, so a context without an offscreen
        // target gets no adjustments.
        if (frameBufferId == 0) {
            return;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId);
        int[] textureId = new int[1];
        GLES20.glGetFramebufferAttachmentParameteriv(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
            GLES20.GL_FRAMEBUFFER_ATTACHMENT_OBJECT_NAME, textureId, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        // Width and height are taken fresh on each frame, so a resized context is rendered at its
        // new size even though the filters are reused.
        width = context.getWidth();
        height = context.getHeight();
        LogHelper.appendAndLog(MessageBuilder.create("onDrawFrame:  width: ").append(width).append(" hegith: "),
            height, TAG);
        // Each filter receives the frame buffer id at construction. Because of the null checks, a
        // filter built on an earlier frame keeps the id it was given then, even if a later context
        // reports a different one.
        if (hueFilter == null) {
            hueFilter = new ColorHueFilter(editor.getContext(), frameBufferId);
        }
        if (brightnessFilter == null) {
            brightnessFilter = new ColorBrightFilter(frameBufferId);
        }
        if (contrastFilter == null) {
            contrastFilter = new ColorContrastRenderer(frameBufferId);
        }
        if (saturationFilter == null) {
            saturationFilter = new SaturationFilter(frameBufferId);
        }
        if (temperatureFilter == null) {
            temperatureFilter = new ColorTempFilter(frameBufferId);
        }
        if (sharpnessFilter == null) {
            sharpnessFilter = new ColorSharpenFilter(frameBufferId);
        }
        if (fadeFilter == null) {
            fadeFilter = new ColorFadeAdjustFilter(frameBufferId);
        }
        if (exposureFilter == null) {
            exposureFilter = new ColorFadeFilter(frameBufferId);
        }
        if (grainFilter == null) {
            grainFilter = new ColorGrainFilter(frameBufferId);
        }
        if (highlightFilter == null) {
            highlightFilter = new ColorFadeFilter2(frameBufferId);
        }
        if (shadowsFilter == null) {
            shadowsFilter = new ColorShadowsFilter(frameBufferId);
        }
        if (vignetteFilter == null) {
            vignetteFilter = new ColorFadeFilter3(frameBufferId);
        }
        // Every value is read from the float map on each frame, so keyframe interpolation and
        // setFloatVal both take effect on the next draw. An exact 0 skips that filter entirely.
        // For example, Brightness 0.0 costs no draw call, while 0.01 runs the brightness pass. The
        // passes run in the order written here.
        hueAdjustValue = getFloatVal("HueAdjust");
        if (hueAdjustValue != 0) {
            hueFilter.setHue(hueAdjustValue);
            hueFilter.render(width, height, context);
            CommonUtils.logWithValue(new StringBuilder().append("onDrawFrame hueAdjust:"), hueAdjustValue, TAG);
        }
        brightnessValue = getFloatVal("Brightness");
        if (brightnessValue != 0) {
            brightnessFilter.setBrightness(brightnessValue);
            brightnessFilter.drawFrame(width, height, context);
            CommonUtils.logWithValue(new StringBuilder().append("onDrawFrame mBrightness:"), brightnessValue, TAG);
        }
        contrastValue = getFloatVal("Contrast");
        if (contrastValue != 0) {
            contrastFilter.setContrast(contrastValue);
            contrastFilter.draw(width, height, context);
            CommonUtils.logWithValue(new StringBuilder().append("onDrawFrame mContrast:"), contrastValue, TAG);
        }
        saturationValue = getFloatVal("Saturation");
        if (saturationValue != 0) {
            saturationFilter.setSaturation(saturationValue);
            saturationFilter.render(width, height, context);
            CommonUtils.logWithValue(new StringBuilder().append("onDrawFrame mSaturation:"), saturationValue, TAG);
        }
        temperatureValue = getFloatVal("Temperature");
        if (temperatureValue != 0) {
            // The temperature value is passed to the filter's setTint call.
            temperatureFilter.setTint(temperatureValue);
            temperatureFilter.drawFrame(width, height, context);
            CommonUtils.logWithValue(new StringBuilder().append("onDrawFrame mTemperature:"), temperatureValue,
                TAG);
        }
        sharpnessValue = getFloatVal("Sharpness");
        if (sharpnessValue != 0) {
            sharpnessFilter.setSharpness(sharpnessValue);
            sharpnessFilter.draw(width, height, context);
            CommonUtils.logWithValue(new StringBuilder().append("onDrawFrame mSharpness:"), sharpnessValue, TAG);
        }
        fadeValue = getFloatVal("fade");
        if (fadeValue != 0) {
            fadeFilter.setFadeLevel(fadeValue);
            fadeFilter.render(width, height, context);
            CommonUtils.logWithValue(new StringBuilder().append("onDrawFrame mFade:"), fadeValue, TAG);
        }
        exposureValue = getFloatVal("exposure");
        if (exposureValue != 0) {
            // The exposure, fade and highlight values all go through a setFadeLevel call, each on
            // its own filter instance.
            exposureFilter.setFadeLevel(exposureValue);
            exposureFilter.render(width, height, context);
            CommonUtils.logWithValue(new StringBuilder().append("onDrawFrame mExposure:"), exposureValue, TAG);
        }
        grainValue = getFloatVal("grain");
        if (grainValue != 0) {
            // Grain is the one pass driven through renderFrame after setGrainStrength; vignette
            // also uses renderFrame below.
            grainFilter.setGrainStrength(grainValue);
            grainFilter.renderFrame(width, height, context);
            CommonUtils.logWithValue(new StringBuilder().append("onDrawFrame mGrain:"), grainValue, TAG);
        }
        highlightValue = getFloatVal("highlight");
        if (highlightValue != 0) {
            highlightFilter.setFadeLevel(highlightValue);
            highlightFilter.drawColorFade(width, height, context);
            CommonUtils.logWithValue(new StringBuilder().append("onDrawFrame mHighlight:"), highlightValue, TAG);
        }
        shadowsValue = getFloatVal("shadows");
        if (shadowsValue != 0) {
            shadowsFilter.setShadows(shadowsValue);
            shadowsFilter.render(width, height, context);
            CommonUtils.logWithValue(new StringBuilder().append("onDrawFrame mShadows:"), shadowsValue, TAG);
        }
        vignetteValue = getFloatVal("vignette");
        if (vignetteValue != 0) {
            vignetteFilter.setFadeAmount(vignetteValue);
            vignetteFilter.renderFrame(width, height, context);
            CommonUtils.logWithValue(new StringBuilder().append("onDrawFrame mVignette:"), vignetteValue, TAG);
        }
    }

    @Override
    public final void onTravelKeyFrame(HVEKeyFrame keyFrame, int mask) {
        if (mask != 4 || !(keyFrame instanceof EffectKeyFrame)) {
            return;
        }
        EffectKeyFrame effectKeyFrame = (EffectKeyFrame) keyFrame;
        // This copies each of the twelve current values into the keyframe through the
        // not-overwrite variant, whereas saveToKeyFrame uses toKeyFrameFloat.
        toKeyFrameFloatNotOverwrite(effectKeyFrame, "HueAdjust");
        toKeyFrameFloatNotOverwrite(effectKeyFrame, "Brightness");
        toKeyFrameFloatNotOverwrite(effectKeyFrame, "Contrast");
        toKeyFrameFloatNotOverwrite(effectKeyFrame, "Saturation");
        toKeyFrameFloatNotOverwrite(effectKeyFrame, "Temperature");
        toKeyFrameFloatNotOverwrite(effectKeyFrame, "Sharpness");
        toKeyFrameFloatNotOverwrite(effectKeyFrame, "fade");
        toKeyFrameFloatNotOverwrite(effectKeyFrame, "exposure");
        toKeyFrameFloatNotOverwrite(effectKeyFrame, "grain");
        toKeyFrameFloatNotOverwrite(effectKeyFrame, "highlight");
        toKeyFrameFloatNotOverwrite(effectKeyFrame, "shadows");
        toKeyFrameFloatNotOverwrite(effectKeyFrame, "vignette");
    }

    @Override
    public final void release(RenderHandler renderHandler) {
        if (renderHandler == null) {
            SmartLog.w(TAG, "render handler is null, can not release ");
            return;
        }
        // The cleanup is posted rather than run inline, so the GL objects are freed on the render
        // handler's thread, where onDrawFrame also uses them. The fields are nulled only inside
        // the posted task.
        renderHandler.post(new Runnable() {
            @Override
            public final void run() {
                if (hueFilter != null) {
                    hueFilter.release();
                    hueFilter = null;
                }
                if (brightnessFilter != null) {
                    brightnessFilter.release();
                    brightnessFilter = null;
                }
                if (contrastFilter != null) {
                    contrastFilter.release();
                    contrastFilter = null;
                }
                if (saturationFilter != null) {
                    saturationFilter.release();
                    saturationFilter = null;
                }
                if (temperatureFilter != null) {
                    temperatureFilter.release();
                    temperatureFilter = null;
                }
                if (sharpnessFilter != null) {
                    sharpnessFilter.release();
                    sharpnessFilter = null;
                }
                if (fadeFilter != null) {
                    fadeFilter.release();
                    fadeFilter = null;
                }
                if (exposureFilter != null) {
                    exposureFilter.release();
                    exposureFilter = null;
                }
                if (grainFilter != null) {
                    // The grain filter is freed through releaseResources, whereas every other
                    // filter here uses release.
                    grainFilter.releaseResources();
                    grainFilter = null;
                }
                if (highlightFilter != null) {
                    highlightFilter.release();
                    highlightFilter = null;
                }
                if (shadowsFilter != null) {
                    shadowsFilter.release();
                    shadowsFilter = null;
                }
                if (vignetteFilter != null) {
                    vignetteFilter.release();
                    vignetteFilter = null;
                }
            }
        });
    }

    @Override
    public final void restoreFromKeyFrame(long timestamp, HVEKeyFrame firstKeyFrame, HVEKeyFrame nextKeyFrame) {
        if ((firstKeyFrame != null && !(firstKeyFrame instanceof EffectKeyFrame))
            || (nextKeyFrame != null && !(nextKeyFrame instanceof EffectKeyFrame))) {
            return;
        }

        // This is a local scratch keyframe that lives only for this call. Each interpolateFloat
        // call writes one key's value at the given timestamp into it.
        EffectKeyFrame resultKeyFrame = new EffectKeyFrame(-1L);
        EffectKeyFrame firstEffectKeyFrame = (EffectKeyFrame) firstKeyFrame;
        EffectKeyFrame nextEffectKeyFrame = (EffectKeyFrame) nextKeyFrame;
        KeyFrameInterpolator.interpolateFloat(timestamp, firstEffectKeyFrame, nextEffectKeyFrame, "HueAdjust",
            resultKeyFrame);
        KeyFrameInterpolator.interpolateFloat(timestamp, firstEffectKeyFrame, nextEffectKeyFrame, "Brightness",
            resultKeyFrame);
        KeyFrameInterpolator.interpolateFloat(timestamp, firstEffectKeyFrame, nextEffectKeyFrame, "Contrast",
            resultKeyFrame);
        KeyFrameInterpolator.interpolateFloat(timestamp, firstEffectKeyFrame, nextEffectKeyFrame, "Saturation",
            resultKeyFrame);
        KeyFrameInterpolator.interpolateFloat(timestamp, firstEffectKeyFrame, nextEffectKeyFrame, "Temperature",
            resultKeyFrame);
        KeyFrameInterpolator.interpolateFloat(timestamp, firstEffectKeyFrame, nextEffectKeyFrame, "Sharpness",
            resultKeyFrame);
        KeyFrameInterpolator.interpolateFloat(timestamp, firstEffectKeyFrame, nextEffectKeyFrame, "fade",
            resultKeyFrame);
        KeyFrameInterpolator.interpolateFloat(timestamp, firstEffectKeyFrame, nextEffectKeyFrame, "exposure",
            resultKeyFrame);
        KeyFrameInterpolator.interpolateFloat(timestamp, firstEffectKeyFrame, nextEffectKeyFrame, "grain",
            resultKeyFrame);
        KeyFrameInterpolator.interpolateFloat(timestamp, firstEffectKeyFrame, nextEffectKeyFrame, "highlight",
            resultKeyFrame);
        KeyFrameInterpolator.interpolateFloat(timestamp, firstEffectKeyFrame, nextEffectKeyFrame, "shadows",
            resultKeyFrame);
        KeyFrameInterpolator.interpolateFloat(timestamp, firstEffectKeyFrame, nextEffectKeyFrame, "vignette",
            resultKeyFrame);

        // The interpolated values are written back only after all twelve have been computed, so
        // onDrawFrame then reads the blended set.
        fromKeyFrameFloat(resultKeyFrame, "HueAdjust");
        fromKeyFrameFloat(resultKeyFrame, "Brightness");
        fromKeyFrameFloat(resultKeyFrame, "Contrast");
        fromKeyFrameFloat(resultKeyFrame, "Saturation");
        fromKeyFrameFloat(resultKeyFrame, "Temperature");
        fromKeyFrameFloat(resultKeyFrame, "Sharpness");
        fromKeyFrameFloat(resultKeyFrame, "fade");
        fromKeyFrameFloat(resultKeyFrame, "exposure");
        fromKeyFrameFloat(resultKeyFrame, "grain");
        fromKeyFrameFloat(resultKeyFrame, "highlight");
        fromKeyFrameFloat(resultKeyFrame, "shadows");
        fromKeyFrameFloat(resultKeyFrame, "vignette");
    }

    @Override
    public final void saveToKeyFrame(HVEKeyFrame keyFrame) {
        if (!(keyFrame instanceof EffectKeyFrame)) {
            SmartLog.e(TAG, "saveToKeyFrame error");
            return;
        }
        EffectKeyFrame effectKeyFrame = (EffectKeyFrame) keyFrame;
        toKeyFrameFloat(effectKeyFrame, "HueAdjust");
        toKeyFrameFloat(effectKeyFrame, "Brightness");
        toKeyFrameFloat(effectKeyFrame, "Contrast");
        toKeyFrameFloat(effectKeyFrame, "Saturation");
        toKeyFrameFloat(effectKeyFrame, "Temperature");
        toKeyFrameFloat(effectKeyFrame, "Sharpness");
        toKeyFrameFloat(effectKeyFrame, "fade");
        toKeyFrameFloat(effectKeyFrame, "exposure");
        toKeyFrameFloat(effectKeyFrame, "grain");
        toKeyFrameFloat(effectKeyFrame, "highlight");
        toKeyFrameFloat(effectKeyFrame, "shadows");
        toKeyFrameFloat(effectKeyFrame, "vignette");
    }

    @Override
    public final KeyFrameHolder getKeyFrameHolder() {
        return keyFrameHolder;
    }

    @KeepOriginal
    public void setFloatVal(HashMap<String, Float> values) {
        for (Map.Entry<String, Float> entry : values.entrySet()) {
            setFloatVal(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public final void update(long timestamp, UpdateParams params) {
        // Keyframe updates only write the float values, so they run whether or not a draw has
        // succeeded yet.
        if (params == null) {
            return;
        }
        // The timestamp is handed to updateKeyFrames, which drives restoreFromKeyFrame for this
        // effect.
        updateKeyFrames(timestamp);
    }

    @Override
    public final void loadKeyFrames(HVEDataEffect effect) {
        super.loadKeyFrames(effect);
    }

    @Override
    public final synchronized void setFloatVal(String key, float value) {
        boolean isKeyFrameKey =
            "HueAdjust".equals(key) || "Brightness".equals(key)
                || "Contrast".equals(key) || "Saturation".equals(key)
                || "Temperature".equals(key) || "Sharpness".equals(key)
                || "fade".equals(key) || "exposure".equals(key)
                || "grain".equals(key) || "highlight".equals(key)
                || "shadows".equals(key) || "vignette".equals(key);
        // This must be computed before super.setFloatVal, because containsKey is true once the
        // value has been stored. Since the constructor seeds all twelve keys, it is true only if
        // the map no longer holds the key when the call is made.
        boolean isNewKeyFrameValue = isKeyFrameKey && !getFloatMap().containsKey(key);
        // The old value is read before the write so that the comparison below sees the previous
        // value.
        float oldValue = getFloatVal(key);
        super.setFloatVal(key, value);
        // A keyframe key newly added to the map makes the holder walk its keyframes with mask 4,
        // so that each one receives the value.
        if (isNewKeyFrameValue && keyFrameHolder != null) {
            keyFrameHolder.requestTravelKeyFrame(4);
        }
        // Float.compare treats NaN as equal to NaN and separates 0.0 from -0.0. For example,
        // setting Contrast from 0.0 to 0.5 records a keyframe change, setting it to 0.0 again
        // records nothing, and keys outside the twelve never record.
        if (isKeyFrameKey && Float.compare(oldValue, value) != 0) {
            recordKeyFrameOnChanged();
        }
    }
}
