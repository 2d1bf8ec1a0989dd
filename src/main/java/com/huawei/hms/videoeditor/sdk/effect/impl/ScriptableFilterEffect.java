/*
 * Keeps a filter strength under FILTER_STRENTH_KEY, records a key frame when it changes, and
 * writes and restores that strength through effect key frames. Before each draw it hands the
 * current value to the script, so a strength restored from key frames takes effect on the next
 * frame.
 */
package com.huawei.hms.videoeditor.sdk.effect.impl;

import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.keyframe.EffectKeyFrame;
import com.huawei.hms.videoeditor.sdk.keyframe.HVEKeyFrame;
import com.huawei.hms.videoeditor.sdk.render.KeyFrameInterpolator;
import com.huawei.hms.videoeditor.sdk.render.RenderContext;

import java.lang.ref.WeakReference;

/**
 * A scripted filter whose strength (FILTER_STRENTH_KEY) can be key-framed; the script reads it as
 * "Intensity".
 */
public class ScriptableFilterEffect extends KeyFrameAbilityScriptableEffect {
    /**
     * Changes no larger than this record no key frame: 0.5 to 0.50005 does not, 0.5 to 0.6 does.
     */
    private static final float EPSILON = 0.0001f;

    public ScriptableFilterEffect(WeakReference<HuaweiVideoEditor> weakEditor, HVEEffect.Options options) {
        super(weakEditor, options);
    }

    @Override
    public synchronized void setFloatVal(String key, float value) {
        // Read before the set so the size of the change can be measured.
        float oldValue = getFloatVal(key);
        super.setFloatVal(key, value);
        if (FILTER_STRENTH_KEY.equals(key) && Math.abs(oldValue - value) > EPSILON && keyFrameHolder != null) {
            keyFrameHolder.recordKeyFrame();
        }
    }

    @Override
    public void saveToKeyFrame(HVEKeyFrame keyFrame) {
        if (keyFrame instanceof EffectKeyFrame) {
            toKeyFrameFloat((EffectKeyFrame) keyFrame, FILTER_STRENTH_KEY);
        }
    }

    @Override
    public void restoreFromKeyFrame(long timestamp, HVEKeyFrame previousFrame, HVEKeyFrame nextFrame) {
        // Runs only when each neighbour is absent or an effect key frame; otherwise the strength
        // is left as it is.
        if ((previousFrame == null || previousFrame instanceof EffectKeyFrame)
            && (nextFrame == null || nextFrame instanceof EffectKeyFrame)) {
            // A scratch frame that only carries the interpolated strength into this effect.
            EffectKeyFrame interpolated = new EffectKeyFrame(-1L);
            KeyFrameInterpolator.interpolateFloat(timestamp, (EffectKeyFrame) previousFrame,
                (EffectKeyFrame) nextFrame, FILTER_STRENTH_KEY, interpolated);
            fromKeyFrameFloat(interpolated, FILTER_STRENTH_KEY);
        }
    }

    @Override
    public void onTravelKeyFrame(HVEKeyFrame keyFrame, int travelType) {
        // Only travel type 1 writes, and it keeps any strength the frame already holds.
        if (travelType == 1 && keyFrame instanceof EffectKeyFrame) {
            toKeyFrameFloatNotOverwrite((EffectKeyFrame) keyFrame, FILTER_STRENTH_KEY);
        }
    }

    @Override
    public void onDrawFrame(long timestamp, RenderContext renderContext) {
        // Pushed on every draw so the script always sees the current, possibly key-framed,
        // strength.
        putEntity("Intensity", getFloatVal(FILTER_STRENTH_KEY));
        super.onDrawFrame(timestamp, renderContext);
    }
}
