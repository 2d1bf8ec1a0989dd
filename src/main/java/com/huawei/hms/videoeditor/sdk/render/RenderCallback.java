/*
 * Passes RenderManager's render callbacks on to a HuaweiVideoEditor held through a weak reference,
 * so the callback does not keep the editor alive. Each call does nothing once the editor has been
 * collected. For each frame it turns the FrameScaleInfo into a FrameTransform and a RenderContext
 * for the editor. Surface creation signals render readiness, and the playback time is reported as
 * a successful draw.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderManager;

import java.lang.ref.WeakReference;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class RenderCallback implements RenderManager.RenderCallback {
    private static final String TAG = "RenderCallback";
    private WeakReference<HuaweiVideoEditor> editorRef;
    /**
     * gl and eglConfig are only ever set to null in this class.
     */
    private GL10 gl;
    private EGLConfig eglConfig;

    public RenderCallback(HuaweiVideoEditor editor) {
        editorRef = new WeakReference<>(editor);
    }

    @Override
    public void onDrawFrame(long position, FrameScaleInfo info) {
        SmartLog.i(TAG, TraceLog.buildTrace("onDrawFrame: ", position, " width:").toString()
                + info.getWidth() + " height:"
                + info.getHeight() + " scale:"
                + info.getScalePercent() + " color mode:"
                + info.getRotation());
        HuaweiVideoEditor editor = editorRef.get();
        if (editor != null) {
            FrameTransform transform = new FrameTransform();
            transform.setMode(info.getMode());
            transform.setIndex(info.getIndex());
            RenderContext context = new RenderContext(info.getWidth(), info.getHeight(),
                    info.getScalePercent(), info.getOffset(), info.getRotation());
            editor.onDrawFrame(position, transform, context);
            // The editor may change the rotation on the context, so the value is copied back into
            // info for the caller.
            info.setRotation(context.getRotation());
        }
    }

    @Override
    public void onSurfaceCreated() {
        SmartLog.i(TAG, "onSurfaceCreated");
        gl = null;
        eglConfig = null;
        HuaweiVideoEditor editor = editorRef.get();
        if (editor != null) {
            // This runs on every surface creation, not only the first.
            editor.countDownRenderReady();
        }
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        SmartLog.i(TAG, "onSurfaceChanged: width: " + width + " height: " + height);
        gl = null;
    }

    @Override
    public void onPlaybackTime(long position) {
        HuaweiVideoEditor editor = editorRef.get();
        if (editor != null) {
            editor.onDrawFrameSuccess(position);
        }
    }
}
