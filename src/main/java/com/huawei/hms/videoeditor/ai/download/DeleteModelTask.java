/*
 * Background Callable behind AILocalModelManager.deleteModel. It logs the model name, then asks
 * the manager's delegate to delete the model, and its Void result is always null.
 */
package com.huawei.hms.videoeditor.ai.download;

import com.huawei.hms.audioeditor.sdk.download.AIRemoteModel;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ai.download.support.MessageUtils;

import java.util.concurrent.Callable;

class DeleteModelTask implements Callable<Void> {
    public final AILocalModelManager manager;
    public final AIRemoteModel model;

    public DeleteModelTask(AILocalModelManager manager, AIRemoteModel model) {
        this.manager = manager;
        this.model = model;
    }

    @Override
    public Void call() throws Exception {
        // The model is non-null here because deleteModel rejected null before creating this task.
        SmartLog.d("AISDK_MODEL_AILocalModelManager", MessageUtils.newBuilder("AILocalModelManager::deleteModel delete: ").append(this.model.getModelName()).toString());
        AILocalModelManager.getDownloader(this.manager).deleteModel(this.model);
        return null;
    }
}
