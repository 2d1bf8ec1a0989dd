/*
 * Passes a render-thread capture straight to an ImageCallback, with the fixed time value -1. The
 * callback is used without a null check, so it must be set.
 */
package com.huawei.hms.videoeditor.sdk;

import android.graphics.Bitmap;

import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderThread;

/**
 * 将截帧结果转发给ImageCallback
 */
final class CaptureCallbackAdapter implements RenderThread.CaptureCallback {
    private final HuaweiVideoEditor.ImageCallback callback;

    public CaptureCallbackAdapter(HuaweiVideoEditor.ImageCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCaptured(Bitmap frameBuffer) {
        callback.onSuccess(frameBuffer, -1);
    }
}
