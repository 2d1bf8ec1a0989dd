/*
 * Declares a single operation for model managers: turning a map of stored entries into the set of
 * downloaded models of type T.
 */
package com.huawei.hms.videoeditor.ai.download.impl;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.audioeditor.sdk.download.AIRemoteModel;

import java.util.Map;
import java.util.Set;

@KeepOriginal
public interface RemoteModelManagerInterface<T extends AIRemoteModel> {
    /**
     * 返回设备上已下载的模型
     */
    Set<T> getDownloadedModels(Map<String, String> map);
}
