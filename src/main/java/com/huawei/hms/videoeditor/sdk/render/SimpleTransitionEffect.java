/*
 * Transition effect that draws each frame through a TransitionRenderer, which is built on the
 * first frame. pushFrame passes the effect's span, the view size from setSize and the time elapsed
 * since the start, then renders at the render context's size.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.util.EditorInnerUtils;

import java.lang.ref.WeakReference;

/**
 * 简单转场效果类
 *
 */
public final class SimpleTransitionEffect extends HVEEffect implements FrameSink2 {
    private static final String TAG = "SimpleTransitionEffect";

    //转场绘制器
    private TransitionRenderer transitionRenderer;

    //view的宽高
    private int viewWidth;
    private int viewHeight;

    public SimpleTransitionEffect(WeakReference<HuaweiVideoEditor> weakEditor, Options options) {
        super(weakEditor, options, HVEEffectType.TRANSITION);
        // Screen mode 0 is the default, and it is read only when the renderer is first built, so
        // later changes do not reach it.
        setIntVal("screenMode", 0);
    }

    @Override
    public void pushFrame(RenderContext renderContext, long time) {
        SmartLog.d(TAG, "onDrawFrame: " + time);

        int framebufferId = renderContext.getFboId();

        //若转场绘制器未初始化则初始化
        if (transitionRenderer == null) {
            // The renderer is built with the framebuffer of the first frame's context, and later
            // values are never passed to it.
            transitionRenderer = new TransitionRenderer(framebufferId);
            int screenMode = getIntVal("screenMode");
            transitionRenderer.setScreenMode(screenMode);
        }

        //重置转场参数
        transitionRenderer.setDuration((float) (getEndTime() - getStartTime()));
        // The view size is zero until setSize has been called.
        transitionRenderer.setSize(viewWidth, viewHeight);
        // Progress is measured from the effect start: start 2000, end 3000 and time 2500 give a
        // duration of 1000 and a progress of 500.
        transitionRenderer.setProgressTime(time - getStartTime());

        //渲染当前帧
        if (EditorInnerUtils.getRenderManager(weakEditor) == null) {
            // The renderer's parameters have already been updated at this point, and only the draw
            // is skipped.
            SmartLog.w(TAG, "onDrawFrame failed , renderManager is null");
            return;
        }
        transitionRenderer.render(renderContext.getWidth(), renderContext.getHeight(), time);
    }

    @Override
    public void setSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
    }

    @Override
    public void release() {
        SmartLog.i(TAG, "release");
    }
}
