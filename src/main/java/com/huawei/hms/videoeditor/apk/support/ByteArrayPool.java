/*
 * Holds an array of pooled entries and counters of pooled and allocated ones; trim lowers the
 * pooled count so that pooled plus allocated entries cover no more 65536-sized chunks than
 * targetSize needs.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.util.Arrays;

public final class ByteArrayPool implements Marker2 {
    public final boolean autoTrim = true;
    public final int allocationSize = 65536;
    public int targetSize;
    public int allocatedCount;
    public int availableCount;
    public LogHelper[] available;

    public ByteArrayPool() {
        this.availableCount = 0;
        this.available = new LogHelper[100];
    }

    /**
     * Releases pooled entries beyond those still needed to cover the target size.
     */
    public final synchronized void trim() {
        int size = this.targetSize;
        int chunk = this.allocationSize;
        int level = Flags.level;
        // Ceiling division: targetSize 200000 gives (200000+65535)/65536 = 4 chunks, so with
        // allocatedCount 1 at most 3 entries stay pooled.
        int max = Math.max(0, ((size + chunk - 1) / chunk) - this.allocatedCount);
        int count = this.availableCount;
        if (max >= count) {
            return;
        }
        // Clearing the dropped slots lets those entries be collected; slots below max are kept as
        // they are.
        Arrays.fill(this.available, max, count, (Object) null);
        this.availableCount = max;
    }
}
