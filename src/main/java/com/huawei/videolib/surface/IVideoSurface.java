package com.huawei.videolib.surface;

import android.view.Surface;

/**
 * A surface the renderer draws on, with its size.
 */
public interface IVideoSurface {
    int getWidth();

    int getHeight();

    Surface getSurface();

    void setSurface(Surface surface);

    void setVideoSurfaceCallback(VideoSurfaceCallback callback);

    void updateSize(int width, int height);

    /**
     * Told when the surface changes size.
     */
    interface VideoSurfaceCallback {
        void onSizeChanged(int width, int height);
    }
}
