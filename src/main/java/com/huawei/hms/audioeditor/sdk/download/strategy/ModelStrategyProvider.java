/*
 * Hands out a model's config, download and file strategies by delegating each call to the
 * AIRemoteModel itself, so this class holds no state of its own.
 */
package com.huawei.hms.audioeditor.sdk.download.strategy;

import com.huawei.hms.audioeditor.sdk.download.AIRemoteModel;

public class ModelStrategyProvider {

    /**
     * A null remoteModel throws NullPointerException here and in the two sibling methods.
     */
    public ModelConfigManagerStrategy getConfigStrategy(AIRemoteModel remoteModel) {
        return remoteModel.getConfigStrategy();
    }

    public ModelDownloadStrategy getDownloadStrategy(AIRemoteModel remoteModel) {
        return remoteModel.getDownloadStrategy();
    }

    public ModelFileManagerStrategy getFileStrategy(AIRemoteModel remoteModel) {
        return remoteModel.getFileStrategy();
    }
}
