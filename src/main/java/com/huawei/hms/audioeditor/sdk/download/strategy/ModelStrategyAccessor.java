/*
 * Returns the configuration, download and file-management strategies of a given remote model. Each
 * method simply calls the matching getter on that model, with no caching or checks of its own.
 */
package com.huawei.hms.audioeditor.sdk.download.strategy;

import com.huawei.hms.audioeditor.sdk.download.AIRemoteModel;

/**
 * Access to the strategies of a model
 *
 */
public class ModelStrategyAccessor {
    public ModelConfigManagerStrategy getConfigStrategy(AIRemoteModel aiRemoteModel) {
        return aiRemoteModel.getConfigStrategy();
    }

    public ModelDownloadStrategy getDownloadStrategy(AIRemoteModel aiRemoteModel) {
        return aiRemoteModel.getDownloadStrategy();
    }

    public ModelFileManagerStrategy getFileStrategy(AIRemoteModel aiRemoteModel) {
        return aiRemoteModel.getFileStrategy();
    }
}
