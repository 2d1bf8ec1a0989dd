package com.huawei.hms.videoeditor.commonutils;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * Looks resources up by their text.
 */
public final class LocalResourceUtil {
    private static final String TAG = "LocalResourceUtil";

    private LocalResourceUtil() {
    }

    /**
     * The id of the app's string whose text (in the current locale) is name, as a menu shows it, or 0 when there is
     * none.
     */
    public static int getStringId(Context context, String name) {
        if (context == null || name == null || name.isEmpty()) {
            return 0;
        }
        try {
            for (Field field : Class.forName(context.getPackageName() + ".R$string").getFields()) {
                int id = field.getInt(null);
                if (name.equals(context.getString(id))) {
                    return id;
                }
            }
        } catch (ReflectiveOperationException e) {
            SmartLog.e(TAG, "no strings: " + e.getMessage());
        }
        return 0;
    }
}
