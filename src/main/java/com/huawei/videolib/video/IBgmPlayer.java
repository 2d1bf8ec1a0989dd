package com.huawei.videolib.video;

import android.os.Handler;

/**
 * .
 * Bgm video 播放能力
 */
public interface IBgmPlayer {
    
    /**
     * Returns the last value given to setVolume. BgmPlayer returns 0 once its player is released.
     */
    float getVolume();
    
    /**
     * 暂停播放音频
     */
    void pause();
    
    /**
     * Prepare for play audio.<br/>
     * Please set Data Source before prepare.
     */
    void prepare();

    /**
     * .
     * 复原Bgm
     */
    void reset();

    /**
     * 恢复当前视频所有seek 前暂停的音频
     */
    void resume();

    /**
     * Time is in milliseconds. BgmPlayer wraps it by the track duration.
     */
    void seekTo(int time);

    /**
     * .
     * 设置播放源
     *
     * @param dataPath 音频播放地址
     * @param h Handler
     */
    void setDataPath(String dataPath, Handler h);

    /**
     * .
     * 音频播放音量设置
     *
     * @param volume 透传值
     */
    void setVolume(Float volume);
    
    /**
     * 开始播放音频
     */
    void start();
    
    /**
     * 停止播放音频
     */
    void stop();
}
