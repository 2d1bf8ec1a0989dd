/*
 * Owns one EGL display, context and surface for OpenGL ES 3 rendering, either to a given Android
 * Surface or, when none is given, to an offscreen pbuffer. Call initEgl first, then makeCurrent on
 * the rendering thread; swapBuffers and setPresentationTime then act on that surface. release
 * tears everything down and also releases the Surface passed in. Failures in initEgl and
 * makeCurrent throw EditorRuntimeException2.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

public final class EglCore {
    private EGLDisplay display;
    private EGLContext context;
    private EGLSurface surface;
    private Surface outSurface;

    /**
     * Handles start as the EGL "no" values, so a release before initEgl skips the EGL calls.
     */
    public EglCore(Surface outSurface) {
        this.display = EGL14.EGL_NO_DISPLAY;
        this.context = EGL14.EGL_NO_CONTEXT;
        this.surface = EGL14.EGL_NO_SURFACE;
        this.outSurface = outSurface;
    }

    public final void makeCurrent() {
        if (!EGL14.eglMakeCurrent(this.display, this.surface, this.surface, this.context)) {
            throw new EditorRuntimeException2("eglMakeCurrent failed");
        }
    }

    public final void initEgl() {
        this.display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];

        // The major version goes to version[0] and the minor to version[1]; on failure the display
        // is reset so release will not touch it.
        if (!EGL14.eglInitialize(this.display, version, 0, version, 1)) {
            this.display = EGL14.EGL_NO_DISPLAY;
            throw new EditorRuntimeException2("eglInitialize failed");
        }

        // Requests 8-bit red, green, blue and alpha, ES3 renderable, and a surface-type bit.
        int[] configAttribs = new int[]{EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
            EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGLExt.EGL_OPENGL_ES3_BIT_KHR, EGL14.EGL_SURFACE_TYPE,
            this.outSurface != null ? EGL14.EGL_WINDOW_BIT : EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE};
        EGLConfig[] eglConfigs = new EGLConfig[1];
        int[] numConfigs = new int[1];

        // A failure here is only logged, and setup continues.
        if (!EGL14.eglChooseConfig(this.display, configAttribs, 0, eglConfigs, 0, 1, numConfigs, 0)) {
            SmartLog.e("ComposeSurface", "Error GL");
        }

        // Requests an OpenGL ES 3 context.
        this.context = EGL14.eglCreateContext(this.display, eglConfigs[0], EGL14.EGL_NO_CONTEXT,
            new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 3, EGL14.EGL_NONE}, 0);

        if (this.outSurface != null) {
            int[] surfaceAttribs = new int[]{EGL14.EGL_NONE};
            this.surface = EGL14.eglCreateWindowSurface(this.display, eglConfigs[0], this.outSurface, surfaceAttribs, 0);
        } else {
            // With no output Surface, an offscreen 0x0 pbuffer is used.
            this.surface = EGL14.eglCreatePbufferSurface(this.display, eglConfigs[0],
                new int[]{EGL14.EGL_WIDTH, 0, EGL14.EGL_HEIGHT, 0, EGL14.EGL_NONE}, 0);
        }

        int error = EGL14.eglGetError();

        // eglGetError reports the last EGL call, which is the surface creation.
        if (error != EGL14.EGL_SUCCESS) {
            // The message shows the code in hex, e.g. 12299 becomes "300b".
            throw new EditorRuntimeException2(PathUtil.joinPath("eglCreateWindowSurface", ": EGL error: 0x").append(Integer.toHexString(error)).toString());
        } else if (this.surface == null) {
            throw new EditorRuntimeException2("surface was null");
        }
    }

    public final boolean swapBuffers() {
        return EGL14.eglSwapBuffers(this.display, this.surface);
    }

    /**
     * Timestamp in nanoseconds, applied to the next frame swapped on this surface.
     */
    public final void setPresentationTime(long nsecs) {
        EGLExt.eglPresentationTimeANDROID(this.display, this.surface, nsecs);
    }

    public final void release() {
        if (this.display != EGL14.EGL_NO_DISPLAY) {
            EGL14.eglDestroySurface(this.display, this.surface);
            EGL14.eglDestroyContext(this.display, this.context);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(this.display);
        }

        // The output Surface is released and dropped here, so a later initEgl would build a
        // pbuffer instead.
        if (this.outSurface != null) {
            this.outSurface.release();
            this.outSurface = null;
        }

        // Resetting the handles makes a second release skip the EGL calls.
        this.display = EGL14.EGL_NO_DISPLAY;
        this.context = EGL14.EGL_NO_CONTEXT;
        this.surface = EGL14.EGL_NO_SURFACE;
    }
}
