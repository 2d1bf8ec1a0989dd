package com.huawei.hms.videoeditor.apk.support;

import androidx.annotation.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A set of named values that other entries merge into; later values win.
 */
public final class MergeableEntry {
    public final Map<String, Object> values = new LinkedHashMap<>();

    /**
     * Adds the other entry's values; a null entry adds nothing.
     */
    public void merge(@Nullable MergeableEntry other) {
        if (other != null) {
            values.putAll(other.values);
        }
    }
}
