/*
 * Lets a caller block on an asynchronous model download. Progress is passed on to an optional
 * AIModelDownloadListener. The first onComplete or onFailure opens a one-shot latch, and
 * getModelFile waits on that latch. After a failure the returned file stays null.
 */
package com.huawei.hms.videoeditor.ai.download.impl;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ai.download.AIModelDownloadListener;
import com.huawei.hms.videoeditor.ai.download.support.DownloadListener;

import java.io.File;
import java.util.concurrent.CountDownLatch;

public class HttpModelDownloadListener implements DownloadListener {
    private static final String TAG = "AISDK_MODEL_HttpDownloadListener";

    private final AIModelDownloadListener listener;

    /**
     * Has a count of one, so the first completion or failure callback releases every waiter, and
     * later callbacks change nothing.
     */
    private final CountDownLatch downloadLatch = new CountDownLatch(1);

    private File modelFile = null;

    public HttpModelDownloadListener(AIModelDownloadListener listener) {
        this.listener = listener;
    }

    public File getModelFile() {
        try {
            // Blocks until a callback fires. On interrupt it restores the thread's interrupt flag
            // and returns whatever file is set, possibly null.
            downloadLatch.await();
        } catch (InterruptedException e) {
            SmartLog.e(TAG, "getModelFile InterruptedException: " + e.getMessage());
            Thread.currentThread().interrupt();
        }
        return modelFile;
    }

    @Override
    public void onProcess(long current, long total) {
        if (listener != null) {
            listener.onProcess(current, total);
        }
    }

    @Override
    public void onFailure(String modelName, Exception e) {
        SmartLog.e(TAG, "HttpDownloadListener onFailure: " + e.getMessage());
        downloadLatch.countDown();
    }

    @Override
    public void onComplete(String modelName, File modelFile) {
        SmartLog.i(TAG, "HttpDownloadListener onComplete: modelName" + modelName);
        // Assigned before countDown, so a thread returning from await sees the file.
        this.modelFile = modelFile;
        downloadLatch.countDown();
    }
}
