/*
 * Receives SurfaceTexture frame callbacks and moves the texture update onto the handler's thread.
 * onFrameAvailable posts this object, and run calls updateTexImage on whichever surfaceTexture is
 * set when it runs. The EGL fields and attribute list hold display, context and surface state; run
 * and onFrameAvailable read only handler and surfaceTexture.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.os.Handler;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

/**
 * Updates the surface texture on the thread that provided the handler wrapped by this class.
 */
@RequiresApi(17)
public final class TextureFrameListener implements SurfaceTexture.OnFrameAvailableListener, Runnable {

    public static final class FrameUpdateException extends RuntimeException {

        public FrameUpdateException(String message) {
            super(message);
        }

    }

    /**
     * Attribute pairs requesting an OpenGL ES 2 renderable config with 8 bits for each colour
     * channel and alpha, no depth buffer, no config caveat and a window surface; the final
     * EGL_NONE ends the list.
     */
    public static final int[] EGL_CONFIG_ATTRIBS = new int[]{
            EGL14.EGL_RENDERABLE_TYPE,
            EGL14.EGL_OPENGL_ES2_BIT,
            EGL14.EGL_RED_SIZE,
            8,
            EGL14.EGL_GREEN_SIZE,
            8,
            EGL14.EGL_BLUE_SIZE,
            8,
            EGL14.EGL_ALPHA_SIZE,
            8,
            EGL14.EGL_DEPTH_SIZE,
            0,
            EGL14.EGL_CONFIG_CAVEAT,
            EGL14.EGL_NONE,
            EGL14.EGL_SURFACE_TYPE,
            EGL14.EGL_WINDOW_BIT,
            EGL14.EGL_NONE,
            };

    public final Handler handler;

    public final int[] numConfigsBuffer;

    @Nullable
    public SurfaceTexture surfaceTexture;

    @Nullable
    public EGLDisplay eglDisplay;

    @Nullable
    public EGLContext eglContext;

    @Nullable
    public EGLSurface eglSurface;

    public TextureFrameListener(Handler handler) {
        this.handler = handler;
        numConfigsBuffer = new int[1];
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Only posts the update, since this callback may arrive on any thread; the update itself
        // runs later on the handler's thread.
        handler.post(this);
    }

    @Override
    public void run() {
        // The field is read once into a local, so the null check and the update use the same
        // reference.
        SurfaceTexture texture = surfaceTexture;
        if (texture != null) {
            try {
                // Latches the newest frame into the texture; the texture's GL context must be
                // current on this thread.
                texture.updateTexImage();
            } catch (RuntimeException ignored) {
                // Failed updates are ignored.
            }
        }
    }
}
