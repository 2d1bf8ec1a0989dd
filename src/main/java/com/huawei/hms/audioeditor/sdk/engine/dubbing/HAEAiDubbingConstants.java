package com.huawei.hms.audioeditor.sdk.engine.dubbing;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * DubbingConstants
 */
@KeepOriginal
public class HAEAiDubbingConstants {
    // 在线合成模式
    public static final String AI_DUBBING_ONLINE_MODE = "online";
    // 离线合成模式
    public static final String AI_DUBBING_OFFLINE_MODE = "offline";
    // onEvent回调中用来表示当前播放开始
    public static final int EVENT_PLAY_START = 1;
    // onEvent回调中用来表示当前播放暂停后重新播放
    public static final int EVENT_PLAY_RESUME = 2;
    // onEvent回调中用来表示当前播放暂停
    public static final int EVENT_PLAY_PAUSE = 3;
    // onEvent回调中用来表示当前播放停止
    public static final int EVENT_PLAY_STOP = 4;
    // onEvent回调中用来表示当前播放被中断
    public static final String EVENT_PLAY_STOP_INTERRUPTED = "interrupted";
    // onEvent回调中用来表示开始合成
    public static final int EVENT_SYNTHESIS_START = 5;
    /**
     *  onEvent回调中用来表示结束合成
     */
    public static final int EVENT_SYNTHESIS_END = 6;
    // onEvent回调中用来表示所有合成请求处理结束
    public static final int EVENT_SYNTHESIS_COMPLETE = EVENT_SYNTHESIS_END + 1;
    /**
     * onEvent回调中用来表示当前合成中断
     * */
    public static final String EVENT_SYNTHESIS_INTERRUPTED = "interrupted";

    // 音频格式 wav/pcm
    public static final int AI_DUBBING_OUTPUT_WAV = 0;
    // 音频格式 mp3
    public static final int AI_DUBBING_OUTPUT_MP3 = 1;
/**
 * 语种不支持
 *
 * */
    public static final int LANGUAGE_NOT_SUPPORT = 1;
    /**
     * 语种就绪,可以合成
     *
    *  */
    public static final int LANGUAGE_AVAILABLE = 0;
    /**
     * 语种还未就绪,可以发起请求进行更新
     *
     * */
    public static final int LANGUAGE_UPDATING = 2;
}
