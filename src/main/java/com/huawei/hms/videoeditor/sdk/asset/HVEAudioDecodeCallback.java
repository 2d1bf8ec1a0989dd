package com.huawei.hms.videoeditor.sdk.asset;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.engine.ai.AIDecodeAudioInput;

import java.util.List;

/**
 * 提取音轨AI建议角色类型回调。
 */
@KeepOriginal
public interface HVEAudioDecodeCallback {
    /**
     * Callback for success.
     *
     * @param inputs list of AIDecodeAudioInput
     */
    void onSuccess(List<AIDecodeAudioInput> inputs);

    /**
     * Callback for failure.
     *
     * @param errorMessage error message of the call failure
     */
    void onFail(String errorMessage);
}
