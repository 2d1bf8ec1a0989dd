package com.huawei.videoeditor.editor.manager;

import android.view.Surface;

/**
 * SurfaceCallback.
 */
public interface SurfaceCallback {
    /**
     * Surface created callback.
     *
     * @param surface The surface.
     */
    void surfaceCreated(Surface surface);

    /**
     * Surface changed callback.
     *
     * @param holder The surface.
     * @param format The surface format
     * @param width  The width of the surface.
     * @param height The height of the surface.
     */
    void surfaceChanged(Surface holder, int format, int width, int height);

    /**
     * Surface destroyed callback.
     *
     * @param holder The surface.
     */
    void surfaceDestroyed(Surface holder);
}
