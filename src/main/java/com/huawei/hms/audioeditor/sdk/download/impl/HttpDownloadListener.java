/*
 * Turns the callback-style DownloadListener into a blocking result. Progress calls are forwarded
 * to an optional AIModelDownloadListener. onComplete or onFailure releases a one-shot latch that
 * getModelFile waits on. The file is stored only on completion, so after a failure getModelFile
 * returns null.
 */
package com.huawei.hms.audioeditor.sdk.download.impl;

import com.huawei.hms.audioeditor.sdk.download.AIModelDownloadListener;
import com.huawei.hms.videoeditor.ai.download.support.DownloadListener;
import com.huawei.hms.audioeditor.sdk.c.TextBuilder;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.io.File;
import java.util.concurrent.CountDownLatch;

/**
 * Provide DownloadCallback
 */
public class HttpDownloadListener implements DownloadListener {
    private static final String TAG = "AISDK_MODEL_HttpDownloadListener";

    private final AIModelDownloadListener listener;
    /**
     * Count of one: the first terminal callback releases getModelFile. The latch never resets, so
     * one instance serves a single download.
     */
    private final CountDownLatch latch = new CountDownLatch(1);
    private File modelFile = null;

    public HttpDownloadListener(AIModelDownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Waits for the download to end and returns the downloaded file
     *
     * @return downloaded file, or null if the download failed
     */
    public File getModelFile() {
        try {
            latch.await();
        } catch (InterruptedException e) {
            SmartLog.e(TAG, TextBuilder.builder("getModelFile InterruptedException: ").append(e.getMessage()).toString());
            Thread.currentThread().interrupt();
        }
        return modelFile;
    }


    @Override
    public void onProcess(long transfered, long total) {
        if (listener != null) {
            listener.onProcess(transfered, total);
        }
    }


    @Override
    public void onFailure(String modeName, Exception e) {
        SmartLog.e(TAG, TextBuilder.builder("HttpDownloadListener onFailure: ").append(e.getMessage()).toString());
        latch.countDown();
    }


    @Override
    public void onComplete(String modelId, File targetCompressFile) {
        SmartLog.i(TAG, "HttpDownloadListener onComplete: modelName" + modelId);
        // Assigned before countDown. The latch's happens-before guarantee means a thread released
        // from await sees this file.
        modelFile = targetCompressFile;
        latch.countDown();
    }

}
