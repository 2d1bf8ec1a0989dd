/*
 * Holds a Surface together with a width and height, and tells an optional callback whenever the
 * size is updated.
 */
package com.huawei.videolib.surface;

import android.view.Surface;

public class VideoSurface implements IVideoSurface {

    private Surface mSurface;

    private int mWidth;

    private int mHeight;

    private VideoSurfaceCallback mCallback;

    /**
     * Leaves the Surface null until setSurface is called.
     */
    public VideoSurface(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public VideoSurface(Surface surface, int width, int height) {
        mSurface = surface;
        mWidth = width;
        mHeight = height;
    }

    @Override
    public int getHeight() {
        return mHeight;
    }

    @Override
    public Surface getSurface() {
        return mSurface;
    }

    @Override
    public int getWidth() {
        return mWidth;
    }

    @Override
    public void setSurface(Surface surface) {
        mSurface = surface;
    }

    @Override
    public void setVideoSurfaceCallback(VideoSurfaceCallback callback) {
        mCallback = callback;
    }

    /**
     * Stores the new size before notifying, so a callback that reads the getters sees the new
     * values; with no callback set, the update is silent.
     */
    @Override
    public void updateSize(int width, int height) {
        mWidth = width;
        mHeight = height;
        if (mCallback != null) {
            mCallback.onSizeChanged(width, height);
        }
    }
}
