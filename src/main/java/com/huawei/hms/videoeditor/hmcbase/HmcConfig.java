/*
 * Exposes a native key-value configuration store with typed setters and getters, key removal and
 * an explicit save; since every method is native, calling any of them before the library that
 * implements them is loaded throws UnsatisfiedLinkError.
 */
package com.huawei.hms.videoeditor.hmcbase;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class HmcConfig {
    /**
     * HMC配置，支持String、Int、double、Long类型的配置
     */
    public static native void setString(String key, String value);

    public static native void setInt(String key, int value);

    public static native void setDouble(String key, double value);

    public static native void setLong(String key, long value);

    public static native String getString(String key, String value);

    public static native int getInt(String key, int defaultValue);

    public static native long getLong(String key, long defaultValue);

    public static native double getDouble(String key, double defaultValue);
    public static native void remove(String key);
    public static native void save();
}
