/*
 * Forward-only cursor over ranges, each given by a start and end long. EMPTY's next always returns
 * false, and its getters throw NoSuchElementException.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.util.NoSuchElementException;

public interface LongCursor {

    public static final LongCursor EMPTY = new LongCursor() {
        public final long getStart() {
            throw new NoSuchElementException();
        }

        public final long getEnd() {
            throw new NoSuchElementException();
        }

        public final boolean next() {
            return false;
        }
    };

    long getStart();

    long getEnd();

    /**
     * Advances to the next range, returning false once no range remains.
     */
    boolean next();
}
