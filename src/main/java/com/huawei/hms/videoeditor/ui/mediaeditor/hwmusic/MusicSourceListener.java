/*
 * Callback a source uses to report its finished selection; MusicSource implements it.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.hwmusic;

/**
 * 音乐来源监听器 不同的音乐来源，在结束的时候，均会调此方法
 *
 */
public interface MusicSourceListener {
    void onMusicSelected(MusicInfo musicInfo);
}
