/*
 * Static helpers around activities: a map of weak-reference lists keyed by source id, checks of
 * process foreground state and activity validity, toggling keep-screen-on, and guarded activity
 * launches. The three launch methods share one pattern: reject a null context or intent, confirm
 * through resolveActivity that some activity can handle the intent, then start it inside a try
 * that turns any exception into a false result with a log line. addActivity depends on
 * clearActivityMap having run first, because only that method creates the list it appends to.
 */
package com.huawei.hms.videoeditor.commonutils;

import android.app.Activity;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public final class ActivityUtils {

    private static final String TAG = "ActivityUtils";

    /**
     * SOURCE_HIMOVIE_LOCALVIDEO
     */
    public static final String SOURCE_HIMOVIE_LOCALVIDEO = "Himovie_LocalVideo";

    /**
     * Only the SOURCE_HIMOVIE_LOCALVIDEO key is ever put into the map, and only by
     * clearActivityMap; weak references let listed activities be collected.
     */
    private static final HashMap<String, ArrayList<WeakReference<Activity>>> ACTIVITY_MAP =
            new HashMap<>();

    /**
     * 0xFFFF is 65535, the upper bound of the request code range checked in
     * safeStartActivityForResult.
     */
    private static final int MAX_REQUEST_CODE = 0xFFFF;

    /**
     * 将Activity的弱引用加入对应来源的列表
     *
     * @param sourceId
     */
    public static void addActivity(String sourceId, Activity activity) {
        // Other source ids are ignored, and before clearActivityMap has run the list is null, so
        // the activity is silently not recorded.
        if (SOURCE_HIMOVIE_LOCALVIDEO.equals(sourceId)) {
            ArrayList<WeakReference<Activity>> list = ACTIVITY_MAP.get(sourceId);
            if (list != null) {
                list.add(new WeakReference<>(activity));
            }
        }
    }

    /**
     * Clears all activity references and recreates an empty list for SOURCE_HIMOVIE_LOCALVIDEO
     */
    public static void clearActivityMap() {
        ACTIVITY_MAP.clear();
        // The list is recreated right after clearing so that later addActivity calls have
        // somewhere to append.
        ACTIVITY_MAP.put(SOURCE_HIMOVIE_LOCALVIDEO, new ArrayList<WeakReference<Activity>>());
    }

    /**
     * getActivityList
     *
     * @param sourceId
     * @return ArrayList<WeakReference < Activity>>
     */
    public static ArrayList<WeakReference<Activity>> getActivityList(String sourceId) {
        // Returns the live list, or null for an unknown id or before clearActivityMap; cleared
        // references stay in it, so callers must check get() for null.
        return ACTIVITY_MAP.get(sourceId);
    }

    /**
     * 判断Activity是否在前台
     *
     * @return true is foreground
     */
    public static boolean isForeground() {
        RunningAppProcessInfo appProcessInfo = new RunningAppProcessInfo();
        // getMyMemoryState fills the passed object with the importance of the calling process, so
        // the answer is about the whole app, not one activity.
        android.app.ActivityManager.getMyMemoryState(appProcessInfo);
        int importance = appProcessInfo.importance;
        // A process that is visible but not in the foreground also counts as foreground here.
        return importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                || importance == RunningAppProcessInfo.IMPORTANCE_VISIBLE;
    }

    /**
     * isValid
     *
     * @return boolean
     */
    public static boolean isValid(Activity activity) {
        // Finishing or destroyed activities count as invalid, so callers skip window work for
        // them.
        return activity != null && !activity.isFinishing()
                && !activity.isDestroyed();
    }

    /**
     * 公共接口，防止长时间锁屏的方式抽离
     * 谨慎添加
     *
     * @param activity
     * @param action
     */
    public static void isKeepScreenLongLight(Activity activity, boolean action, String TAG) {
        // The window of an invalid or null activity is never touched.
        if (!isValid(activity)) {
            return;
        }
        Window window = activity.getWindow();
        if (action) {
            // The log uses the caller-supplied TAG parameter, which shadows the class constant, to
            // show which caller changed the flag.
            SmartLog.i("ActivityUtils", "isKeepOn " + TAG);
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            SmartLog.i("ActivityUtils", "isKeepOff " + TAG);
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * resolve activity.
     *
     * @param context context
     * @param intent intent
     * @return  whether resolve activity success.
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
        // resolveActivity yields the component that would handle the intent, or null when none
        // matches, which gives false.
        ComponentName componentName = intent.resolveActivity(packageManager);
        return componentName != null;
    }

    /**
     * start activity by context.
     *
     * @param context this.context.
     * @param intent Intent
     * @return whether the action is done safely.
     */
    public static boolean safeStartActivity(Context context, Intent intent) {
        if (context == null) {
            SmartLog.w("ActivityUtils", "safeStartActivity by context, context can not be null!");
            return false;
        }
        if (intent == null) {
            SmartLog.w("ActivityUtils", "safeStartActivity by context, intent can not be null!");
            return false;
        }
        if (!resolveActivity(context, intent)) {
            SmartLog.w("ActivityUtils", "safeStartActivity by context, intent can not be resolved!");
            return false;
        }
        // A non-activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity, or the
        // platform throws; the flag is added to the caller's intent object and stays on it
        // afterwards.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException ex) {
            SmartLog.e(TAG, "safeStartActivity ActivityNotFoundException");
            return false;
        } catch (Exception e) {
            SmartLog.e(TAG, "safeStartActivity Exception");
            return false;
        }
    }

    /**
     * start activity by activity, it will callback in onActivityResult of the former activity.
     *
     * @param activity  this.activity
     * @param intent Intent
     * @param requestCode an integer >=0, will be give back to onActivityResult, should not be greater
     * than 0XFFFF, if not, there will be a warning log
     */
    public static boolean safeStartActivityForResult(Activity activity, Intent intent, int requestCode) {
        if (activity == null) {
            SmartLog.w("ActivityUtils", "safeStartActivityForResult by activity, activity can not be null!");
            return false;
        }
        if (intent == null) {
            SmartLog.w("ActivityUtils", "safeStartActivityForResult by activity, intent can not be null!");
            return false;
        }
        if (!resolveActivity(activity, intent)) {
            SmartLog.w("ActivityUtils", "safeStartActivityForResult by activity, intent can not be resolved!");
            return false;
        }
        // An out-of-range code is only logged; the launch still goes ahead with it.
        if (requestCode < 0 || requestCode > MAX_REQUEST_CODE) {
            SmartLog.w("ActivityUtils",
                    "safeStartActivityForResult by activity, but requestCode is not illegal, should be [0,65535]: "
                    + requestCode);
        }
        try {
            // No NEW_TASK flag is added, since an activity context can start activities in its own
            // task, which the result callback to the calling activity needs.
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException ex) {
            SmartLog.e(TAG, "safeStartActivityForResult ActivityNotFoundException");
            return false;
        } catch (Exception e) {
            SmartLog.e(TAG, "safeStartActivityForResult Exception");
            return false;
        }
    }

    /**
     * start activity by context with option bundle.
     *
     * @param context this.context.
     * @param intent Intent
     * @param options option bundle.
     * @return whether the action is done safely.
     */
    public static boolean safeStartActivity(Context context, Intent intent, Bundle options) {
        if (context == null) {
            SmartLog.w("ActivityUtils", "safeStartActivity by context, context can not be null!");
            return false;
        }
        if (intent == null) {
            SmartLog.w("ActivityUtils", "safeStartActivity by context, intent can not be null!");
            return false;
        }
        if (!resolveActivity(context, intent)) {
            SmartLog.w("ActivityUtils", "safeStartActivity by context, intent can not be resolved!");
            return false;
        }
        // Same flag rule as the overload without options.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent, options);
            return true;
        } catch (ActivityNotFoundException ex) {
            SmartLog.e(TAG, "safeStartActivity with options ActivityNotFoundException");
            return false;
        } catch (Exception e) {
            SmartLog.e(TAG, "safeStartActivity with options Exception");
            return false;
        }
    }

    /**
     * Private constructor: the class only holds static members and is never instantiated.
     */
    private ActivityUtils() {
        // empty.
    }
}
