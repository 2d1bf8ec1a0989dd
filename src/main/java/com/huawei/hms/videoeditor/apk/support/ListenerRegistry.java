/*
 * Holds shared state: one atomically swappable pending key, and a list of classes per key.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.collection.ArrayMap;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public final class ListenerRegistry {
    public final AtomicReference<ListenerKey> pendingKey = new AtomicReference<>();
    /**
     * Unlike the AtomicReference above, ArrayMap has no synchronization of its own.
     */
    public final ArrayMap<ListenerKey, List<Class<?>>> handlersByKey = new ArrayMap<>();
}
