package com.huawei.hms.videoeditor.apk.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The key-management SDK's cache of its keys: "caller_alias" to a JSON of where the key is stored and its type, kept
 * in the app's private preferences.
 */
public final class SecureStorage {
    private static final String PREFS_NAME = "ucs_kms_key_cache";

    private SecureStorage() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String get(String key, String defValue, Context context) {
        return prefs(context).getString(key, defValue);
    }

    public static void put(String key, String value, Context context) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * True when no value is stored under the key.
     */
    public static boolean isEmpty(String key, Context context) {
        return TextUtils.isEmpty(get(key, "", context));
    }

    public static void remove(String key, Context context) {
        prefs(context).edit().remove(key).apply();
    }
}
