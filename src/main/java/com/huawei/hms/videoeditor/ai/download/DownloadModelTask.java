/*
 * Background Callable behind every AILocalModelManager.downloadModel overload. It hands the model,
 * strategy and listener to the manager's delegate and returns the delegate's result.
 */
package com.huawei.hms.videoeditor.ai.download;

import com.huawei.hms.audioeditor.sdk.download.AIRemoteModel;
import com.huawei.hms.videoeditor.ai.download.impl.ModelManagerDelegate;

import java.util.concurrent.Callable;

class DownloadModelTask implements Callable<Void> {
    public final AILocalModelManager manager;
    public final AIModelDownloadListener listener;
    public final AIRemoteModel model;
    public final AIModelDownloadStrategy strategy;

    public DownloadModelTask(AILocalModelManager manager, AIRemoteModel model, AIModelDownloadStrategy strategy, AIModelDownloadListener listener) {
        this.manager = manager;
        this.model = model;
        this.strategy = strategy;
        this.listener = listener;
    }

    @Override
    public Void call() throws Exception {
        ModelManagerDelegate downloader = AILocalModelManager.getDownloader(this.manager);
        AIRemoteModel model = this.model;
        AIModelDownloadStrategy strategy = this.strategy;
        // The two- and three-argument overloads can pass a null strategy, which falls back to the
        // shared default with no conditions and region 1001. The listener is passed on unchanged
        // and is null from the shorter overloads.
        if (strategy == null) {
            strategy = AILocalModelManager.getDefaultStrategy();
        }
        return downloader.download(model, strategy, this.listener);
    }
}
