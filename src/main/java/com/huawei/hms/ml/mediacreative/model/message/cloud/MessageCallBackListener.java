package com.huawei.hms.ml.mediacreative.model.message.cloud;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * Message requests pass HTTP failures to onError as an exception and responses to onFinish.
 */
@KeepOriginal
public interface MessageCallBackListener<T extends BaseCloudResp> {
    /**
     * Called when the request fails.
     *
     * @param e
     */
    void onError(Exception e);

    /**
     * Called with the response when the request completes.
     *
     * @param baseCloudResp
     */
    void onFinish(T baseCloudResp);
}
