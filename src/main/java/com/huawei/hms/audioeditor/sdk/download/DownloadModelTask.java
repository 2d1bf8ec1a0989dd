/*
 * Callable that AILocalModelManager.downloadModel submits, so the download runs on AsyncTaskRunner
 * rather than the caller's thread.
 */
package com.huawei.hms.audioeditor.sdk.download;

import com.huawei.hms.audioeditor.sdk.download.impl.ModelManagerDelegate;

import java.util.concurrent.Callable;

class DownloadModelTask implements Callable {
    public final AILocalModelManager manager;
    public final AIRemoteModel model;
    public final AIModelDownloadStrategy strategy;
    public final AIModelDownloadListener listener;

    public DownloadModelTask(AILocalModelManager manager, AIRemoteModel model, AIModelDownloadStrategy strategy,
                      AIModelDownloadListener listener) {
        this.manager = manager;
        this.model = model;
        this.strategy = strategy;
        this.listener = listener;
    }

    @Override
    public Object call() throws Exception {
        ModelManagerDelegate delegate = AILocalModelManager.getDownloadEngine(manager);
        // A null strategy is replaced by the manager's default here, so callers may pass null. The
        // listener goes to the delegate unchanged, null included, and the delegate's result
        // becomes the task value.
        return delegate.downloadModel(model, strategy == null ? AILocalModelManager.getDefaultStrategy() : strategy, listener);
    }
}
