package com.huawei.hms.videoeditor.ui.mediapick.preview;

import android.view.View;

/**
 * An item of a preview list that can play its media when the list's play detector picks it.
 */
public interface IPreviewPlayTarget {
    /**
     * The view whose place on screen decides whether the target is in the list's bounds.
     */
    View getOwner();

    void onActive();

    /**
     * @param appInBackground true when playback stops because the app went to the background
     */
    void inActive(boolean appInBackground);

    boolean isPlaying();

    void startTracking();

    void stopTracking();
}
