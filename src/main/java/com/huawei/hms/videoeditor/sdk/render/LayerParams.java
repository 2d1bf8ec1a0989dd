package com.huawei.hms.videoeditor.sdk.render;

import java.nio.ByteBuffer;

/**
 * trackIndex is -1 until assigned. Blend and fill modes start as "blendNormal" and "fill". The
 * buffer is held by reference.
 * BlendFilter reads opacity and scale as the width and height of the frame it blends onto, and
 * startTime and endTime as the width and height of the blend image in the buffer.
 */
public final class LayerParams {
    private ByteBuffer buffer;
    public int startTime;
    public int endTime;
    public float scale;
    public float opacity;
    public int trackIndex = -1;
    private String blendMode = "blendNormal";
    private String fillMode = "fill";

    public final void setBuffer(ByteBuffer byteBuffer) {
        this.buffer = byteBuffer;
    }

    public final String getBlendMode() {
        return this.blendMode;
    }

    public final String getFillMode() {
        return this.fillMode;
    }

    public final void setBlendMode(String blendMode) {
        this.blendMode = blendMode;
    }

    public final void setFillMode(String fillMode) {
        this.fillMode = fillMode;
    }

    public final ByteBuffer getBuffer() {
        return this.buffer;
    }
}
