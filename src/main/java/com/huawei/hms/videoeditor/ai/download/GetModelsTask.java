/*
 * Background Callable behind getModels that asks the manager's delegate for the stored models of
 * the given class.
 */
package com.huawei.hms.videoeditor.ai.download;

import com.huawei.hms.audioeditor.sdk.download.AIRemoteModel;
import java.util.Set;
import java.util.concurrent.Callable;

class GetModelsTask<T extends AIRemoteModel> implements Callable<Set<T>> {
    /**
     * Stored as a raw Class, so the element type of the returned set depends on what the delegate
     * returns.
     */
    public final Class cls;
    public final AILocalModelManager manager;

    public GetModelsTask(AILocalModelManager manager, Class cls) {
        this.manager = manager;
        this.cls = cls;
    }

    @Override
    public Set<T> call() throws Exception {
        return AILocalModelManager.getDownloader(this.manager).getModels(this.cls);
    }
}
