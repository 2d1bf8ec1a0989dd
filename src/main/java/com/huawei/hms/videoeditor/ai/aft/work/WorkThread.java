package com.huawei.hms.videoeditor.ai.aft.work;

import android.os.HandlerThread;
import android.os.Looper;

/**
 * The thread that runs the steps of one long recognition task, fed through its AftWorkHandler.
 */
public class WorkThread extends HandlerThread {
    private AftWorkHandler handler;

    public WorkThread() {
        super("AftWorkThread");
    }

    /**
     * The handler of this thread once it runs (waits for its looper); null before start.
     */
    public synchronized AftWorkHandler getHandler() {
        if (handler == null) {
            Looper looper = getLooper();
            if (looper != null) {
                handler = new AftWorkHandler(looper);
            }
        }
        return handler;
    }
}
