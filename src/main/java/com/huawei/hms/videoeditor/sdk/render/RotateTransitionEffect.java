/*
 * Transition effect that draws frames through a RotateRenderer built on first use. Each pushFrame
 * refreshes the renderer's duration, view size and effect-relative time, then renders at the
 * render context's size. setSize supplies the view size and should be called before frames arrive;
 * until then the size stays 0 by 0.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.apk.support.LogUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.util.EditorInnerUtils;

import java.lang.ref.WeakReference;

public final class RotateTransitionEffect extends HVEEffect implements FrameSink2 {
    private int viewWidth;
    private int viewHeight;
    private RotateRenderer rotateRenderer;

    public RotateTransitionEffect(WeakReference<HuaweiVideoEditor> editor, Options options) {
        super(editor, options, HVEEffectType.TRANSITION);
        setIntVal("rotateMode", 0);
    }

    @Override
    public void pushFrame(RenderContext renderContext, long time) {
        int framebufferId = renderContext.getFboId();
        LogUtils.logDebugLong("onDrawFrame: ", time, "RotateTransitionEffect");
        // The renderer is built once, on the first frame, so the framebuffer and "rotateMode"
        // are fixed at that point; later changes to "rotateMode" do not reach it.
        if (rotateRenderer == null) {
            int rotateMode = getIntVal("rotateMode");
            rotateRenderer = new RotateRenderer(framebufferId, rotateMode);
        }
        // Times are relative to the effect: with start 1000, end 3000 and frame time 1500, the
        // renderer gets duration 2000 and time 500.
        rotateRenderer.setDuration((float) (getEndTime() - getStartTime()));
        rotateRenderer.setSize(viewWidth, viewHeight);
        rotateRenderer.setTime(time - getStartTime());
        // The renderer state is already updated before this check, so a frame skipped here still
        // moves the renderer's time forward.
        if (EditorInnerUtils.getRenderManager(weakEditor) == null) {
            SmartLog.w("RotateTransitionEffect", "onDrawFrame failed , renderManager is null");
            return;
        }
        rotateRenderer.renderFrame(renderContext.getWidth(), renderContext.getHeight(), time);
    }

    @Override
    public void setSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
    }

    @Override
    public void release() {
        SmartLog.i("RotateTransitionEffect", "release");
    }

}
