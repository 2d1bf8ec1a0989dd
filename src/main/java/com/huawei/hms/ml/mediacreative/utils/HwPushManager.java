/*
 * Lazily created singleton that enables or disables push messaging. initHwSDK sets
 * auto-initialisation to the requested state, then issues the matching turn-on or turn-off call.
 * The outcome of that call is only logged, by PushOnCompleteListener.
 */
package com.huawei.hms.ml.mediacreative.utils;

import android.content.Context;

import com.huawei.hms.push.HmsMessaging;
import com.huawei.hms.videoeditor.apk.support.OnCompleteListener;
import com.huawei.hms.videoeditor.apk.support.Task2;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

/**
 * Switches HMS push on or off.
 *
 */
public class HwPushManager {

    private static final String TAG = "HwPushManager";

    private HwPushManager() {
    }

    public static HwPushManager getInstance() {
        return Holder.instance;
    }

    /**
     * HmsMessagingSwitch
     */
    public void initHwSDK(Context context, boolean isHwPushOpen) {
        // Both calls use the same flag, so after this runs auto-init and the push switch agree.
        HmsMessaging.getInstance(context).setAutoInitEnabled(isHwPushOpen);
        if (isHwPushOpen) {
            turnOnPush(context);
        } else {
            turnOffPush(context);
        }
    }

    /**
     * Disable Push.
     *
     * @param context Application context.
     */
    private void turnOffPush(Context context) {
        HmsMessaging.getInstance(context)
                .turnOffPush()
                .addOnCompleteListener(new PushOnCompleteListener());
    }

    /**
     * Enable Push.
     *
     * @param context Application context.
     */
    private void turnOnPush(Context context) {
        HmsMessaging.getInstance(context)
                .turnOnPush()
                .addOnCompleteListener(new PushOnCompleteListener());
    }

    /**
     * The holder defers creating the instance until getInstance first touches this class, and JVM
     * class initialisation creates it exactly once.
     */
    public static class Holder {
        private static HwPushManager instance = new HwPushManager();

        private Holder() {
        }
    }

    public static class PushOnCompleteListener implements OnCompleteListener<Void> {
        /**
         * A failure is logged but not retried, and the caller of initHwSDK is not informed.
         */
        @Override
        public void onComplete(Task2<Void> task) {
            if (task.isSuccessful()) {
                SmartLog.i(TAG, "Push Complete");
            } else {
                SmartLog.e(TAG, "Push failed: ret=" + task.getException().getMessage());
            }
        }

        private PushOnCompleteListener() {
        }
    }
}
