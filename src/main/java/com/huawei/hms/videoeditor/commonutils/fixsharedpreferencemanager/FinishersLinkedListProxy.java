/*
 * Wraps an existing runnable list so that add and remove go to that list, while isEmpty always
 * returns true and poll always returns null. Any loop that drains the proxy stops at once, yet the
 * wrapped list still records every entry.
 */
package com.huawei.hms.videoeditor.commonutils.fixsharedpreferencemanager;

import androidx.annotation.Nullable;

import java.util.LinkedList;

public class FinishersLinkedListProxy<E> extends LinkedList<E> {
    private final LinkedList<Runnable> sFinishers;

    /**
     * Constructor
     *
     * @param original the original
     */
    public FinishersLinkedListProxy(LinkedList<Runnable> original) {
        sFinishers = original;
    }

    @Override
    public boolean add(E e) {
        // The cast means a non-Runnable element throws ClassCastException here.
        return sFinishers.add((Runnable) e);
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    @Nullable
    public E poll() {
        return null;
    }

    @Override
    public boolean remove(@Nullable Object o) {
        return sFinishers.remove(o);
    }
}
