/*
 * Bounded cache built with the limit 500. When an item is evicted, its key is put back into the
 * shared PoolableKey pool instead of being dropped.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayDeque;
import java.util.Objects;

public final class RecyclePool extends BoundedCache {
    public RecyclePool() {
        super(500L);
    }

    @Override
    public final void onItemEvicted(@NonNull Object object, @Nullable Object lockedResource) {
        KeyCache.PoolableKey key = (KeyCache.PoolableKey) object;
        Objects.requireNonNull(key);
        ArrayDeque arrayDeque = KeyCache.PoolableKey.POOL;
        // The pool is a shared ArrayDeque, which has no locking of its own, so the offer runs
        // under its monitor. A null key throws before the lock is taken.
        synchronized (arrayDeque) {
            arrayDeque.offer(key);
        }
    }
}
