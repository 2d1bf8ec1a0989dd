/*
 * Wraps an array of FormatItem values as a value object. Two sets are equal when they are of
 * exactly this class and their arrays match element by element, and the hash is computed lazily
 * from the array contents and then cached.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.annotation.Nullable;

import java.util.Arrays;

public final class ItemSet {
    public int cachedHash;
    public final FormatItem[] items;

    public ItemSet(FormatItem... items) {
        int length = items.length;
        this.items = items;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || ItemSet.class != obj.getClass()) {
            return false;
        }
        ItemSet itemSet = (ItemSet) obj;
        return Arrays.equals(items, itemSet.items);
    }

    @Override
    public int hashCode() {
        // A value of 0 marks the hash as not yet computed, so a set whose computed hash is 0
        // recomputes it on every call.
        if (cachedHash == 0) {
            cachedHash = 527 + Arrays.hashCode(items);
        }
        return cachedHash;
    }
}
