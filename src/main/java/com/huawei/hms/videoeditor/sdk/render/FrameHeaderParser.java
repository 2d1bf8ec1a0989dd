/*
 * Reads a header from a BoxReader's buffer: width, then height, as ints, followed by five skipped
 * bytes. Both sizes are exposed through getters.
 */
package com.huawei.hms.videoeditor.sdk.render;

public final class FrameHeaderParser extends FrameStage {
    private int height;
    private int width;

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    @Override
    public void process(RenderMarker marker) {
        BoxReader reader = (BoxReader) marker;
        this.width = reader.buffer.getInt();
        this.height = reader.buffer.getInt();
        // Advances past five bytes whose values are not kept.
        reader.buffer.get();
        reader.buffer.get();
        reader.buffer.get();
        reader.buffer.get();
        reader.buffer.get();
    }
}
