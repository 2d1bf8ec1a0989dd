/*
 * Background Callable behind getRecentModelFile. It runs the same delegate lookup that
 * getSyncRecentModelFile performs on the caller's thread.
 */
package com.huawei.hms.videoeditor.ai.download;

import com.huawei.hms.audioeditor.sdk.download.AIRemoteModel;
import java.io.File;
import java.util.concurrent.Callable;

class GetRecentModelFileTask implements Callable<File> {
    public final AILocalModelManager manager;
    public final AIRemoteModel model;

    public GetRecentModelFileTask(AILocalModelManager manager, AIRemoteModel model) {
        this.manager = manager;
        this.model = model;
    }

    @Override
    public File call() throws Exception {
        return AILocalModelManager.getDownloader(this.manager).getRecentModelFile(this.model);
    }
}
