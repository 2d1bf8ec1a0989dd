/*
 * Abstract contract for managing a model's local configuration record. A subclass names the config
 * file and builds key-value entries to add from a configHa string and a ModelResponse. It also
 * lists keys to delete, decides from a config map whether the model version or the model file
 * needs an update, and derives an origin hash. No state or call order is defined here.
 */
package com.huawei.hms.audioeditor.sdk.download.strategy;

import com.huawei.hms.audioeditor.sdk.download.AIRemoteModel;
import com.huawei.hms.audioeditor.sdk.download.impl.ModelResponse;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.util.List;
import java.util.Map;

@KeepOriginal
public abstract class ModelConfigManagerStrategy {

    /**
     * Public key string offered to subclasses and callers; nothing in this class reads it.
     */
    public static final String CURRENT_HASH = "currentHash";

    public abstract String getConfigFileName(AIRemoteModel model);

    public abstract Map<String, String> getAddConfigItem(AIRemoteModel model, String configHa, ModelResponse modelResponse);

    public abstract List<String> getDeleteConfigItem(AIRemoteModel model);

    public abstract boolean isModelVersionNeedUpdated(AIRemoteModel model, ModelResponse modelResponse,
            Map<String, String> configMap);

    public abstract boolean isModelFileNeedUpdate(AIRemoteModel model, Map<String, String> configMap);

    public abstract String getOriginHash(AIRemoteModel model, ModelResponse modelResponse);
}
