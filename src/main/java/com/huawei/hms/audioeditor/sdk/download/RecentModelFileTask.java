/*
 * Callable that AILocalModelManager.getRecentModelFile submits to run the delegate's lookup off
 * the caller's thread; getSyncRecentModelFile makes the same call directly.
 */
package com.huawei.hms.audioeditor.sdk.download;

import java.util.concurrent.Callable;

class RecentModelFileTask implements Callable {
    public final AILocalModelManager manager;
    public final AIRemoteModel model;

    public RecentModelFileTask(AILocalModelManager manager, AIRemoteModel model) {
        this.manager = manager;
        this.model = model;
    }

    @Override
    public Object call() throws Exception {
        return AILocalModelManager.getDownloadEngine(manager).getRecentModelFile(model);
    }
}
