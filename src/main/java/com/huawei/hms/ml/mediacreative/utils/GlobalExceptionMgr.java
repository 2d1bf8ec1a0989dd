/*
 * Installs a process-wide uncaught exception handler that reports crashes to analytics only after
 * the user has agreed. It then passes each exception on to whatever handler was installed before
 * it. setDefaultExceptionHandler saves the previous handler and installs the new one, setAgreed
 * sets the shared consent flag, and postCrash reads both when a thread dies.
 */
package com.huawei.hms.ml.mediacreative.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.ThrowableUtils;
import com.huawei.hms.videoeditor.sdk.hianalytics.CrashInfo;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10000;

/**
 * Global exception catching.
 */
public class GlobalExceptionMgr {
    private static final String TAG = "GlobalExceptionMgr";

    // Until the user agrees, exception information is not collected.
    private static boolean isAgreed = false;

    // Previously installed default exception handler.
    private static Thread.UncaughtExceptionHandler oldDefaultHandler;

    /**
     * Reporting exception information through HiAnalytics.
     *
     * @param thread Thread that throws an exception.
     * @param throwable Exception information.
     */
    private static void postCrash(@NonNull final Thread thread, @NonNull final Throwable throwable) {
        if (throwable == null) {
            SmartLog.w(TAG, "throwable is null");
            return;
        }
        SmartLog.w(TAG, "postCrash " + throwable.getClass().getName());

        // Without consent the crash is only logged locally, but it is still forwarded below.
        if (!isAgreed) {
            SmartLog.w(TAG, "isAgreed is false");
        } else {
            HianalyticsEvent10000.postCrash(new CrashInfo(throwable.getMessage(), ThrowableUtils.getStackTrace(throwable)));
        }
        // Forwarding keeps the crash behaviour of whichever handler was installed earlier; with no
        // previous handler, the exception ends here after logging.
        if (oldDefaultHandler != null) {
            oldDefaultHandler.uncaughtException(thread, throwable);
        }
    }

    /**
     * Installs the global exception handler, except on debuggable builds.
     */
    public static void setDefaultExceptionHandler(Context context) {
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = context.getApplicationInfo();
        } catch (RuntimeException e) {
            SmartLog.e(TAG, "getApplicationInfo failed.", e);
            return;
        }

        // Debuggable builds keep the existing handler untouched, so their crashes are neither
        // reported nor wrapped.
        if ((applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            SmartLog.i(TAG, "don't catch exception on debug version");
            return;
        }

        // The previous handler must be saved before it is replaced, or postCrash would have
        // nothing to forward to.
        oldDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        SmartLog.d(TAG, "oldDefaultHandler " + oldDefaultHandler);
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(@NonNull Thread thread, @NonNull Throwable throwable) {
                postCrash(thread, throwable);
            }
        });
    }

    /**
     * Set User Agreement.
     *
     * @param isAgreedOfUser User Agreement.
     */
    public static void setAgreed(boolean isAgreedOfUser) {
        isAgreed = isAgreedOfUser;
    }
}
