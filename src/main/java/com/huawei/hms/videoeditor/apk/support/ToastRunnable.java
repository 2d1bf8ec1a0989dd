/*
 * Runs a deferred UI call chosen by type: only type 3 does anything, handing the message to the
 * settings screen's toast method, and every other type is a no-op.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.huawei.hms.ml.mediacreative.model.SettingActivity;

/**
 * UI task showing a message: 3 as the settings screen's toast.
 */
public final class ToastRunnable implements Runnable {
    public final int type;

    public final Object target;

    public final String message;

    public ToastRunnable(Object target, String message, int type) {
        this.type = type;
        this.target = target;
        this.message = message;
    }

    @Override
    public void run() {
        // target must be a SettingActivity here, or the cast throws ClassCastException.
        if (this.type == 3) {
            SettingActivity.invokeShowWrappedToast((SettingActivity) this.target, this.message);
        }
    }
}
