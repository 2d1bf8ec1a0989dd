package com.huawei.hms.videoeditor.commonutils.thread;

import java.util.ArrayList;
import java.util.List;

/**
 * An auto release nested runnable holder
 *
 * Keeps strong references to the objects deposited in it.
 *
 */
public final class AutoReleaseNestedHolder {
    /**
     * Entries are only ever added. Deposited runnables stay reachable for as long as this holder
     * does, and no longer.
     */
    public final List<Object> nestedObject = new ArrayList<>();

    /**
     * Create an auto release nested runnable holder
     *
     * @return the holder
     */
    public static AutoReleaseNestedHolder create() {
        return new AutoReleaseNestedHolder();
    }

    public void deposit(Object runnable) {
        nestedObject.add(runnable);
    }
}
