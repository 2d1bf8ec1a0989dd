package com.huawei.hms.videoeditor.apk.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The sign-in key SDK's user bindings (user info per sub app), kept
 * in the app's private preferences.
 */
public final class LocalStore {
    private static final String PREFS_NAME = "ucs_sms_user_info";

    private LocalStore() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue, Context context) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(String key, String value, Context context) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * True when no value is stored under the key.
     */
    public static boolean isEmpty(String key, Context context) {
        return TextUtils.isEmpty(getString(key, "", context));
    }

    public static void remove(String key, Context context) {
        prefs(context).edit().remove(key).apply();
    }

    public static void clear(Context context) {
        prefs(context).edit().clear().apply();
    }
}
