/*
 * A mutable holder, filled through its setters, for the video a thumbnail strip shows. Nothing is
 * checked, so a field left unset reads as null or 0.
 */
package com.huawei.videoeditor.editor.param;

/**
 * The video a thumbnail strip shows: its file, size and duration in milliseconds.
 */
public class ThumbnailViewConfig {
    /**
     * ThumbnailData copies path, width and height when it is built, so later setter calls do not
     * reach an existing request.
     */
    private String mFilePath;

    private int mVideoWidth;

    private int mVideoHeight;

    private int mDuration;

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        mVideoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        mVideoHeight = videoHeight;
    }

    public int getDuration() {
        return mDuration;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }
}
