package com.huawei.hms.videoeditor.commonutils.fixsharedpreferencemanager;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;

/**
 * Stands in for QueuedWork's pending-work list (Android 12 and later). When the main thread comes
 * to run the pending SharedPreferences writes, they are handed to the QueuedWork thread instead and
 * the main thread finds none; in every case the processor is asked to install a new proxy, since
 * QueuedWork replaces the list each time it takes the work out.
 */
public class WorkProxy<E> extends LinkedList<E> {
    private static final long serialVersionUID = -3174251738104213327L;

    private final transient Handler handler;

    private final transient Above12Processor processor;

    public WorkProxy(LinkedList<Runnable> work, Looper looper, Above12Processor processor) {
        if (work != null) {
            for (Runnable runnable : work) {
                super.add((E) runnable);
            }
        }
        this.handler = new Handler(looper);
        this.processor = processor;
    }

    @Override
    public int size() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            for (E runnable : this) {
                handler.post((Runnable) runnable);
            }
            super.clear();
            processor.reWorkProxy();
            return 0;
        }
        processor.reWorkProxy();
        return super.size();
    }

    /**
     * Puts a proxy in place of the list QueuedWork holds now.
     */
    public interface Above12Processor {
        void reWorkProxy();
    }
}
