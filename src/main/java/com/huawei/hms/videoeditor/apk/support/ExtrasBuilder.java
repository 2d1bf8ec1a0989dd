/*
 * Collects named values in a map and keeps a list of keys marked removed. Putting a key takes it
 * off that list.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public final class ExtrasBuilder {

    public final HashMap<String, Object> values;
    public final ArrayList<String> removedKeys;

    public ExtrasBuilder() {
        values = new HashMap<>();
        removedKeys = new ArrayList<>();
    }

    public ExtrasBuilder put(String key, Object value) {
        // A null value is rejected with an exception before the map or the removed list changes.
        values.put(key, Objects.requireNonNull(value));
        removedKeys.remove(key);
        return this;
    }

    public static ExtrasBuilder setContentLength(ExtrasBuilder builder, long length) {
        builder.put("exo_len", length);
        return builder;
    }
}
