/*
 * Wraps the framework's activity launching so that a null argument, an intent no installed
 * activity can handle, or an exception thrown by the launch becomes a logged false result instead
 * of a crash. It also reports whether the app's main process is ranked as background by the
 * activity manager. Each launch method checks its arguments, then asks resolveActivity whether the
 * package manager maps the intent to a component, and only then starts it. The context-based
 * launchers may add a flag to the caller's own intent before starting it.
 */
package com.huawei.hms.videoeditor.ui.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.util.List;

/**
 * The operation tool class for Activity start activities and background tasks
 *
 */
public final class ActivityUtils {

    public static final String TAG = "ActivityUtils";

    /**
     * Upper bound of the request-code range the result launcher accepts without a warning, so the
     * accepted range is 0 to 65535 inclusive.
     */
    public static final int MAX_REQUEST_CODE = 0xFFFF;

    /**
     * Check whether the application is in the background
     *
     * @param context Context
     * @return is the App in the background
     */
    public static boolean isBackground(Context context) {
        // Stays false when no running process has exactly the package name, so an app whose main
        // process is absent from the list is reported as not in the background.
        boolean isBackground = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses;

        appProcesses = activityManager.getRunningAppProcesses();

        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Exact name match, so other processes whose names only start with the package name
            // are ignored.
            if (appProcess.processName.equals(packageName)) {
                int importance = appProcess.importance;
                // Both background and service importance count as background; foreground, visible
                // and any other level leave the result false and the loop goes on.
                if (importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND
                        || importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
                    isBackground = true;
                    break;
                }
            }
        }
        return isBackground;
    }

    /**
     * Check whether it can be parsed to start an Activity
     *
     * @param context     Context
     * @param intent      Intent
     * @return            the boolean value
     */
    public static boolean resolveActivity(Context context, Intent intent) {
        if (context == null) {
            return false;
        }
        if (intent == null) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return false;
        }
        // A null component means no activity on the device can handle the intent, which every
        // launch method here uses to refuse before calling start.
        ComponentName componentName = intent.resolveActivity(packageManager);
        return (componentName != null);
    }

    /**
     * Safe startup Intent interface (excluding Options Bundle)
     *
     * @param context     Context
     * @param intent      Intent
     * @return            the boolean value
     */
    public static boolean safeStartActivity(Context context, Intent intent) {
        if (context == null) {
            Log.w(TAG, "safeStartActivity by context, context can not be null!");
            return false;
        }
        if (intent == null) {
            Log.w(TAG, "safeStartActivity by context, intent can not be null!");
            return false;
        }
        if (resolveActivity(context, intent) == false) {
            Log.w(TAG, "safeStartActivity by context, intent can not be resolved!");
            return false;
        }
        // Starting an activity from a context that is not an Activity requires a new task,
        // otherwise the framework throws; the flag is added to the caller's intent, so it stays
        // set after this call.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Resolution was checked above, but the start can still fail, so both exception kinds are
        // caught and turned into false.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Log.e(TAG, "safeStartActivity ActivityNotFoundException");
            return false;
        } catch (Exception e) {
            Log.e(TAG, "safeStartActivity Exception");
            return false;
        }
        return true;
    }

    /**
     * Safe startup Intent interface (excluding Options Bundle)
     *
     * @param activity    Activity
     * @param intent      Intent
     * @param requestCode int
     * @return            the boolean value
     */

    public static boolean safeStartActivityForResult(Activity activity, Intent intent, int requestCode) {
        if (activity == null) {
            Log.w(TAG, "safeStartActivityForResult by activity, activity can not be null!");
            return false;
        }
        if (intent == null) {
            Log.w(TAG, "safeStartActivityForResult by activity, intent can not be null!");
            return false;
        }
        if (resolveActivity(activity, intent) == false) {
            Log.w(TAG, "safeStartActivityForResult by activity, intent can not be resolved!");
            return false;
        }
        // Out-of-range codes are only logged: for example 70000 exceeds 65535, the warning is
        // written, and the activity is still started with 70000.
        if ((requestCode < 0) || (requestCode > MAX_REQUEST_CODE)) {
            Log.w(TAG, "safeStartActivityForResult by activity, but requestCode is not illegal, should be [0,"
                            + MAX_REQUEST_CODE + "]: " + requestCode);
        }
        // The result comes back to this activity's result callback with the given request code.
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException anfe) {
            Log.e(TAG, "safeStartActivityForResult ActivityNotFoundException");
            return false;
        } catch (Exception e) {
            Log.e(TAG, "safeStartActivityForResult Exception");
            return false;
        }
        return true;
    }

    /**
     * Safe startup Intent interface (including Options Bundle)
     *
     * @param context Context
     * @param intent Intent
     * @param options Bundle
     * @return the boolean value
     */
    public static boolean safeStartActivity(Context context, Intent intent, Bundle options) {
        if (context == null) {
            Log.w(TAG, "safeStartActivity by context, context can not be null!");
            return false;
        }
        if (intent == null) {
            Log.w(TAG, "safeStartActivity by context, intent can not be null!");
            return false;
        }
        if (resolveActivity(context, intent) == false) {
            Log.w(TAG, "safeStartActivity by context, intent can not be resolved!");
            return false;
        }
        // Same rule as the two-argument launcher: a non-Activity context gets the new-task flag on
        // the passed intent, and options go to startActivity as given.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent, options);
        } catch (ActivityNotFoundException anfe) {
            Log.e(TAG, "safeStartActivity with options ActivityNotFoundException");
            return false;
        } catch (Exception e) {
            Log.e(TAG, "safeStartActivity with options Exception");
            return false;
        }
        return true;
    }
}
