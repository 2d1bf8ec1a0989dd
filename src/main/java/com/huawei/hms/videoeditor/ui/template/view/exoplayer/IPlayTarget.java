package com.huawei.hms.videoeditor.ui.template.view.exoplayer;

import android.view.ViewGroup;

/**
 * A view in a list that plays a video while it is the active item.
 */
public interface IPlayTarget {
    /**
     * The view the player view is put in.
     */
    ViewGroup getOwner();

    /**
     * Becomes the active item: starts playing.
     */
    void onActive();

    /**
     * Stops being the active item: pauses.
     */
    void inActive();

    boolean isPlaying();
}
