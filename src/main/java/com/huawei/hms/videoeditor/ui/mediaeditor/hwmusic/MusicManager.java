/*
 * Process-wide singleton owning one HwMusicSource, to which it forwards music choosing and dialog
 * resizing. release shuts down the music reader thread group and unregisters the provider
 * observer. It keeps the same source, so a later chooseMusic registers the observer again through
 * init.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.hwmusic;

import android.app.Activity;

import com.huawei.hms.videoeditor.commonutils.thread.ThreadPoolUtil;

/**
 *
 * 管理器
 *
 */
public class MusicManager {
    private static final MusicManager INSTANCE = new MusicManager();

    private HwMusicSource mMusicSource = new HwMusicSource();

    public static final String HW_MUSIC_THREAD = "hw_music_thread";

    private MusicManager() {}


    public void release() {
        ThreadPoolUtil.shutdownGroup(HW_MUSIC_THREAD);

        if (mMusicSource != null) {
            mMusicSource.unregisterMusicObserver();
        }
    }

    public static MusicManager getInstance() {
        return INSTANCE;
    }

    public void chooseMusic(Activity activity, OnMusicSelectedListener onMusicSelectedListener) {
        mMusicSource.chooseMusic(activity, onMusicSelectedListener);
    }


    public void reSizeDialog(){
        mMusicSource.reSizeDialog();
    }
}
