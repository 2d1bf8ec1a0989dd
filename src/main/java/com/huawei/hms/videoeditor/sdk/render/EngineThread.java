/*
 * Runs a dedicated Android looper thread whose handler executes Runnables sent as messages. After
 * start(), run() creates the handler and then releases a latch; getHandler waits on that latch, so
 * callers may ask for the handler right after starting the thread. Either quit method stops the
 * looper and clears the handler, after which getHandler returns null.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.util.concurrent.CountDownLatch;

/**
 * Looper thread that runs Runnables posted to its handler
 *
 */
public final class EngineThread extends Thread {
    private final CountDownLatch readyLatch = new CountDownLatch(1);

    private Handler handler;

    public EngineThread(String name) {
        super(name);
    }

    /**
     * Quits the looper immediately
     */
    public void quitLooper() {
        if (handler == null) {
            return;
        }

        SmartLog.i("EngineThread", "close");
        Looper looper = handler.getLooper();
        // quit discards every pending message, so Runnables still queued never run.
        looper.quit();
        handler = null;
    }

    public void quitSafely2() {
        if (handler == null) {
            return;
        }
        SmartLog.i("EngineThread", "closeSafely begin");
        Looper looper = handler.getLooper();
        // Unlike quitLooper, messages that are already due still run before the looper stops; only
        // delayed ones are dropped.
        looper.quitSafely();
        SmartLog.i("EngineThread", "closeSafely end");
        handler = null;
    }

    /**
     * Gets the handler
     *
     * @return Handler
     */
    public Handler getHandler() {
        try {
            // Blocks until run() has created the handler; if the thread is interrupted while
            // waiting, null is returned instead.
            this.readyLatch.await();
        } catch (InterruptedException e) {
            SmartLog.e("EngineThread", "getHandler exception: " + e.getMessage());
            return null;
        }

        return this.handler;
    }

    @Override
    public void run() {
        Looper.prepare();

        if (Looper.myLooper() == null) {
            return;
        }

        this.handler = new Handler(Looper.myLooper(), new MessageCallback());
        // The latch is released only after the handler field is assigned, so a caller released by
        // it sees the new handler.
        this.readyLatch.countDown();

        Looper.loop();
    }

    public static final class MessageCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // what == 1 carries a Runnable to execute on this thread
            if (msg.what == 1
                && (msg.obj instanceof Runnable)) {
                ((Runnable) msg.obj).run();
            }
            return true;
        }
    }
}
