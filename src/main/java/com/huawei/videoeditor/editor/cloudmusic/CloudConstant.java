/*
 * Holds shared constants for the cloud music code: a log-tag prefix, the app name and character
 * pool used to build the authorization header, download queue and concurrency limits, a timeout, a
 * default song quality, a negative sentinel, and integer codes for download states.
 */
package com.huawei.videoeditor.editor.cloudmusic;

/**
 * 常量定义
 */
public class CloudConstant {
    /**
     * LOG前缀
     */
    public static final String CLOUD_TAG = "cloud_";

    /**
     * 剪辑应用名称
     */
    public static final String APP_NAME = "YOUR_APP_NAME";

    /**
     * Character pool for the nonce in CloudMusicUtil.getRandomStr, which picks each character by a
     * random index below this string's length of 62.
     */
    public static final String RANDOM_STRING = "zxcvbnmlkjhgfdsaqwertyuiopQWERTYUIOPASDFGHJKLZXCVBNM1234567890";

    /**
     * 下载队列最大size
     */
    public static final int MAX_QUEUE_SIZE = 64;

    /**
     * 同时最大下载个数
     */
    public static final int MAX_DOWNLOADING_COUNT = 2;

    /**
     * 下载超时时间
     */
    public static final int TIME_OUT = 5;

    /**
     * 歌曲质量默认值
     */
    public static final int SONG_QUALITY = 3;

    /**
     * any negative number
     */
    public static final int INVALID_VALUE = -1;

    /**
     * 请求标识，请求flag
     *
     * 初始化
     */
    public static final int DOWN_INIT = 0;

    /**
     * 下载中
     */
    public static final int DOWN_LOADING = 1;

    /**
     * 等待
     */
    public static final int DOWN_WAITING = 2;

    /**
     * 已下载
     */
    public static final int ALREADY_DOWNLOAD = 1;

    /**
     * 下载暂停
     */
    public static final int DOWN_PAUSED = 3;

    /**
     * 下载成功
     */
    public static final int DOWN_SUCCESS = 4;

    /**
     * 下载失败
     */
    public static final int DOWN_FAILED = 5;

    /**
     * 界面同时可以取消最大个数
     */
    public static final int MAX_CANCEL_COUNT = 8;
}
