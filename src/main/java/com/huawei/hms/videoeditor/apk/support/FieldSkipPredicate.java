package com.huawei.hms.videoeditor.apk.support;

import com.google.gson.FieldAttributes;

public interface FieldSkipPredicate {
    /**
     * Determines if the given class should be skipped.
     *
     * @param clazz the class to check.
     * @return {@code true} if the class should be ignored.
     */
    boolean shouldSkipClass(Class<?> clazz);

    /**
     * Field-level counterpart of shouldSkipClass. Returning true means the field is skipped.
     */
    boolean shouldSkipField(FieldAttributes f);
}
