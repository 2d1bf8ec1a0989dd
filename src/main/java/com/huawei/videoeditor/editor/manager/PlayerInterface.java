package com.huawei.videoeditor.editor.manager;

import android.view.View;

import com.huawei.videoeditor.editor.data.ProjectInfo;
import com.huawei.videoeditor.editor.data.entry.Music;
import com.huawei.videoeditor.editor.ui.PlayBackProgress;
import com.huawei.videoeditor.editor.ui.SimpleActionItem;
import com.huawei.videolib.MagicPlayer;
import com.huawei.videolib.MediaRetriever;
import com.huawei.videolib.PlaybackParam;
import com.huawei.videolib.bgm.BgMusic;
import com.huawei.videolib.filter.IFilter;
import com.huawei.videolib.media.MediaFileInfo;
import com.huawei.videolib.overlay.HeadInfo;
import com.huawei.videolib.overlay.TailInfo;
import com.huawei.videolib.style.PlayStyle;

import java.util.List;

/**
 * 播放器属性方法接口
 *
 */
public interface PlayerInterface {
    /**
     * 播放准备
     */
    void prepare();

    /**
     * 开始播放
     *
     * @param s
     */
    void start(MagicPlayer.Segment s);

    /**
     * 开始播放
     */
    void start();

    /**
     * 暂停播放
     */
    void pause();

    /**
     * 播放停止
     */
    void stop();

    /**
     * 恢复播放
     */
    void resume();

    /**
     * seek 到
     *
     * @param time
     */
    void seekTo(int time);

    /**
     * 设置滤镜效果
     */
    void setFilter(IFilter filter);

    /**
     * 设置输出分辨率
     *
     * @param resolution 分辨率参数
     */
    void setResolution(int resolution);

    /**
     * 设置工作模式
     *
     * @param mode {@link MagicPlayer.Mode}
     */
    void setMode(MagicPlayer.Mode mode);

    /**
     * 设置时间
     *
     * @param time
     * @param isForce true强制刷新
     */
    void setTime(int time, boolean isForce);

    /**
     * 设置播放样式
     *
     * @param style
     */
    void setStyle(PlayStyle style);

    /**
     * 已编辑视频数据信息.
     *
     * @param movies List&lt;MediaFileInfo&gt;
     */
    void setDataSource(List<MediaFileInfo> movies);

    /**
     * 视频数据源
     *
     * @param mediaFileList
     *
     * @see MediaFileInfo
     */
    void setDataSourceAndRefreshPlay(List<MediaFileInfo> mediaFileList);

    /**
     * 设置目标宽高比例
     *
     * @param targetRatio 比例值
     */
    void setTargetRatio(float targetRatio);

    /*
     * 设置片花媒体模板
     * 
     * @param style 模板样式
     */
    void setStyleAndPause(PlayStyle style, boolean isPause);

    /**
     * 设置冻结状态
     *
     * @param state
     */
    void setFrozenState(boolean state);

    /**
     * 是否静音
     *
     * @param isMute true 静音
     */
    void setVideoMuted(boolean isMute);

    /**
     * 是否阻止播放片头
     *
     * @param isHide true
     */
    void setHideHeadAnim(boolean isHide);

    /**
     * 返回工程数据
     */
    ProjectInfo getProjectInfo();

    /**
     * 设置时长限制
     *
     * @param durationLimit
     * @param enable
     */
    void setDurationLimit(int durationLimit, boolean enable);

    /**
     * 获取播放参数
     *
     * @return PlaybackParam
     */
    PlaybackParam getPlaybackParam();

    /**
     * 设置片头
     *
     * @param head
     */
    void setHead(HeadInfo head);

    /**
     * 设置片尾
     *
     * @param tail
     */
    void setTail(TailInfo tail);

    /**
     * 添加播放器准备播放监听
     *
     * @param onPlayPreparedListener
     */
    void addOnPlayPreparedListener(MagicPlayer.OnPreparedListener onPlayPreparedListener);

    /**
     * 播放器是否正在运行
     *
     * @return boolean
     */
    boolean isRunning();

    /**
     * 获取播放器视频持续时间
     *
     * @return int
     */
    int getDuration();

    /**
     * 设置是否开启暗色效果
     *
     * @param state boolean
     */
    void setEnableDarkEffect(boolean state);

    /**
     * Save file.
     */
    void save();

    /**
     * 设置保存完成监听
     *
     * @param scla OnSaveStatusListener
     */
    void setSaveCompleteListener(MagicPlayer.OnSaveStatusListener scla);

    /**
     * 设置保存完成监听
     *
     * @param scla OnSaveStatusListener
     */
    void setOnSaveCompletedListener(MagicPlayer.OnSaveStatusListener scla);

    /**
     * 设置播放完成后监听.
     */
    void setOnPlayCompletedListener(MagicPlayer.OnPlayStatusListener opsl);

    /**
     * showProgressLoading for Video saving
     */
    void showProgressLoading();

    /**
     * hideProgressLoading last process
     */
    void hideProgressLoading();

    /**
     * 获取分析栏视图
     * 
     * @return View
     */
    View getAnalysisBar();

    /**
     * play control play and stop
     * 
     * @return SimpleActionItem
     */
    SimpleActionItem getPlayerControlBtn();

    /**
     * get Retriever for current Timeline
     * 
     * @return MediaRetriever
     */
    MediaRetriever getRetriever();

    /**
     * Get current playing time
     */
    int getCurrentPosition();

    /**
     * Set music state
     */
    void setMusicState(int state);

    /**
     * Set bgm
     */
    void setBackgroundMusic(Music music);

    /**
     * Set bgm
     */
    void setBackgroundMusic(BgMusic musicInfo);

    /**
     * get HeadDuration
     */
    int getHeadDuration();

    /**
     * Get playback progress view
     */
    PlayBackProgress getPlayBackProgress();
}
