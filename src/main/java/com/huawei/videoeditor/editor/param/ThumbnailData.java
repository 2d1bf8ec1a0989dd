package com.huawei.videoeditor.editor.param;

import android.view.View;

import com.huawei.videoeditor.editor.data.ThumbnailLoader.ThumbnailLoadListener;

/**
 * A thumbnail request of a strip: the video, the size of one thumbnail, the view asking and the
 * listener told of each thumbnail loaded.
 */
public class ThumbnailData {
    public ThumbnailLoadListener listener;

    public final View view;

    public final String filepath;

    public final int videoWidth;

    public final int videoHeight;

    public final int thumbnailWidth;

    public final int thumbnailHeight;

    public ThumbnailData(ThumbnailLoadListener listener, View view, ThumbnailViewConfig config, int thumbnailWidth,
        int thumbnailHeight) {
        this.listener = listener;
        this.view = view;
        this.filepath = config.getFilePath();
        this.videoWidth = config.getVideoWidth();
        this.videoHeight = config.getVideoHeight();
        this.thumbnailWidth = thumbnailWidth;
        this.thumbnailHeight = thumbnailHeight;
    }
}
