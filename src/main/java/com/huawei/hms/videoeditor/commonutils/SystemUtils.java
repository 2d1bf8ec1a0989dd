/*
 * Groups several system lookups: typed access to system services, the class name of the top
 * running activity, a device identifier read reflectively from a BuildEx class, and the
 * auto-rotate setting. The no-argument forms take their Context from AppUtilContext.
 * getUdidFromSystem and getTopActivityName catch their exceptions, log them through SmartLog, and
 * return null or an empty string instead.
 */
package com.huawei.hms.videoeditor.commonutils;

import com.huawei.hms.videoeditor.common.utils.ReflectionUtils;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.app.AppUtilContext;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public final class SystemUtils {
    private static final String TAG = "SystemUtils";
    private static final int TOP_RUNNING_TASK = 0;
    private static final int TASKS_MAX_NUM = 1;
    private static final int INVALID_FLAGS = -1;
    public static <T> T getSysService(String name, Class<T> type) {
        return getSysService(AppUtilContext.getContext(), name, type);
    }
    public static String getTopActivityName() {
        return getTopActivityName(null);
    }
    /**
     * The return value separates the cases. It is null when the getUDID method is not found, or
     * when it returns null or a non-String. It is an empty string when the method returns "" or
     * throws. Otherwise it is the identifier. Callers can therefore tell an unavailable method
     * from a failed call.
     */
    public static String getUdidFromSystem() {
        SmartLog.i(TAG, "getUdidFromSystem");
        String udid = null;
        final String buildexClazzName = "com.huawei.android.os.BuildEx";
        final String getUdiidMethodName = "getUDID";
        Class<?> buildexClass = ReflectionUtils.getClass(buildexClazzName);
        Method method = ReflectionUtils.getMethod(buildexClass, getUdiidMethodName);
        if (method != null) {
            try {
                Object result = method.invoke(null);
                if (result == null) {
                    SmartLog.i(TAG, "get udid return null! please check this phone be in whiteList of the device!");
                    return udid;
                }
                // An empty result is treated as a failure: it is logged at error level and "" is
                // returned.
                if (result.equals("")) {
                    SmartLog.e(TAG, "this method has exception inner !");
                    udid = "";
                    return udid;
                }
                if (!(result instanceof String)) {
                    return udid;
                }
                udid = (String) result;
                SmartLog.i(TAG, "get udid from system success !");
            } catch (RuntimeException e) {
                SmartLog.e(TAG, "get udid from system has RuntimeException!", e);
                udid = "";
            } catch (InvocationTargetException e) {
                // Logs only the target exception's message, through the result overload of
                // SmartLog.e, which passes it through StringUtil.obscure instead of printing a
                // stack trace.
                SmartLog.e(TAG, "get udid from system has exception!", e.getTargetException().getMessage());
                udid = "";
            } catch (Exception e) {
                SmartLog.e(TAG, "get udid from system has exception!", e);
                udid = "";
            }
        } else {
            SmartLog.i(TAG, "current system version may be too low and can not get udid!");
        }
        return udid;
    }
    /**
     * Returns null for an empty name, a null type or a null context. It also returns null when the
     * service is absent or not an instance of type, so the cast never throws.
     */
    public static <T> T getSysService(Context context, String name, Class<T> type) {
        if (TextUtils.isEmpty(name) || type == null || context == null) {
            return null;
        }
        Object systemService = context.getSystemService(name);
        if (type.isInstance(systemService)) {
            return type.cast(systemService);
        }
        return null;
    }
    /**
     * Only the first running task is requested and examined. The result is "" when the activity
     * service is unavailable, no task is reported, the top activity is null, its package does not
     * match, or any exception occurs.
     */
    public static String getTopActivityName(String pkgName) {
        String topActivityName = "";
        try {
            Object mAm = AppUtilContext.getContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
            if (!(mAm instanceof ActivityManager)) {
                return topActivityName;
            }
            ActivityManager am = (ActivityManager) mAm;
            List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(TASKS_MAX_NUM);
            if (!ArrayUtil.isEmpty(runningTasks)) {
                ComponentName componentName = runningTasks.get(TOP_RUNNING_TASK).topActivity;
                if (componentName != null && isCurrentPackageName(pkgName, componentName)) {
                    topActivityName = componentName.getClassName();
                }
            }
        } catch (Exception e) {
            SmartLog.e(TAG, "getTopActivityName exception ,", e);
        }
        return topActivityName;
    }
    private SystemUtils() {
    }
    /**
     * When StringUtil.isEmpty(pkgName) holds, any package matches; otherwise package names are
     * compared ignoring case.
     */
    private static boolean isCurrentPackageName(String pkgName, ComponentName component) {
        return StringUtil.isEmpty(pkgName)
            || component.getPackageName().equalsIgnoreCase(pkgName);
    }
    public static boolean isEnableAccelerometerRotation() {
        Context context = AppUtilContext.getContext();
        // True only when the setting equals 1; a missing setting defaults to 0 and reads as false.
        return Settings.System.getInt(context.getContentResolver(),
            Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }
    /**
     * A null activity gives false. Otherwise its class name is compared, ignoring case, with the
     * top activity of any package.
     */
    public static boolean isTopActivity(Activity activity) {
        return activity != null && StringUtil.isEqualIgnoreCase(activity.getClass().getName(),
            getTopActivityName());
    }
}
