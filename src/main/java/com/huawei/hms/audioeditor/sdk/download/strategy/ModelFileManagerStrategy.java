/*
 * Abstract contract for a model's on-disk location: a file-path lookup from either an originHa
 * string or a config map, the model's folder path, and whether the file must be uncompressed.
 */
package com.huawei.hms.audioeditor.sdk.download.strategy;

import com.huawei.hms.audioeditor.sdk.download.AIRemoteModel;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.util.Map;

@KeepOriginal
public abstract class ModelFileManagerStrategy {

    public abstract String getModelFilePath(AIRemoteModel model, String originHa);

    public abstract String getModelFilePath(AIRemoteModel model, Map<String, String> configMap);

    public abstract String getModelFolderPath(AIRemoteModel model);

    public abstract boolean isNeedUnCompress();
}
