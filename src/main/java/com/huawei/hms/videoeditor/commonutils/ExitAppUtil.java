/*
 * Singleton helper that ends or restarts the app. exit finishes and removes every task listed by
 * ActivityManager.getAppTasks, then a pool thread waits half a second and calls System.exit(0).
 * restartApp starts the package's launch intent on a cleared task. sendBroadcast sends no
 * broadcast; it only logs and calls restartApp.
 */
package com.huawei.hms.videoeditor.commonutils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.huawei.hms.videoeditor.commonutils.thread.ThreadPoolUtil;

import java.util.List;

/**
 * activity management state tool class
 *
 */
public class ExitAppUtil {
    public static final String TAG = "ActivityManagerHelper";

    public static final ExitAppUtil INSTANCE = new ExitAppUtil();

    public static ExitAppUtil getInstance() {
        return INSTANCE;
    }

    /**
     *  完全退出app
     *
     * @param context
     */
    public void exit(Context context) {
        if (context == null) {
            SmartLog.e(TAG, " context is null, return");
            return;
        }
        SmartLog.i(TAG, " exitApp");
        ActivityManager am = ((ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.AppTask> taskList = am.getAppTasks();
        for (ActivityManager.AppTask task : taskList) {
           task.finishAndRemoveTask();
        }

        // kill process
        ThreadPoolUtil.submit(() -> {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                SmartLog.e(TAG, "InterruptedException", e);
            }
            System.exit(0);

        });
    }

    /**
     * Static shortcut that calls exit on the shared instance.
     */
    public static void doExit(Context context) {
        getInstance().exit(context);
    }

    /**
     * Clears the app's task and starts its launcher activity again.
     */
    public static void restartApp(Context context) {
        if (context == null) {
            SmartLog.e(TAG, " context is null, return");
            return;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Returns without action when the package has no launcher activity.
        if (intent == null) {
            SmartLog.e(TAG, " no launch intent");
            return;
        }
        // NEW_TASK lets a non-activity context start the activity, and CLEAR_TASK removes the
        // existing task's activities so the launcher screen starts fresh.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Tells the app to start over after a change of terms or service mode; the app restarts from
     * its launcher.
     */
    public static void sendBroadcast(Context context) {
        SmartLog.i(TAG, " restart broadcast");
        restartApp(context);
    }
}
