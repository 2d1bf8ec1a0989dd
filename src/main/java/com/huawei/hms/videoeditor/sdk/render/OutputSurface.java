/*
 * Holds a TextureRender, a SurfaceTextureHolder over the renderer's texture, and a Surface over
 * that, so frames written to getSurface() reach the renderer. Callers wait with awaitNewImage,
 * latch the frame with updateTexImage, and then draw. drawToSurface draws at the constructor size,
 * drawImage stores the frame under a timestamp, and drawFrame renders stored frames to a sink.
 * release tears down the Surface, renderer and texture holder; afterwards the draw methods and
 * ensureEglCore throw NullPointerException.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.view.Surface;

import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.util.Objects;

/**
 * Holds a Surface backed by a SurfaceTexture together with the renderer that draws it.
 */
public final class OutputSurface
{
    private TextureRender eglCore;

    private EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;

    private EGLContext eglContext = EGL14.EGL_NO_CONTEXT;

    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;

    private SurfaceTextureHolder surfaceTexture;

    private Surface surface;

    private int width;

    private int height;

    private HdrParams config;

    /**
     * Setup runs at once; needOES selects the renderer variant.
     */
    public OutputSurface(int width, int height, HdrParams config, boolean needOES)
    {
        this.width = width;
        this.height = height;
        this.config = config;
        setup(needOES);
    }
    /**
     * surfaceCreated runs before getTextureId, so the SurfaceTexture wraps the texture it set up.
     * The Surface wraps that SurfaceTexture, so frames written to getSurface() land in that
     * texture.
     */
    private void setup(Boolean needOES)
    {
        eglCore = new TextureRender(config, needOES);
        eglCore.surfaceCreated();
        surfaceTexture = new SurfaceTextureHolder(eglCore.getTextureId());
        surface = new Surface(surfaceTexture.getSurfaceTexture());
    }

    public final void release()
    {
        // EGL teardown runs only when a display has been assigned.
        if (eglDisplay != EGL14.EGL_NO_DISPLAY)
        {
            EGL14.eglDestroySurface(eglDisplay, eglSurface);
            EGL14.eglDestroyContext(eglDisplay, eglContext);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(eglDisplay);
        }

        surface.release();
        surface = null;

        eglDisplay = EGL14.EGL_NO_DISPLAY;
        eglContext = EGL14.EGL_NO_CONTEXT;
        eglSurface = EGL14.EGL_NO_SURFACE;
        eglCore.release();
        eglCore = null;
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }

    /**
     * Passes op to the renderer's changeFragmentShader.
     */
    public final void checkGlError(String op)
    {
        eglCore.changeFragmentShader(op);
    }

    public final void updateTexImage()
    {
        if (surfaceTexture == null) {
            return;
        }
        // Checks for pending GL errors before latching the newest frame into the texture.
        eglCore.checkGlError("before updateTexImage");
        surfaceTexture.updateTexImage();
    }

    public final void awaitNewImage()
    {
        if (surfaceTexture == null) {
            return;
        }
        // Waits up to three times; each non-zero result is logged and retried. Three timeouts
        // leave i at 3 and log a warning, while a first success breaks with no warning.
        final int retryCount = 3;
        int i = 0;
        int errorCode;
        do
        {
            errorCode = surfaceTexture.awaitFrameAvailable();
            if (errorCode == 0)
            {
                break;
            }
            SmartLog.w("OutputSurface", "Wait surfaceTexture notify timeout, repeated times: " + i);
        }
        while (++i < retryCount);
        if (errorCode != 0)
        {
            FrameworkDrmFactory.logWarnWithInt("Wait surfaceTexture notify failed, repeated times: ", i, "OutputSurface");
        }
    }

    public final void drawToSurface()
    {
        // Draws with texture slot 0 at the size given to the constructor, not a per-call size.
        eglCore.drawFrame(surfaceTexture.getSurfaceTexture(), 0, width, height);
    }

    public final void drawImage(long presentationTimeUs, int width, int height)
    {
        // Passes the SurfaceTexture and timestamp to the renderer's storeTexOfOneGOP; drawFrame
        // later passes a sink to renderStoredFrames.
        eglCore.storeTexOfOneGOP(presentationTimeUs, surfaceTexture.getSurfaceTexture(), width, height);
    }

    public final void drawFrame(FrameSink3 sink, int width, int height)
    {
        eglCore.renderStoredFrames(sink, width, height);
    }

    public final void ensureEglCore()
    {
        // Throws NullPointerException once release has run.
        Objects.requireNonNull(eglCore);
    }

    public final Surface getSurface()
    {
        return surface;
    }
}
