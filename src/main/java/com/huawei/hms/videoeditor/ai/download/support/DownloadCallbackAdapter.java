package com.huawei.hms.videoeditor.ai.download.support;

import java.io.File;
import java.util.Map;

/**
 * Forwards a task's callbacks and drops the finished task from the manager's task map, so that
 * the model no longer counts as downloading.
 */
public class DownloadCallbackAdapter implements DownloadListener {
    private final Map<String, DownloadTask> tasks;

    private final DownloadListener listener;

    public DownloadCallbackAdapter(Map<String, DownloadTask> tasks, DownloadListener listener) {
        this.tasks = tasks;
        this.listener = listener;
    }

    @Override
    public void onProcess(long current, long total) {
        if (listener != null) {
            listener.onProcess(current, total);
        }
    }

    @Override
    public void onFailure(String modelName, Exception e) {
        tasks.remove(modelName);
        if (listener != null) {
            listener.onFailure(modelName, e);
        }
    }

    @Override
    public void onComplete(String modelName, File modelFile) {
        tasks.remove(modelName);
        if (listener != null) {
            listener.onComplete(modelName, modelFile);
        }
    }
}
