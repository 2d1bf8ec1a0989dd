/*
 * Describes a span of a keyed cache entry by start position, length and last access time, and
 * marks it cached exactly when a backing file is given. Spans order by key, then by position.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.annotation.Nullable;

import java.io.File;

public class CacheSpan implements Comparable<CacheSpan> {
    public final long length;
    public final String key;
    public final boolean isCached;
    public final long position;
    @Nullable
    public final File file;
    public final long lastAccess;

    public CacheSpan(String key, long position, long length, long lastAccess, @Nullable File file) {
        this.key = key;
        this.position = position;
        this.length = length;
        // isCached is derived from the file and is never passed in.
        this.isCached = file != null;
        this.file = file;
        this.lastAccess = lastAccess;
    }

    @Override
    public final int compareTo(com.huawei.hms.videoeditor.apk.support.CacheSpan cacheSpan) {
        if (this.key.equals(cacheSpan.key)) {
            // Only the sign of the difference is returned, not a truncated int: positions 100 and
            // 40 give 60, hence 1.
            long length = this.position - cacheSpan.position;
            return length == 0 ? 0 : length<0 ? -1 : 1;
         } else {
            return this.key.compareTo(cacheSpan.key);
        }
    }
    /**
     * Prints only position and length, for example "[0, 1024]".
     */
    @Override
    public final String toString() {
        long position = this.position;
        long length = this.length;
        StringBuilder builder = new StringBuilder(44);
        builder.append('[');
        builder.append(position);
        builder.append(", ");
        builder.append(length);
        builder.append("]");
        return builder.toString();
    }
}
