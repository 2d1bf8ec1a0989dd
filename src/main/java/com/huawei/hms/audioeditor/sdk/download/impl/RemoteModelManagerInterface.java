package com.huawei.hms.audioeditor.sdk.download.impl;

import com.huawei.hms.audioeditor.sdk.download.AIRemoteModel;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.util.Map;
import java.util.Set;

/**
 * Provides the models that have already been downloaded.
 */
@KeepOriginal
public interface RemoteModelManagerInterface<T extends AIRemoteModel> {
    /**
     * Provide access to the current downloaded list of models.
     *
     * @param modelConfig model config values
     * @return downloaded model.
     */
    Set<T> getDownloadedModels(Map<String, String> modelConfig);
}
