// Stand-in for the phone framework's system properties (com.huawei.android.os.SystemPropertiesEx): reads Java system
// properties; a property that isn't set gives the default.
package com.huawei.android.os;

public final class SystemPropertiesEx {
    private SystemPropertiesEx() {
    }

    public static String get(String key, String def) {
        return System.getProperty(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        String value = System.getProperty(key);
        return value == null ? def : Boolean.parseBoolean(value);
    }
}
