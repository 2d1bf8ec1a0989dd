package com.huawei.hms.audioeditor.common.utils;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

/**
 * Class type conversion
 *
 */
public final class CastUtils {
    /**
     * Casts the data to the given class.
     *
     * @param data  Data to be transformed.
     * @param clazz Class after conversion.
     * @param <T>   Class template.
     * @return The data as the given class, or null if it is not an instance of it.
     */
    @KeepOriginal
    public static <T> T cast(Object data, Class<T> clazz) {
        // A null class is logged and yields null instead of throwing.
        if (clazz == null) {
            SmartLog.i("CastUtils", "class is null");
            return null;
        }

        // Null data is never an instance, so it also returns null.
        if (clazz.isInstance(data)) {
            return clazz.cast(data);
        } else {
            return null;
        }
    }

    private CastUtils() {
    }
}
