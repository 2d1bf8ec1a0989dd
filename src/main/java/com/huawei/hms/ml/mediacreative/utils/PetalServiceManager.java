/*
 * Restarts or shuts down the app. reStart relaunches the launcher activity, and reboot sends the
 * exit broadcast, optionally after calling stopService(false). stopService cuts network access,
 * turns push off, saves an experience state and cancels the terms on the server.
 * MyTermsCallBackListener then signs the account out locally, whether the cancel succeeded or
 * failed, and exits the app when asked to.
 */
package com.huawei.hms.ml.mediacreative.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.huawei.agconnect.common.network.AccessNetworkManager;
import com.huawei.hms.ml.mediacreative.HuaweiVideoEditorApplication;
import com.huawei.hms.videoeditor.common.network.http.ability.util.AppContext;
import com.huawei.hms.videoeditor.commonutils.ExitAppUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.terms.TermsUserManager;
import com.huawei.hms.videoeditor.terms.network.TermsCallBackListener;
import com.huawei.hms.videoeditor.ui.common.utils.SPGuideUtils;
import com.huawei.videoeditor.member.HuaweiAccountManager;

public class PetalServiceManager {

    private static final String TAG = "PetalServiceManager";

    /**
     * Restart the app from its launcher activity.
     */
    public static void reStart(Activity activity) {
        Intent intent = new Intent();
        // Targets the launcher activity by class name within the calling app's own package.
        ComponentName componentName = new ComponentName(activity.getPackageName(), "com.huawei.hms.ml.mediacreative.LauncherActivity");
        intent.setComponent(componentName);
        activity.startActivity(intent);
        activity.finish();
    }


    /**
     * Send the exit broadcast without stopping services.
     */
    public static void reboot(Context context) {
        reboot(context, false);
    }

    /**
     * Stop push, terms and account services, then exit the app.
     *
     */
    public static void stopService() {
        // The no-argument form exits inside the terms callback; reboot(context, true) passes false
        // instead and relies on its own broadcast.
        stopService(true);
    }

    /**
     * Optionally stop services first, then send the exit broadcast.
     *
     * @param stopServiceFirst Whether to stop services before the broadcast.
     */
    public static void reboot(Context context, boolean stopServiceFirst) {
        if (stopServiceFirst) {
            stopService(false);
        }
        ExitAppUtil.sendBroadcast(context);
    }

    public static class MyTermsCallBackListener implements TermsCallBackListener {
        /**
         * Read when the terms callback fires; true makes the listener end the app through
         * ExitAppUtil after the local sign-out.
         */
        public boolean isExit;
        public MyTermsCallBackListener(boolean isExit) {
            this.isExit = isExit;
        }

        @Override
        public void onError(Exception e) {
            // Error and success take the same path, so a failed cancel still signs the user out
            // locally.
            SmartLog.i(TAG, "stopServerAndCancelTerms onError");
            HuaweiAccountManager huaweiAccountManager = new HuaweiAccountManager(AppContext.getContext());
            huaweiAccountManager.localSignOutAccount(AppContext.getContext());
            if (isExit) {
                ExitAppUtil.getInstance().exit(AppContext.getContext());
            }
        }

        @Override
        public void onFinish(Object result) {
            SmartLog.i(TAG, "stopServerAndCancelTerms onFinish");
            HuaweiAccountManager huaweiAccountManager = new HuaweiAccountManager(AppContext.getContext());
            huaweiAccountManager.localSignOutAccount(AppContext.getContext());
            if (isExit) {
                ExitAppUtil.getInstance().exit(AppContext.getContext());
            }
        }
    }

    /**
     * Stop network access and push, cancel the terms and sign out locally.
     *
     * @param isExit Whether to exit the app afterwards.
     */
    public static void stopService(boolean isExit) {
        // The order is network access off, push off, experience state saved, then the terms
        // cancel. Exiting happens only in the cancel's callback, never directly in this method.
        AccessNetworkManager.getInstance().setAccessNetwork(false);
        SmartLog.i(TAG, "[timeConsumed] MineFragment stopService start time" + System.currentTimeMillis());
        HuaweiVideoEditorApplication.getInstance().pushService(false);

        SPGuideUtils.getInstance().saveExperienceState(true);

        TermsUserManager.stopServerAndCancelTerms(new MyTermsCallBackListener(isExit));

    }
}
