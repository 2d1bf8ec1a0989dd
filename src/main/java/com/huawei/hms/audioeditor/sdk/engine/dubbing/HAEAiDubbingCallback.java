package com.huawei.hms.audioeditor.sdk.engine.dubbing;

import android.os.Bundle;
import android.util.Pair;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.util.List;

/**
 * DubbingCallback
 */
@KeepOriginal
public interface HAEAiDubbingCallback {
    /**
     * 音频可用回调接口
     * @param taskId 本次调用ID
     * @param audioInfo 音频相关信息
     * @param progress 合成进度：百分比
     * @param range 该音频对应文本的位置
     * @param bundle 附加信息
     */
    void onAudioAvailable(String taskId, HAEAiDubbingAudioInfo audioInfo, int progress, Pair<Integer, Integer> range, Bundle bundle);

    /**
     * 异常信息回调
     * @param taskId 本次调用ID
     * @param error 错误信息
     */
    void onError(String taskId, HAEAiDubbingError error);

    /**
     * 返回播放情况
     * @see HAEAiDubbingConstants#EVENT_PLAY_START
     * @see HAEAiDubbingConstants#EVENT_PLAY_RESUME
     * @see HAEAiDubbingConstants#EVENT_PLAY_PAUSE
     * @see HAEAiDubbingConstants#EVENT_PLAY_STOP
     * @see HAEAiDubbingConstants#EVENT_SYNTHESIS_START
     * @see HAEAiDubbingConstants#EVENT_SYNTHESIS_END
     * @see HAEAiDubbingConstants#EVENT_SYNTHESIS_COMPLETE
     * @param taskId 本次调用ID
     * @param eventName 触发回调的事件
     * @param bundle 附加信息
     */
    void onEvent(String taskId, int eventName, Bundle bundle);

    /**
     * 播放进度回调
     * @param taskId 本次调用ID
     * @param start 播放起始位置
     * @param end 播放结束位置
     */
    void onRangeStart(String taskId, int start, int end);

    /**
     * 返回警告信息
     * @param taskId 本次调用ID
     * @param warn 警告信息
     */
    void onWarn(String taskId, HAEAiDubbingWarn warn);

    /**
     * 返回音色信息更新情况
     * @param voiceList 音色列表(speaker)
     * @param videoLangList 语言列表(语言简写)
     * @param videoLangDescList 语言列表(语言含义)
     */
    void onSpeakerUpdate(List<HAEAiDubbingSpeaker> voiceList, List<String> videoLangList
                        , List<String> videoLangDescList);
}
