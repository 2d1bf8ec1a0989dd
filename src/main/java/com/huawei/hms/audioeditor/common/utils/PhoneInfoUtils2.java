/*
 * Reads device identity data through reflection. The first call to getUdid looks up a static
 * getUDID method on a vendor build class and caches the outcome in static fields. Later calls
 * return the stored value without retrying. The static initializer queries two system properties
 * when the class loads.
 */
package com.huawei.hms.audioeditor.common.utils;

import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.commonutils.SystemPropertiesInvokeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 获取手机相关信息的工具类
 */
public final class PhoneInfoUtils2 {
    private static final String TAG = "PhoneInfoUtils";

    private static final String NOTCH_SCREEN_ROM_VALUE = "ro.config.hw_fold_disp";

    private static final String IS_LANDSCAPE_OPEN = "ro.config.hwvplayer_land_enable";

    /**
     * Result of the single lookup. It is null when the class or method is unavailable, or when the
     * call returns null or a non-String. It is an empty string when the call throws or returns an
     * empty string.
     */
    private static String udid = null;

    /**
     * Set before the lookup starts, so a failed attempt is also final and is never retried for the
     * life of the process.
     */
    private static boolean udidFetched = false;

    static {
        String lookupNotchValue =
            SystemPropertiesInvokeUtils.getString(NOTCH_SCREEN_ROM_VALUE, "");
        StringUtil.isNotEmpty(lookupNotchValue);

        Method method =
            ReflectionUtils.getMethod("android.os.SystemProperties", "getBoolean", String.class, boolean.class);
        Object result = ReflectionUtils.invoke(method, null, IS_LANDSCAPE_OPEN, false);
        if (result instanceof Boolean) {
            ((Boolean) result).booleanValue();
        }
    }

    /**
     * 获取系统udid
     */
    public static String getUdid() {
        if (!udidFetched) {
            udidFetched = true;
            SmartLog.i(TAG, "getUdidFromSystem");
            String value = null;
            Class cls = null;
            try {
                cls = Class.forName("com.huawei.android.os.BuildEx");
            } catch (ClassNotFoundException e) {
                SmartLog.e("ReflectionUtils", "ClassNotFoundException：" + e.getMessage());
            } catch (LinkageError ignored) {
                SmartLog.e("ReflectionUtils", "an error occurs during linkage");
            }
            // When the class lookup fails, cls stays null and is still handed to
            // ReflectionUtils.getMethod; the null check below routes a missing method to the
            // low-version log.
            Method method = ReflectionUtils.getMethod(cls, "getUDID");
            if (method != null) {
                try {
                    // The receiver is null because getUDID is invoked as a static method.
                    Object result = method.invoke(null);
                    if (result == null) {
                        SmartLog.i(TAG,
                            "get udid return null! please check this phone be in whiteList of the device!");
                    } else if (!result.equals("")) {
                        if (result instanceof String) {
                            value = (String) result;
                            SmartLog.i(TAG, "get udid from system success !");
                        }
                    } else {
                        SmartLog.e(TAG, "this method has exception inner !");
                        value = "";
                    }
                } catch (RuntimeException rex) {
                    SmartLog.e(TAG, "get udid from system has RuntimeException!", rex);
                    value = "";
                } catch (InvocationTargetException ite) {
                    SmartLog.e(TAG, "get udid from system has exception!", ite.getTargetException().getMessage());
                    value = "";
                } catch (Exception ex) {
                    SmartLog.e(TAG, "get udid from system has exception!", ex);
                    value = "";
                }
            } else {
                SmartLog.i(TAG, "current system version may be too low and can not get udid!");
            }
            udid = value;
        }
        return udid;
    }

}
