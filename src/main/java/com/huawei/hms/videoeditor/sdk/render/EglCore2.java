/*
 * Sets up an EGL display and a rendering context on construction, then lends them to callers for
 * creating window surfaces, making surfaces current, swapping and timestamping frames. On devices
 * that report CUVA HDR support, the context comes from a native helper and each window surface
 * picks its own config. On other devices an OpenGL ES 3 context is created. In either case an ES 2
 * context is made when no context resulted. Most EGL failures are only logged, so callers should
 * check isContextValid or the surface they get back. release tears the display and context down
 * and resets the fields.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

import com.huawei.hms.videoeditor.common.utils.DeviceProfile;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.engine.rendering.gles.EglUtil;
import com.huawei.hms.videoeditor.sdk.error.EditorRuntimeException;

public final class EglCore2 {
    private static final String TAG = "GlUtil";
    private EGLContext context;
    private EGLDisplay display;

    private EGLConfig config;
    /**
     * Read once in the constructor; it decides both how the context is made and how
     * createWindowSurface picks its config.
     */
    private boolean hdrSupported;
    public EglCore2() {
        context = EGL14.EGL_NO_CONTEXT;
        display = EGL14.EGL_NO_DISPLAY;
        config = null;

        hdrSupported = DeviceProfile.isDeviceSupportCuvaHdr();
        if (!display.equals(EGL14.EGL_NO_DISPLAY)) {
            SmartLog.e(TAG, "EGL already set up");
        }

        EGLContext sharedContext = EGL14.EGL_NO_CONTEXT;
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (display.equals(EGL14.EGL_NO_DISPLAY)) {
            SmartLog.e(TAG, "unable to get EGL14 display");
        }
        int[] version = new int[2];
        // The major and minor versions land in version[0] and version[1]. On failure the display
        // is reset to EGL_NO_DISPLAY and the error is only logged; construction goes on.
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            display = EGL14.EGL_NO_DISPLAY;
            SmartLog.e(TAG, "unable to initialize EGL14");
        }
        EGLConfig hdrConfig = null;
        EGLContext hdrContext = EGL14.EGL_NO_CONTEXT;
        if (hdrSupported) {
            // The native helper receives the raw display handle. Whatever context is current on
            // this thread afterwards is taken as the context and then unbound. hdrConfig stays
            // null, so config is null on this path.
            if (0 == EglUtil.deployNoConfigContext(display.getNativeHandle())) {
                SmartLog.e(TAG, "Need Context! 0");
            }

            hdrContext = EGL14.eglGetCurrentContext();
            if (null == hdrContext || hdrContext.equals(EGL14.EGL_NO_CONTEXT)) {
                SmartLog.e(TAG, "Need Context! 1");
            }
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        } else {
            hdrConfig = chooseConfig(3, true, false);
            if (hdrConfig != null) {
                int[] attributes = new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 3, EGL14.EGL_NONE};
                hdrContext = EGL14.eglCreateContext(display, hdrConfig, sharedContext, attributes, 0);
            }
        }

        // The ES 3 or native result is adopted only when no EGL error is pending. Otherwise
        // context stays EGL_NO_CONTEXT and the ES 2 fallback below runs.
        if (EGL14.eglGetError() == EGL14.EGL_SUCCESS) {
            config = hdrConfig;
            context = hdrContext;
        }

        // The fallback needs a recordable RGBA8888 ES 2 config. Not finding one is the only case
        // in this class that throws.
        if (context.equals(EGL14.EGL_NO_CONTEXT)) {
            hdrConfig = chooseConfig(2, true, false);
            if (hdrConfig == null) {
                throw new EditorRuntimeException("Unable to find a suitable EGLConfig. flags=" + 2
                        + ", EGLDisplay=" + display);
            }
            int[] attributes = new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
            EGLContext context2 = EGL14.eglCreateContext(display, hdrConfig, sharedContext, attributes, 0);
            checkEglError("eglCreateContext");
            config = hdrConfig;
            context = context2;
        }
        int[] values = new int[1];
        EGL14.eglQueryContext(display, context, EGL14.EGL_CONTEXT_CLIENT_VERSION, values, 0);
        LogHelper.appendAndLog(new StringBuilder().append("EGLContext created, client version "), values[0], TAG);
    }

    /**
     * A glVersion of 3 or more asks for configs that work with both ES 2 and ES 3; anything lower
     * asks for ES 2 only. needRGB10A2 chooses one of two 10-bit attribute lists; otherwise an
     * RGBA8888 list is used. In the 8-bit list, tryRecordable adds EGL_RECORDABLE_ANDROID = 1.
     * When tryRecordable is false, the EGL_NONE in that slot ends the list early, so the trailing
     * pair is ignored.
     */
    private EGLConfig chooseConfig(int glVersion, boolean tryRecordable, boolean needRGB10A2) {
        int clientVersion = 0;
        if (glVersion >= 3) {
            clientVersion = EGL14.EGL_OPENGL_ES2_BIT | EGLExt.EGL_OPENGL_ES3_BIT_KHR;
        } else {
            clientVersion = EGL14.EGL_OPENGL_ES2_BIT;
        }
        int[] attribList = null;
        if (needRGB10A2) {
            if (tryRecordable) {
                attribList = new int[]{
                        EGL14.EGL_SURFACE_TYPE, EGL14.EGL_WINDOW_BIT,
                        EGL14.EGL_RENDERABLE_TYPE, clientVersion,
                        EGL14.EGL_COLOR_BUFFER_TYPE, 13056, 13057, 13058, 13073, 2, 13074, 13075, 13079, 13080,
                        13066, 13069, 13082, 13085, EGL14.EGL_NONE
                };
            } else {
                attribList = new int[]{
                        EGL14.EGL_RED_SIZE, 10,
                        EGL14.EGL_GREEN_SIZE, 10,
                        EGL14.EGL_BLUE_SIZE, 10,
                        EGL14.EGL_ALPHA_SIZE, 2,
                        13113, 13114,
                        EGL14.EGL_RENDERABLE_TYPE, clientVersion, EGL14.EGL_NONE
                };

            }
        } else {
            attribList = new int[]{
                    EGL14.EGL_RED_SIZE, 8,
                    EGL14.EGL_GREEN_SIZE, 8,
                    EGL14.EGL_BLUE_SIZE, 8,
                    EGL14.EGL_ALPHA_SIZE, 8,
                    EGL14.EGL_RENDERABLE_TYPE, clientVersion,
                    tryRecordable ? EGLExt.EGL_RECORDABLE_ANDROID : EGL14.EGL_NONE,
                    1, EGL14.EGL_NONE,
            };
        }
        // Only the first matching config is kept. A successful call that finds no match leaves
        // configs[0] null, so null is returned in that case as well as when the call itself fails.
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        if (!EGL14.eglChooseConfig(display, attribList, 0, configs, 0, configs.length, numConfigs, 0)) {
            SmartLog.w(TAG, "unable to find RGB8888 / " + glVersion + " EGLConfig");
            return null;
        }
        return configs[0];
    }

    public void destroySurface(EGLSurface eglSurface) {
        EGL14.eglDestroySurface(display, eglSurface);
    }

    /**
     * Unbinds before destroying the context, then releases this thread's EGL state and terminates
     * the display. The fields are reset even when no display existed, so isContextValid returns
     * false afterwards.
     */
    public void release() {
        if (!display.equals(EGL14.EGL_NO_DISPLAY)) {
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroyContext(display, context);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(display);
        }

        display = EGL14.EGL_NO_DISPLAY;
        context = EGL14.EGL_NO_CONTEXT;
        config = null;
    }
    public void unbind() {
        if (!EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE,
                EGL14.EGL_NO_CONTEXT)) {
            SmartLog.e(TAG, "eglMakeCurrent failed");
        }
    }
    /**
     * surface should be a Surface or SurfaceTexture, but other types are only logged and still
     * passed to EGL. On the HDR path a config is chosen for each surface: ES 3, recordable when
     * isRecord is set, and 10-bit when encodePipelineHdr10Bit is set. The attribute list is empty
     * unless the surface is 10-bit and not recording. Otherwise the constructor's config is
     * reused. An IllegalArgumentException from EGL is logged and EGL_NO_SURFACE is returned.
     */
    public EGLSurface createWindowSurface(Object surface, boolean isRecord, boolean encodePipelineHdr10Bit) {
        if (!(surface instanceof Surface) && !(surface instanceof SurfaceTexture)) {
            SmartLog.e(TAG, "invalid surface: " + surface);
        }

        int[] surfaceAttribs;
        EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
        try {
            if (hdrSupported) {
                surfaceAttribs = new int[]{
                        encodePipelineHdr10Bit && !isRecord ? 12445 : EGL14.EGL_NONE,
                        13120,
                        EGL14.EGL_NONE
                };
                EGLConfig eglConfig = chooseConfig(3, isRecord, encodePipelineHdr10Bit);
                eglSurface = EGL14.eglCreateWindowSurface(display, eglConfig, surface, surfaceAttribs, 0);
            } else {
                surfaceAttribs = new int[]{EGL14.EGL_NONE};
                eglSurface = EGL14.eglCreateWindowSurface(display, config, surface, surfaceAttribs, 0);
            }
        } catch (IllegalArgumentException e) {
            SmartLog.e(TAG, "eglCreateWindowSurface failed. " + e.getMessage());
        }

        checkEglError("eglCreateWindowSurface");
        if (eglSurface.equals(EGL14.EGL_NO_SURFACE)) {
            SmartLog.e(TAG, "surface was null");
        }
        return eglSurface;
    }
    public boolean swapBuffers(EGLSurface surface) {
        return EGL14.eglSwapBuffers(display, surface);
    }

    /**
     * Binds the same surface for drawing and reading with the stored context. It does nothing when
     * the display was never set up or has been released.
     */
    public void makeCurrent(EGLSurface eglSurface) {
        if (display.equals(EGL14.EGL_NO_DISPLAY)) {
            SmartLog.d(TAG, "NOTE: makeCurrent w/o display");
            return;
        }
        if (!EGL14.eglMakeCurrent(display, eglSurface, eglSurface, context)) {
            SmartLog.e(TAG, "eglMakeCurrent failed");
        }
    }

    public void makeCurrentDrawRead(EGLSurface drawSurface, EGLSurface readSurface) {
        if (display.equals(EGL14.EGL_NO_DISPLAY)) {
            SmartLog.d(TAG, "NOTE: makeCurrent w/o display");
            return;
        }
        if (!EGL14.eglMakeCurrent(display, drawSurface, readSurface, context)) {
            SmartLog.e(TAG, "eglMakeCurrent(draw,read) failed");
        }
    }

    /**
     * nsecs is the presentation time in nanoseconds attached to the next buffer swap on this
     * surface.
     */
    public void setPresentationTime(EGLSurface eglSurface, long nsecs) {
        EGLExt.eglPresentationTimeANDROID(display, eglSurface, nsecs);
    }

    /**
     * Returns the attribute value; for example, EGL_WIDTH gives the width in pixels. The boolean
     * result of the query is ignored, so a failed query returns the array's initial 0.
     */
    public int querySurface(EGLSurface eglSurface, int what) {
        int[] value = new int[1];
        EGL14.eglQuerySurface(display, eglSurface, what, value, 0);
        return value[0];
    }

    /**
     * Only logs the pending EGL error in hex and never throws; reading the error also clears it.
     */
    private void checkEglError(String msg) {
        int error = EGL14.eglGetError();
        if (error != EGL14.EGL_SUCCESS) {
            SmartLog.e(TAG, msg + ": EGL error: 0x" + Integer.toHexString(error));
        }
    }

    public boolean isContextValid() {
        return context != null && !context.equals(EGL14.EGL_NO_CONTEXT);
    }
}
