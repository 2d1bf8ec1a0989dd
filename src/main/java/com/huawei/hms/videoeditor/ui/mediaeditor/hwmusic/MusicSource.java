/*
 * Base for music sources. chooseMusic stores the caller's listener, then calls init and then
 * chooseMusicImpl, so setup runs before the picker opens. When a subclass reports a result through
 * onMusicSelected, an analytics event keyed by the file path is fetched or created with content id
 * "hwMusic-<name>". The listener is then called, and release runs even when no listener is set.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.hwmusic;

import android.app.Activity;

import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10004;

public abstract class MusicSource implements MusicSourceListener {
    private OnMusicSelectedListener onMusicSelectedListener;

    public void chooseMusic(Activity activity, OnMusicSelectedListener listener) {
        this.onMusicSelectedListener = listener;
        init();
        chooseMusicImpl(activity);
    }

    /**
     * 抽象实现
     */
    public abstract void init();

    public abstract void release();

    public abstract void chooseMusicImpl(Activity activity);

    /**
     * 默认实现
     */
    @Override
    public void onMusicSelected(MusicInfo musicInfo) {
        // With a listener set, musicInfo must be non-null because getPath is called on it.
        if (onMusicSelectedListener != null) {
            HianalyticsEvent10004 hianalyticsEvent10004 = HianalyticsEvent10004.getInstance(musicInfo.getPath());
            if (hianalyticsEvent10004 == null) {
                hianalyticsEvent10004 = HianalyticsEvent10004.create(musicInfo.getPath());
                if (hianalyticsEvent10004 != null) {
                    String contentId = "hwMusic" + "-" + musicInfo.getName();
                    hianalyticsEvent10004.setContentId(contentId);
                }
            }
            onMusicSelectedListener.onMusicSelected(musicInfo);
        }
        release();
    }
}
