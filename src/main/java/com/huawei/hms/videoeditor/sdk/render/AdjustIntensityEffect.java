/*
 * Adjustment effect that, before each frame is drawn by the scriptable base class, copies the
 * stored filter strength into the script entity named Intensity.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;

import java.lang.ref.WeakReference;

public final class AdjustIntensityEffect extends com.huawei.hms.videoeditor.sdk.effect.scriptable.ScriptableEffect {
    public AdjustIntensityEffect(WeakReference<HuaweiVideoEditor> weakReference, HVEEffect.Options options) {
        super(weakReference, options, HVEEffect.HVEEffectType.ADJUST);
    }

    @Override
    public final void onDrawFrame(long getTimeUs, RenderContext renderContext) {
        // Refreshed on every frame and before the super call, so a strength change made between
        // frames is seen by the draw that follows.
        putEntity("Intensity", getFloatVal("FILTER_STRENTH_KEY"));
        super.onDrawFrame(getTimeUs, renderContext);
    }
}
