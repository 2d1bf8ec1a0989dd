package com.huawei.hms.videoeditor.commonutils;

import java.util.concurrent.ConcurrentSkipListSet;

/**
 * A sorted set that threads may read and change at once.
 */
public class ConcurrentTreeSet<E> extends ConcurrentSkipListSet<E> {
    private static final long serialVersionUID = 6571824539027184376L;

    /**
     * Whether no element lies between min and max, both included.
     */
    public boolean isSubSetEmpty(E min, E max) {
        return subSet(min, true, max, true).isEmpty();
    }
}
