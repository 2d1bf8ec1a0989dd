/*
 * Wraps an Android Bundle so that each call to it catches any Throwable, logs it and falls back
 * instead of propagating. Reads return the caller's default, zero, null or an empty string,
 * depending on the method. Writes return this for chaining whatever happens. A null bundle passed
 * in is replaced by a new empty one, so the field is never null.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.huawei.hms.videoeditor.sdk.render.StringBuilders;

import java.util.ArrayList;

/**
 * SafeBundle implements operations on bundle.
 *
 */
public final class SafeBundle {
    public final Bundle bundle;

    public SafeBundle() {
        this(new Bundle());
    }

    public SafeBundle(Bundle bundle) {
        this.bundle = bundle == null ? new Bundle() : bundle;
    }

    public boolean containsKey(String key) {
        try {
            return bundle.containsKey(key);
        } catch (Throwable e) {
            // This path logs without the exception and answers false, treating the key as absent.
            SafeLog.d("SafeBundle", "containsKey exception. key:");
            return false;
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        try {
            return bundle.getBoolean(key, defaultValue);
        } catch (Throwable e) {
            CommonUtils.logError(e, StringBuilders.of("getBoolean exception : "), "SafeBundle");
            return defaultValue;
        }
    }

    /**
     * A missing key and a failure both yield 0, so callers can't tell them apart.
     */
    public float getFloat(String key) {
        float res = 0;
        try {
            res = bundle.getFloat(key, 0);
        } catch (Throwable e) {
            CommonUtils.logError(e, StringBuilders.of("getFloat exception: "), "SafeBundle");
        }
        return res;
    }

    public int getInt(String key, int defaultValue) {
        try {
            return bundle.getInt(key, defaultValue);
        } catch (Throwable e) {
            CommonUtils.logError(e, StringBuilders.of("getInt exception: "), "SafeBundle");
            return defaultValue;
        }
    }

    public long getLong(String key) {
        long res = 0;
        try {
            res = bundle.getLong(key, 0);
        } catch (Throwable e) {
            CommonUtils.logError(e, StringBuilders.of("getLong exception: "), "SafeBundle");
        }
        return res;
    }

    /**
     * Gives the same result as getLong, including 0 for a missing key or a failed read.
     */
    public long getLongValue(String key) {
        return getLong(key);
    }

    public <T extends Parcelable> T getParcelable(String key, Class<T> clazz) {
        try {
            Parcelable res = bundle.getParcelable(key);
            // isInstance is false for null and for other types, so both cases return null rather
            // than throwing a cast error.
            if (clazz.isInstance(res)) {
                return clazz.cast(res);
            }
        } catch (Throwable e) {
            CommonUtils.logError(e, StringBuilders.of("getParcelable exception: "), "SafeBundle");
        }
        return null;
    }

    public ArrayList getSelectResults() {
        try {
            // The key is fixed. The result is the stored list as the bundle returns it, or null on
            // failure.
            return bundle.getParcelableArrayList("select_result");
        } catch (Throwable throwable) {
            CommonUtils.logError(throwable, StringBuilders.of("getParcelableArrayList exception: "), "SafeBundle");
            return null;
        }
    }

    public String getString(String key) {
        try {
            return bundle.getString(key);
        } catch (Throwable e) {
            CommonUtils.logError(e, StringBuilders.of("getString exception: "), "SafeBundle");
            // A failure returns an empty string, while a missing key returns null from the bundle
            // itself.
            return "";
        }
    }

    /**
     * The lint check for newer APIs is suppressed for this two-argument getString. A failure
     * returns defaultValue.
     */
    @SuppressLint("NewApi")
    public String getStringOrDefault(String key, String defaultValue) {
        try {
            return bundle.getString(key, defaultValue);
        } catch (Throwable e) {
            CommonUtils.logError(e, StringBuilders.of("getString exception: "), "SafeBundle");
            return defaultValue;
        }
    }

    /**
     * Stores true under the key and returns this even if the write fails.
     */
    public SafeBundle putFlag(@Nullable String key) {
        try {
            bundle.putBoolean(key, true);
        } catch (Throwable e) {
            CommonUtils.logError(e, StringBuilders.of("putBoolean exception: "), "SafeBundle");
        }
        return this;
    }

    public SafeBundle putInt(@Nullable String key, int value) {
        try {
            bundle.putInt(key, value);
        } catch (Throwable e) {
            CommonUtils.logError(e, StringBuilders.of("putInt exception: "), "SafeBundle");
        }
        return this;
    }

    public SafeBundle putString(@Nullable String key, @Nullable String value) {
        try {
            bundle.putString(key, value);
        } catch (Throwable e) {
            CommonUtils.logError(e, StringBuilders.of("putString exception: "), "SafeBundle");
        }
        return this;
    }

    @Override
    public String toString() {
        try {
            return bundle.toString();
        } catch (Throwable e) {
            SafeLog.d("SafeBundle", "toString exception.");
            // Returns null rather than text when the bundle's own toString fails.
            return null;
        }
    }
}
