/*
 * Callbacks relayed by MusicBgmEngine; AudioAnalyzeManager releases its waiter on onCancel,
 * onError and onResult.
 */
package com.huawei.videolib.audio.model;

/**
 * 音频解析回调接口
 */
public interface MusicBgmEngineListener {
    void onCancel(boolean result, int error_code);
    void onError(int error_code);
    void onInit(boolean result, int error_code);
    void onProcessBar(String jsonString);
    void onResult(String jsonString);
}
