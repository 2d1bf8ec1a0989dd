/*
 * Holds one shared LruCache of Composition objects keyed by string and limited to 20 entries, so
 * adding a 21st evicts the least recently used.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.annotation.RestrictTo;
import androidx.annotation.VisibleForTesting;
import androidx.collection.LruCache;

@RestrictTo({RestrictTo.Scope.LIBRARY})
public final class ItemCache {
    public static final ItemCache INSTANCE = new ItemCache();
    public final LruCache<String, Composition> cache = new LruCache<>(20);

    @VisibleForTesting
    public ItemCache() {
    }
}
