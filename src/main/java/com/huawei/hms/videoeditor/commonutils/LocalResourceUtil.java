package com.huawei.hms.videoeditor.commonutils;

import android.content.Context;

/**
 * Looks resources up by name.
 */
public final class LocalResourceUtil {
    private LocalResourceUtil() {
    }

    /**
     * The id of the app's string of that name, or 0 when there is none.
     */
    public static int getStringId(Context context, String name) {
        if (context == null || name == null || name.isEmpty()) {
            return 0;
        }
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
