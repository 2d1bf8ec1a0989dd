/*
 * Static facade over MemoryStore.INSTANCE that stores and reads values by class id and key. Its
 * typed readers accept either the native type or its string form and fall back to a default on
 * anything else.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.commonutils.MathUtils;

public final class DeviceInfoStore {
    public static boolean isEnabled(String t) {
        // A null class id is passed, so this checks key t outside any class id.
        return MemoryStore.INSTANCE.containsKey2(null, t);
    }

    public static boolean isTrackLimited(String t) {
        // Here t is the class id and the key is fixed. A Boolean is returned as is, and a String
        // goes through Boolean.parseBoolean, so only "true" in any letter case gives true. Null or
        // any other type gives false.
        Object trackLimited = MemoryStore.INSTANCE.getValue(t, "isTrackLimited");
        if (trackLimited == null) {
            return false;
        }
        if (trackLimited instanceof Boolean) {
            return (boolean)trackLimited;
        }
        if (trackLimited instanceof String) {
            try {
                return Boolean.parseBoolean((String) trackLimited);
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    public static int getSerialNumber(String t) {
        Object serialNumber = MemoryStore.INSTANCE.getValue(t, "serialNumber");
        // Integer.MIN_VALUE is the result for a missing value or another type. It is also the
        // fallback handed to MathUtils.parseInt for strings.
        int result = Integer.MIN_VALUE;
        if (serialNumber instanceof Integer) {
            result = (int) serialNumber;
        } else if (serialNumber instanceof String) {
            result = MathUtils.parseInt((String)serialNumber, Integer.MIN_VALUE);
        }
        return result;
    }

    public static boolean containsKey(String classId, String key) {
        return MemoryStore.INSTANCE.containsKey2(classId, key);
    }

    public static void putValue(String classId, String key, Object value) {
        MemoryStore.INSTANCE.putValue(classId, key, value);
    }

    public static String getString(String classId, String key) {
        Object value = MemoryStore.INSTANCE.getValue(classId, key);
        // Non-string values, including numbers, give null rather than being converted.
        if (value != null && value instanceof String) {
            return (String) value;
        }
        return null;
    }
}
