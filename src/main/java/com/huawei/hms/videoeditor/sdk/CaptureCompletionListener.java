/*
 * Completes a seek-and-capture request held in a SeekCaptureCallback. The bitmap goes to the
 * request's image callback with the requested time. Then the editor's rational is set back to the
 * stored one, and the timeline lanes are sought to that time.
 */
package com.huawei.hms.videoeditor.sdk;

import android.graphics.Bitmap;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderThread;

/**
 * 截帧完成后回调图片，并恢复画面比例和时间线位置
 */
final class CaptureCompletionListener implements RenderThread.CaptureCallback {
    private final SeekCaptureCallback seekCallback;

    CaptureCompletionListener(SeekCaptureCallback seekCallback) {
        this.seekCallback = seekCallback;
    }

    @Override
    public void onCaptured(Bitmap frameBuffer) {
        // Without an image callback nothing is done at all, not even restoring the rational or the
        // lane position.
        if (seekCallback.callback == null) {
            return;
        }
        SmartLog.d("HuaweiVideoEditor", "onCaptureComplete");
        seekCallback.callback.onSuccess(frameBuffer, seekCallback.time);
        seekCallback.editor.setRationalImpl(seekCallback.rational);
        if (HuaweiVideoEditor.getTimeLineOf(seekCallback.editor) == null) {
            SmartLog.e("HuaweiVideoEditor", "mTimeLine is Null in onCaptureComplete");
        } else {
            HuaweiVideoEditor.getTimeLineOf(seekCallback.editor).seekLanes(seekCallback.time);
        }
    }
}
