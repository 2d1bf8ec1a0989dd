/*
 * Turns a finished seek into a single-frame capture. Pending render messages are cleared, a
 * capture is registered with the render manager, and the frame at the stored time is posted on the
 * visible handler. CaptureCompletionListener later reads this object's package-visible fields to
 * deliver the image and restore the rational and lane position.
 */
package com.huawei.hms.videoeditor.sdk;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.bean.HVERational;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderThread;

/**
 * seek完成后截取当前帧
 */
final class SeekCaptureCallback implements HuaweiVideoEditor.SeekCallback {
    final HuaweiVideoEditor editor;

    final HuaweiVideoEditor.ImageCallback callback;

    final long time;

    final HVERational rational;

    SeekCaptureCallback(HuaweiVideoEditor editor, HuaweiVideoEditor.ImageCallback callback, long time,
        HVERational rational) {
        this.editor = editor;
        this.callback = callback;
        this.time = time;
        this.rational = rational;
    }

    @Override
    public void onSeekFinished() {
        // Without a render thread or handler the seek ends with only an error log, and the image
        // callback is never called.
        if (HuaweiVideoEditor.getRenderThreadOf(this.editor) == null) {
            SmartLog.e("HuaweiVideoEditor", "onSeekFinished renderThread null");
            return;
        }
        RenderThread.RenderHandler visibleHandler = HuaweiVideoEditor.getRenderThreadOf(this.editor).getHandler();
        if (visibleHandler == null) {
            SmartLog.e("HuaweiVideoEditor", "onSeekFinished handler null");
            return;
        }
        // A null token removes every pending callback and message on the handler. The capture is
        // registered before postFrame, so it is in place when that frame is posted.
        visibleHandler.removeCallbacksAndMessages(null);
        this.editor.getRenderManager().captureFrame(HuaweiVideoEditor.getRenderThreadOf(this.editor), false,
            new CaptureCompletionListener(this));
        visibleHandler.postFrame(this.time, this.editor.getRenderManager().getRenderChannel());
    }
}
