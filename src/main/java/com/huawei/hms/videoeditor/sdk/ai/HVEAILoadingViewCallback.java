package com.huawei.hms.videoeditor.sdk.ai;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * The AI initial callback.
 *
 */
@KeepOriginal
public interface HVEAILoadingViewCallback {

    /**
     * The initial task start callback.
     */
    void onStart();

    /**
     * The initial task progress callback.
     *
     * @param progress Progress of AI initialization.
     */
    void onProgress(int progress);

    /**
     * The AI initial task is successful.
     */
    void onSuccess();

    /**
     * The AI initial task fails.
     */
    void onError(int code, String errorMessage);
}
