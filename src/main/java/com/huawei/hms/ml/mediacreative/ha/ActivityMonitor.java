/*
 * Application-wide lifecycle callbacks that detect foreground and background switches by counting
 * activities that have started but not yet stopped. The count is kept for every activity, but
 * analytics, app-visibility status and the crash-report key are recorded only after the terms are
 * signed. A count change from 0 to 1 logs a foreground event and stamps startMs. Dropping back to
 * 0 logs an exit event with the elapsed seconds. It also resets font scale to 1 for one update
 * activity before that activity is created.
 */
package com.huawei.hms.ml.mediacreative.ha;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.agconnect.crash.AGConnectCrash;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.hianalytics.export.ExportProgressLog;
import com.huawei.hms.videoeditor.terms.TermsUserManager;
import com.huawei.videoeditor.ha.datainfo.bean.DurationJsonData;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;

/**
 * Activity lifecycle State monitoring
 *
 */
public class ActivityMonitor implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "ActivityMonitor";

    /**
     * Activities started but not yet stopped; 0 means none of the app's activities is visible.
     */
    private int count = 0;

    /**
     * Foreground start time in milliseconds; it stays -1 until the first foreground switch.
     */
    private long startMs = -1;

    /**
     * Starts true so the first activity start counts as a switch to the foreground; it also keeps
     * each switch from being logged twice.
     */
    private boolean isBackground = true;

    @Override
    public void onActivityPreCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // The activity is matched by its fully qualified class name.
        if ("com.huawei.updatesdk.service.otaupdate.AppUpdateActivity".equals(activity.getClass().getName())) {
            Resources res = activity.getResources();
            Configuration config = res.getConfiguration();
            // The configuration is rewritten only when the scale differs from 1, so that activity
            // ignores the system font size.
            if (config != null && config.fontScale != 1) {
                config.fontScale = 1;
                res.updateConfiguration(config, res.getDisplayMetrics());
            }
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        final String name = activity.getClass().getSimpleName();
        SmartLog.i(TAG, "onActivityResumed " + name);
        if (!TermsUserManager.isSigned()) {
            return;
        }
        AGConnectCrash.getInstance().setCustomKey("lastLiveActivity", name);
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // The count is incremented before the terms check so it stays correct even while reporting
        // is skipped.
        count++;
        SmartLog.d(TAG, "onActivityStarted :  " + count);
        if (!TermsUserManager.isSigned()) {
            return;
        }
        if (count == 1) {
            if (isBackground) {
                isBackground = false;
                TrackingManagementData.logEvent("102000000000", "app_switch_to_foreground", null);
                startMs = System.currentTimeMillis();
                SmartLog.d(TAG, "Switch Foreground: " + activity.getLocalClassName());
                ExportProgressLog.saveAppShowStatus(true);
            }
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        count--;
        SmartLog.i(TAG, "onActivityStopped " + activity.getClass().getSimpleName() + " count=" + count);
        if (!TermsUserManager.isSigned()) {
            return;
        }
        // Moving between activities keeps the count above 0, because the new one starts (count 2)
        // before the old one stops (count 1), so no exit is logged.
        if (count > 0) {
            return;
        }
        if (!isBackground) {
            isBackground = true;
            // Duration in whole seconds. Example: startMs 10,000 and now 75,500 gives 65,500 /
            // 1000 = 65.
            long duration = (System.currentTimeMillis() - startMs) / 1000;
            SmartLog.d(TAG, "Switch background: " + activity.getLocalClassName() + ",duration=" + duration);
            TrackingManagementData.logEventOut("200100000000", "exit_app", new DurationJsonData(String.valueOf(duration)));
            ExportProgressLog.saveAppShowStatus(false);
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }
}
