/*
 * Holds a raw list and an Entry type that pairs a Class with a Handler2 of the same type
 * parameter.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public final class ServiceRegistry {
    /**
     * Raw list, so no element type is enforced.
     */
    public final ArrayList items = new ArrayList();

    public static final class Entry<T> {
        public final Handler2<T> handler;
        public final Class<T> type;

        public Entry(@NonNull Class<T> cls, @NonNull Handler2<T> t) {
            this.type = cls;
            this.handler = t;
        }
    }
}
