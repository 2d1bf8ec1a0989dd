package com.huawei.hms.videoeditor.sdk.engine.ai.framework;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * Segmentation callback.
 *
 */
@KeepOriginal
public interface SegmentationCallback {
    /**
     * Processing success callback function.
     * @param assetId asset id;
     * @param taskId task id;
     */
    void onSuccess(int assetId, long taskId);

    /**
     * Processing progress;
     *
     * @param progress progress;
     */
    void onProgress(int progress);

    /**
     * Processing failure;
     *
     * @param errCode error code;
     * @param errMsg error msg;
     */
    void onFail(int errCode, String errMsg);
}
