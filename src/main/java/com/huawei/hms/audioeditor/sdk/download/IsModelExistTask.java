/*
 * Callable that AILocalModelManager.isModelExist submits; the delegate's isModelDownloaded answer
 * for the model becomes the task's Boolean result.
 */
package com.huawei.hms.audioeditor.sdk.download;

import java.util.concurrent.Callable;

class IsModelExistTask implements Callable {
    public final AILocalModelManager manager;
    public final AIRemoteModel model;

    public IsModelExistTask(AILocalModelManager manager, AIRemoteModel model) {
        this.manager = manager;
        this.model = model;
    }

    @Override
    public Object call() throws Exception {
        return AILocalModelManager.getDownloadEngine(manager).isModelDownloaded(model);
    }
}
