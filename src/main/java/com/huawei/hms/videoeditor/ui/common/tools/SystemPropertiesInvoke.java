package com.huawei.hms.videoeditor.ui.common.tools;

import com.huawei.hms.videoeditor.common.utils.ReflectionUtils;

import java.lang.reflect.Method;

/**
 * Obtain the system attribute class
 *
 */
public class SystemPropertiesInvoke {

    /**
     * The class is looked up by name through reflection rather than imported; every getter below
     * falls back to the caller's default when the lookup or call gives nothing usable.
     */
    private static final String SYSTEM_PROPERTY_CLASS_NAME = "android.os.SystemProperties";

    /**
     * Obtain the system attributes
     *
     * @param key String
     * @param def String
     * @return String
     */

    public static String getString(String key, String def) {
        String value = def;
        Method method =
                ReflectionUtils.getMethod(
                        SYSTEM_PROPERTY_CLASS_NAME,
                        "get",
                        new Class[]{String.class, String.class});
        // The platform method is static, so the receiver is null; def is passed through as the
        // platform's own fallback as well.
        Object result = ReflectionUtils.invoke(method, null, key, def);
        // A result that is not a String, such as null, leaves def as the return value.
        if (result instanceof String) {
            value = (String) result;
        }
        return value;
    }

    /**
     * Obtain system attributes of type Boolean
     *
     * @param key String
     * @param def boolean
     * @return boolean
     */

    public static boolean getBoolean(final String key, final boolean def) {
        boolean value = def;
        Method method =
                ReflectionUtils.getMethod(
                        SYSTEM_PROPERTY_CLASS_NAME,
                        "getBoolean",
                        new Class[]{String.class, boolean.class});
        // def is boxed for the reflective call; a result of any type other than Boolean keeps def.
        Object result = ReflectionUtils.invoke(method, null, key, def);
        if (result instanceof Boolean) {
            value = (boolean) result;
        }
        return value;
    }

    /**
     * Obtain system attributes of type Int
     *
     * @param key String
     * @param def int
     * @return int
     */

    public static int getInt(final String key, final int def) {
        int value = def;
        Method method =
                ReflectionUtils.getMethod(
                        SYSTEM_PROPERTY_CLASS_NAME,
                        "getInt",
                        new Class[]{String.class, int.class});
        // As above, only an Integer result replaces def.
        Object result = ReflectionUtils.invoke(method, null, key, def);
        if (result instanceof Integer) {
            value = (Integer) result;
        }
        return value;
    }
}
