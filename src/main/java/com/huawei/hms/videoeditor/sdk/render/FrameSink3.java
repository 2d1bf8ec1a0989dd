package com.huawei.hms.videoeditor.sdk.render;

import android.view.Surface;

/**
 * The encoder's input surface as an EGL window surface with its own context: frames drawn while
 * it is current go to the encoder with the presentation time set before each swap.
 */
public final class FrameSink3 {
    private final EglCore2 eglCore;

    private final GlSurface glSurface;

    private long timestampNs;

    public FrameSink3(Surface surface) {
        this(surface, false);
    }

    public FrameSink3(Surface surface, boolean isHdr) {
        eglCore = new EglCore2();
        glSurface = new GlSurface(eglCore, surface, true, isHdr);
    }

    public void start() {
        makeCurrent();
    }

    public void makeCurrent() {
        glSurface.makeCurrent();
    }

    public void setTimestamp(long timestampNs) {
        this.timestampNs = timestampNs;
    }

    /**
     * Sends the frame drawn since the last swap to the encoder at the time set by setTimestamp.
     */
    public boolean renderFrame() {
        setPresentationTime(timestampNs);
        return swapBuffers();
    }

    public void setPresentationTime(long nsecs) {
        glSurface.setPresentationTime(nsecs);
    }

    public boolean swapBuffers() {
        return glSurface.swapBuffers2();
    }

    public void stop() {
        release();
    }

    public void release() {
        glSurface.releaseSurface();
        eglCore.release();
    }
}
