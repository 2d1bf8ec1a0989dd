package com.huawei.videolib.video;

import android.view.Surface;

/**
 * 视频播放器相关接口
 */
public interface IVideoPlayer {
    /**
     * Releases the player. setDataPath must be called again before playback calls.
     */
    void clean();
    
    /**
     * Position in milliseconds, narrowed to int.
     */
    int getCurrentPosition();
    
    /**
     * 暂停播放视频
     */
    void pause();
    
    /**
     * Prepare for play video. <br/>
     * Please set Data Source and OnPreparedListener before prepare, otherwise it
     * will does nothing.
     */
    void prepare();
    
    void reset();

    /**
     * 恢复seek前的video
     */
    void resume();

    /**
     * @param msec 方法直接处理毫秒
     */
    void seekTo(int msec);
    
    void setDataPath(String dataPath);
    
    /**
     * direction: set music mute state.
     * 
     * @param musicState music mute state
     */
    void setMusicState(int musicState);
    
    /**
     * 设置播放速度
     */
    void setPlaySpeed(float speed);

    /**
     * Sets the position applied at the next setDataPath. In ExoPlayerAdpator it also holds
     * deferred seek targets.
     */
    void setSeekTime(int time);
    
    /**
     * Sets the {@link Surface} onto which video will be rendered.
     * @param surface The surface to set.
     */
    void setSurface(Surface surface);
    
    /**
     * 开始播放视频
     */
    void start();
    
    /**
     * 停止播放视频
     */
    void stop();
}
