package com.huawei.mmedit;

/**
 * Told of a beat analysis' progress, on the thread of ResampleBeatect's handler.
 */
public interface ResampleBeatectListener {
    void onInit(boolean result, int errorCode);

    void onCancel(boolean result, int errorCode);

    void onResult(String jsonString);

    void onError(int errorCode);

    void onProcessBar(String jsonString);
}
