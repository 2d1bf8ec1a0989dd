/*
 * Mutable holder of integer layout values for one fold state: the preview's vertical offset and
 * width, the video segment list's vertical offset, item width and spacing, and x/y positions for a
 * top and a bottom menu. All fields are 0 until their setters run. ClipReviewPageParameters stores
 * instances by fold key.
 */
package com.huawei.videoeditor.cameraclippreview.minimovie.activity;

/**
 * The setters store values without range checks, so zero or negative positions and sizes pass
 * through unchanged.
 */
public class Coordinates {
    private int previewY;
    private int previewWidth;
    private int videoSegmentListY;
    private int videoSegmentWidth;
    private int topMenuY;
    private int bottomMenuY;
    private int topMenuX;
    private int bottomMenuX;
    private int videoSegmentInterval;

    public int getBottomMenuX() {
        return bottomMenuX;
    }

    public int getBottomMenuY() {
        return bottomMenuY;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewY() {
        return previewY;
    }

    public int getTopMenuX() {
        return topMenuX;
    }

    public int getTopMenuY() {
        return topMenuY;
    }

    public int getVideoSegmentInterval() {
        return videoSegmentInterval;
    }

    public int getVideoSegmentListY() {
        return videoSegmentListY;
    }

    public int getVideoSegmentWidth() {
        return videoSegmentWidth;
    }

    public void setBottomMenuX(int bottomMenuX) {
        this.bottomMenuX = bottomMenuX;
    }

    public void setBottomMenuY(int bottomMenuY) {
        this.bottomMenuY = bottomMenuY;
    }

    public void setPreviewWidth(int previewWidth) {
        this.previewWidth = previewWidth;
    }

    public void setPreviewY(int previewY) {
        this.previewY = previewY;
    }

    public void setTopMenuX(int topMenuX) {
        this.topMenuX = topMenuX;
    }

    public void setTopMenuY(int topMenuY) {
        this.topMenuY = topMenuY;
    }

    public void setVideoSegmentInterval(int videoSegmentInterval) {
        this.videoSegmentInterval = videoSegmentInterval;
    }

    public void setVideoSegmentListY(int videoSegmentListY) {
        this.videoSegmentListY = videoSegmentListY;
    }

    public void setVideoSegmentWidth(int videoSegmentWidth) {
        this.videoSegmentWidth = videoSegmentWidth;
    }
}
