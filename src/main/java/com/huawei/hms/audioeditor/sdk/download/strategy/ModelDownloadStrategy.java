/*
 * Abstract contract for fetching a model over the network. A subclass supplies the request URL and
 * a body built from the AIRemoteModel, then reads the Ha field, download URL and model file name
 * out of a ModelResponse.
 */
package com.huawei.hms.audioeditor.sdk.download.strategy;

import com.huawei.hms.audioeditor.sdk.download.AIRemoteModel;
import com.huawei.hms.audioeditor.sdk.download.impl.ModelResponse;
import com.huawei.hms.videoeditor.ai.common.AIException;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public abstract class ModelDownloadStrategy {
    public abstract String getRequestUrl();

    public abstract String getRequestBody(AIRemoteModel remoteModel);

    public abstract String getHaField(ModelResponse modelResponse);

    public abstract String getDownloadUrl(ModelResponse modelResponse);

    public abstract String getModelFileName(ModelResponse modelResponse);

    /**
     * Reports a failed request described by the response by throwing AIException.
     */
    public abstract void handleRequestFail(ModelResponse modelResponse) throws AIException;
}
