package com.huawei.hms.videoeditor.commonutils;

/**
 * Checked casts that give null instead of throwing.
 */
public final class CastUtils {
    private CastUtils() {
    }

    public static <T> T cast(Object object, Class<T> clazz) {
        return clazz != null && clazz.isInstance(object) ? clazz.cast(object) : null;
    }

    public static String castToString(Object object) {
        return cast(object, String.class);
    }
}
