/*
 * Transition effect that draws a zoom through ZoomRenderer2 each frame. It passes the renderer the
 * transition length, the size given by setSize and the time elapsed since the effect's start.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.apk.support.LogUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.util.EditorInnerUtils;

import java.lang.ref.WeakReference;

public final class ZoomTransitionEffect extends HVEEffect implements FrameSink2 {
    private int height;
    private ZoomRenderer2 zoomRenderer;
    private int width;

    public ZoomTransitionEffect(WeakReference<HuaweiVideoEditor> weakReference, HVEEffect.Options options) {
        super(weakReference, options, HVEEffect.HVEEffectType.TRANSITION);
        // zoomMode is read only when the renderer is created, so changing it after the first frame
        // leaves the renderer's mode unchanged.
        setIntVal("zoomMode", 0);
    }

    @Override
    public final void pushFrame(RenderContext renderContext, long timeUs) {
        int framebufferId = renderContext.getFboId();
        LogUtils.logDebugLong("onDrawFrame: ", timeUs, "ZoomTransitionEffect");
        if (this.zoomRenderer == null) {
            // The renderer keeps the framebuffer of the first frame it sees.
            this.zoomRenderer = new ZoomRenderer2(framebufferId, getIntVal("zoomMode"));
        }
        this.zoomRenderer.setDuration((float) (getEndTime() - getStartTime()));
        this.zoomRenderer.setSize(this.width, this.height);
        // Example: start 1000000 and timeUs 1250000 give elapsed 250000.
        this.zoomRenderer.setElapsed(timeUs - getStartTime());
        // Without a render manager the frame is skipped with a warning, though the renderer's
        // duration, size and elapsed time are already updated.
        if (EditorInnerUtils.getRenderManager(this.weakEditor) == null) {
            SmartLog.w("ZoomTransitionEffect", "onDrawFrame failed , renderManager is null");
        } else {
            this.zoomRenderer.render(renderContext.getWidth(), renderContext.getHeight(), timeUs);
        }
    }

    @Override
    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public final void release() {
        SmartLog.i("ZoomTransitionEffect", "release");
    }
}
