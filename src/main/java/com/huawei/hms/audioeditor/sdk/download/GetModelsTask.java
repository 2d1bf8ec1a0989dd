/*
 * Callable that AILocalModelManager.getModels submits; it asks the manager's delegate for the
 * models of the given class and returns that set.
 */
package com.huawei.hms.audioeditor.sdk.download;

import java.util.concurrent.Callable;

class GetModelsTask implements Callable {
    public final AILocalModelManager manager;
    public final Class modelClass;

    public GetModelsTask(AILocalModelManager manager, Class modelClass) {
        this.manager = manager;
        this.modelClass = modelClass;
    }

    @Override
    public Object call() throws Exception {
        return AILocalModelManager.getDownloadEngine(manager).getModels(modelClass);
    }
}
