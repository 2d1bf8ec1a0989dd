/*
 * Wraps an existing queue of runnables so that add and remove reach that queue, while the proxy
 * itself always reports empty and polls null. Code that drains the proxy therefore finds nothing
 * to wait on.
 */
package com.huawei.hms.videoeditor.commonutils.fixsharedpreferencemanager;

import androidx.annotation.Nullable;

import java.util.concurrent.ConcurrentLinkedQueue;

public class ConCurrentLinkedQueueProxy<E> extends ConcurrentLinkedQueue<E> {
    public ConcurrentLinkedQueue<Runnable> mWorkFinishers;

    public ConCurrentLinkedQueueProxy(ConcurrentLinkedQueue<Runnable> source) {
        mWorkFinishers = source;
    }

    @Override
    public boolean add(E e) {
        // Each element is cast to Runnable, so adding anything else throws ClassCastException.
        return mWorkFinishers.add((Runnable) e);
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
        return mWorkFinishers.remove(o);
    }
}
