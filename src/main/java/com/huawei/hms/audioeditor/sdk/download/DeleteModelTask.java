/*
 * Callable that AILocalModelManager.deleteModel submits to AsyncTaskRunner. It logs the model name
 * and asks the manager's delegate to delete the model. It returns null, so the Task2<Void>
 * completes with no value.
 */
package com.huawei.hms.audioeditor.sdk.download;

import com.huawei.hms.audioeditor.sdk.c.TextBuilder;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.util.concurrent.Callable;

class DeleteModelTask implements Callable {
    private static final String TAG = "AISDK_MODEL_AILocalModelManager";

    public final AILocalModelManager manager;
    public final AIRemoteModel model;

    public DeleteModelTask(AILocalModelManager manager, AIRemoteModel model) {
        this.manager = manager;
        this.model = model;
    }

    @Override
    public Object call() throws Exception {
        SmartLog.d(TAG, TextBuilder.builder("AILocalModelManager::deleteModel delete: ")
                .append(model.getModelName()).toString());
        AILocalModelManager.getDownloadEngine(manager).deleteModel(model);
        return null;
    }
}
