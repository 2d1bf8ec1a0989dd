package com.huawei.hms.videoeditor.sdk.render;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.huawei.hms.videoeditor.sdk.engine.video.mediacodec.CodecOutputSurface;

/**
 * The surface a decoder renders into, on an external texture of the current GL context:
 * createTexture makes both, awaitNewImage waits for the next frame and latches it.
 */
public final class DecoderOutputSurface {
    private SurfaceTextureHolder holder;

    private Surface surface;

    public void createTexture() {
        holder = new SurfaceTextureHolder(GlUtil.createOesTexture());
        surface = new Surface(holder.getSurfaceTexture());
    }

    public SurfaceTexture getSurfaceTexture() {
        return holder.getSurfaceTexture();
    }

    public int getTextureId() {
        return holder.getTextureId();
    }

    public Surface getSurface() {
        return surface;
    }

    /**
     * Waits, one timeout after another, until a frame comes or the render is force-stopped.
     */
    public void awaitNewImage(CodecOutputSurface.ForceStopRender forceStopRender) {
        while (holder.awaitFrameAvailable() != 0) {
            if (forceStopRender.isForceStop()) {
                return;
            }
        }
        holder.updateTexImage();
    }

    public void release() {
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (holder != null) {
            GlUtil.deleteTexture(holder.getTextureId());
            holder.release();
            holder = null;
        }
    }
}
