/*
 * Reads Android system properties by reflectively calling the static getBoolean, getInt and get
 * methods of android.os.SystemProperties, looking each method up again on every call. Any result
 * that is not of the expected type, including null, makes the method return the supplied default.
 */
package com.huawei.hms.videoeditor.commonutils;

import com.huawei.hms.videoeditor.common.utils.ReflectionUtils;
import java.lang.reflect.Method;

@KeepOriginal
public class SystemPropertiesInvokeUtils {

    public static boolean getBoolean(String key, boolean defVlaue) {
        Method booleanMethod = ReflectionUtils.getMethod("android.os.SystemProperties",
            "getBoolean", String.class, boolean.class);
        // Passes a null receiver because the target methods are static.
        Object desValue = ReflectionUtils.invoke(
            booleanMethod, null, key, defVlaue);
        if (desValue instanceof Boolean) {
            return (Boolean) desValue;
        }
        return defVlaue;
    }

    public static int getInt(String key, int defVlaue) {
        Method intMethod = ReflectionUtils.getMethod("android.os.SystemProperties",
            "getInt", String.class, int.class);
        Object desValue = ReflectionUtils.invoke(
            intMethod, null, key, defVlaue);
        if (desValue instanceof Integer) {
            return (Integer) desValue;
        }
        return defVlaue;
    }

    public static String getString(String key, String defValue) {
        Method stringMethod = ReflectionUtils.getMethod("android.os.SystemProperties",
            "get", String.class, String.class);
        Object desValue = ReflectionUtils.invoke(
            stringMethod, null, key, defValue);
        // An empty string returned by the lookup is passed through, not replaced by defValue.
        if (desValue instanceof String) {
            return (String) desValue;
        }
        return defValue;
    }

}
