package com.huawei.hms.videoeditor.apk.support;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Lazily creates and caches one SharedPreferences store named "aegis" for the whole process.
 */
public final class PreferencesHolder {
    public static SharedPreferences preferences;

    public static synchronized SharedPreferences getPreferences(Context context) {
        Context storageContext;
        if (preferences == null) {
            // Device-protected storage can be read before the user unlocks the device. Only the
            // first caller's context is used, and later calls ignore theirs.
            storageContext = context.createDeviceProtectedStorageContext();
            preferences = storageContext.getSharedPreferences("aegis", 0);
        }
        return preferences;
    }
}
