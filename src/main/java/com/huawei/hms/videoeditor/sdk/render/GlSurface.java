/*
 * Wraps one EGL window surface, created through EglCore2 on top of an Android Surface, and
 * forwards make-current, buffer-swap and presentation-time calls to it. The surface field is
 * EGL_NO_SURFACE whenever no surface exists, and createWindowSurface requires that state before
 * creating one. setPreserveBuffers and releaseSurface both reset the field to that state after
 * destroying the old surface. releaseSurface also releases the Android Surface, because the
 * constructor marks it as owned.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.view.Surface;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

/**
 * EGL window surface bound to an output {@link Surface}.
 */
public final class GlSurface {
    public EglCore2 eglCore;
    public Surface outputSurface;
    public EGLSurface surface = EGL14.EGL_NO_SURFACE;
    private boolean ownsSurface;
    /**
     * While a cached size is negative, getWidth and getHeight query EGL instead of returning the
     * cached value.
     */
    private int cachedWidth = -1;
    private int cachedHeight = -1;
    private boolean preserveBuffers;
    private boolean recordable;

    /**
     * Creates instances of this class.
     *
     * @param surface the output surface
     */
    public GlSurface(EglCore2 eglCore, Surface surface, boolean recordable, boolean preserveBuffers) {
        // The EGL surface is created before the fields are stored; setPreserveBuffers later reuses
        // outputSurface and recordable to rebuild it.
        this.eglCore = eglCore;
        createWindowSurface(surface, recordable, preserveBuffers);
        this.outputSurface = surface;
        this.preserveBuffers = preserveBuffers;
        this.recordable = recordable;
        ownsSurface = true;
    }

    /**
     * Swaps buffers and returns true if successful.
     */
    private boolean swapBuffersChecked() {
        boolean success = eglCore.swapBuffers(surface);
        if (!success) {
            SmartLog.d("GlUtil", "WARNING: swapBuffers() failed");
        }
        return success;
    }

    /**
     * Creates a window surface.
     *
     * @param surface The surface to wrap.
     */
    public final void createWindowSurface(Object surface, boolean recordable, boolean preserveBuffers) {
        // Only one surface may exist at a time, so callers must destroy the current one and reset
        // the field to EGL_NO_SURFACE before calling again.
        if (!this.surface.equals(EGL14.EGL_NO_SURFACE)) {
            throw new IllegalStateException("surface already created");
        }
        this.surface = eglCore.createWindowSurface(surface, recordable, preserveBuffers);
    }

    /**
     * Returns the surface's width, in pixels.
     */
    public final int getWidth() {
        if (cachedWidth < 0) {
            return eglCore.querySurface(surface, EGL14.EGL_WIDTH);
        } else {
            return cachedWidth;
        }
    }

    /**
     * Release surface.
     */
    public final void releaseSurface() {
        eglCore.destroySurface(surface);
        surface = EGL14.EGL_NO_SURFACE;
        cachedWidth = -1;
        cachedHeight = -1;
        // outputSurface is set to null after release, so a second call does not release the
        // Android Surface again.
        if (outputSurface != null) {
            if (ownsSurface) {
                outputSurface.release();
            }

            outputSurface = null;

        }
    }

    /**
     * Sets whether we preserve the buffers
     */
    public final void setPreserveBuffers(boolean preserve) {
        if (preserveBuffers != preserve) {
            preserveBuffers = preserve;
            // The current draw and read surfaces are captured before destruction so that the
            // binding can be restored afterwards.
            EGLSurface currentDrawSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
            EGLSurface currentReadSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
            boolean drawSurface = currentDrawSurface.equals(surface);
            boolean readSurface = currentReadSurface.equals(surface);
            // If this surface is bound for drawing or reading, it is unbound before being
            // destroyed.
            if (readSurface || drawSurface) {
                eglCore.unbind();
            }
            eglCore.destroySurface(surface);
            surface = EGL14.EGL_NO_SURFACE;
            cachedWidth  = -1;
            cachedHeight = -1;
            createWindowSurface(outputSurface, recordable, preserveBuffers);
            // The new surface takes the old one's place only in the slots it held. For example, if
            // the old surface was the draw surface but not the read surface, drawing goes to the
            // new surface and reading returns to the previously current read surface.
            eglCore.makeCurrentDrawRead(drawSurface ? surface : currentDrawSurface, readSurface ? surface : currentReadSurface);
        }
    }

    /**
     * Returns the surface's height, in pixels.
     */
    public final int getHeight() {
        if (cachedHeight < 0) {
            return eglCore.querySurface(surface, EGL14.EGL_HEIGHT);
        } else {
            return cachedHeight;
        }
    }

    /**
     * Sends the presentation time stamp to EGL.
     */
    public final void setPresentationTime(long nsecs) {
        eglCore.setPresentationTime(surface, nsecs);
    }

    public final boolean isPreserveBuffers() {
        return preserveBuffers;
    }

    /**
     * Makes this "current".
     */
    public final void makeCurrent() {
        eglCore.makeCurrent(surface);
    }

    /**
     * Swaps buffers.
     *
     * @return True on success.
     */
    public final boolean swapBuffers2() {
        return swapBuffersChecked();
    }
}
