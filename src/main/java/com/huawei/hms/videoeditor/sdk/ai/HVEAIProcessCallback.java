package com.huawei.hms.videoeditor.sdk.ai;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * The AI processing callback.
 *
 */
@KeepOriginal
public interface HVEAIProcessCallback {

    /**
     * The AI processing task progress callback.
     *
     * @param progress Progress of AI processing.
     */
    void onProgress(int progress);

    /**
     * The AI processing task is successful.
     */
    void onSuccess();

    /**
     * The AI processing task fails.
     */
    void onError(int code, String errorMessage);
}
