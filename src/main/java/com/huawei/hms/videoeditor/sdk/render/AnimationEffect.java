/*
 * Declares an animation-type effect that hands the editor reference and options to its base with
 * the ANIMATION type. Its release, drawing and updating methods are all empty, so on its own it
 * draws and frees nothing.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderThread;

import java.lang.ref.WeakReference;

public final class AnimationEffect extends HVEEffect implements ReleasableEffect {
    public AnimationEffect(WeakReference<HuaweiVideoEditor> weakReference, HVEEffect.Options options) {
        super(weakReference, options, HVEEffect.HVEEffectType.ANIMATION);
    }

    @Override
    public final void release(RenderThread.RenderHandler renderHandler) {
    }

    @Override
    public final void onDrawFrame(long j, RenderContext renderContext) {
    }

    @Override
    public final void update(long j, UpdateParams updateParams) {
    }
}
