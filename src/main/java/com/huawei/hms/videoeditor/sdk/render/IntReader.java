/*
 * Frame stage that, given a BoxReader marker, keeps the next int from its buffer as the value and
 * skips the int after it.
 */
package com.huawei.hms.videoeditor.sdk.render;

public final class IntReader extends FrameStage {
    private int value;

    public final int getValue() {
        return value;
    }

    @Override
    public final void process(RenderMarker renderMarker) {
        BoxReader boxReader = ((BoxReader) renderMarker);
        this.value = boxReader.buffer.getInt();
        // the following int is read and skipped
        boxReader.buffer.getInt();
    }
}
