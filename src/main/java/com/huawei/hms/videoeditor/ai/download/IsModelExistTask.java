/*
 * Background Callable behind isModelExist. It returns the delegate's isModelDownloaded answer for
 * a model the manager already checked is non-null.
 */
package com.huawei.hms.videoeditor.ai.download;

import com.huawei.hms.audioeditor.sdk.download.AIRemoteModel;
import java.util.concurrent.Callable;

class IsModelExistTask implements Callable<Boolean> {
    public final AILocalModelManager manager;
    public final AIRemoteModel model;

    public IsModelExistTask(AILocalModelManager manager, AIRemoteModel model) {
        this.manager = manager;
        this.model = model;
    }

    @Override
    public Boolean call() throws Exception {
        return AILocalModelManager.getDownloader(this.manager).isModelDownloaded(this.model);
    }
}
