/*
 * Caller-side callback receiving the chosen MusicInfo, invoked from MusicSource.onMusicSelected.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.hwmusic;

/**
 *
 * 最终提供给外部的选择音乐结束的监听器
 *
 */
public interface OnMusicSelectedListener {
    void onMusicSelected(MusicInfo musicInfo);
}
