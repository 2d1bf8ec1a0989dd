package com.huawei.hms.videoeditor.ui.common.bean;

import android.view.View;

/**
 * A media item long-pressed in the picker to be dragged: the media, its item view and its
 * position in the list.
 */
public class DragData {
    private final MediaData mediaData;

    private final View view;

    private final int position;

    public DragData(MediaData mediaData, View view, int position) {
        this.mediaData = mediaData;
        this.view = view;
        this.position = position;
    }

    public MediaData getMediaData() {
        return mediaData;
    }

    public View getView() {
        return view;
    }

    public int getPosition() {
        return position;
    }
}
