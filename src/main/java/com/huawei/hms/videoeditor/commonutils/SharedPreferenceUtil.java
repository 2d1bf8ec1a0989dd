/*
 * Each get(name) opens the named private preferences file through the application context and
 * wraps it in a new object. Every put, remove and clear makes its own editor and commits with
 * apply, so reads see the change at once while the disk write happens in the background and a
 * failed write is not reported. Each getter returns the stored value, or the default when the key
 * is missing.
 */
package com.huawei.hms.videoeditor.commonutils;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.hms.videoeditor.commonutils.app.AppUtilContext;

/**
 * A named SharedPreferences file of the app. Writes are applied asynchronously.
 */
@KeepOriginal
public class SharedPreferenceUtil {
    private final SharedPreferences preferences;

    private SharedPreferenceUtil(String name) {
        // MODE_PRIVATE limits the file to this app.
        preferences = AppUtilContext.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPreferenceUtil get(String name) {
        return new SharedPreferenceUtil(name);
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void put(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void put(String key, float value) {
        preferences.edit().putFloat(key, value).apply();
    }

    public void put(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * A key stored with a different type makes the matching typed getter throw ClassCastException,
     * not return the default.
     */
    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public float getFloat(String key, float defaultValue) {
        return preferences.getFloat(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    public void clear() {
        preferences.edit().clear().apply();
    }
}
