package com.huawei.hms.videoeditor.sdk.render;

import java.io.InputStream;

/**
 * Header of a record box. After a 4-byte size come four int bounds, two shorts and two bytes, 26
 * bytes in all.
 * As an APNG frame control (fcTL): sequence number, then width (left), height (top), x offset
 * (right), y offset (bottom), delay numerator (padding) and denominator (scale), dispose op (type)
 * and blend op (subtype).
 */
public final class RecordHeader extends FrameStage {
    private int left;

    private int top;

    private int right;

    private int bottom;

    private int padding;

    private int scale;

    private byte type;

    private byte subtype;

    private InputStream inputStream;

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }
    public int getScale()
    {
        return scale;
    }
    public int getPadding() {
        return padding;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public byte getType() { return type; }
    public byte getSubtype() { return subtype; }

    @Override
    public void process(RenderMarker renderMarker) {
        // The marker must be a BoxReader whose buffer is positioned at the box's size field, or
        // the cast fails.
        BoxReader boxReader = (BoxReader) renderMarker;

        // skip the size field
        boxReader.buffer.getInt();

        left = boxReader.buffer.getInt();
        top = boxReader.buffer.getInt();
        right = boxReader.buffer.getInt();
        bottom = boxReader.buffer.getInt();

        // Both shorts are sign-extended into int.
        padding = boxReader.buffer.getShort();

        scale = boxReader.buffer.getShort();
        // A stored scale of 0 means 100.
        if (scale == 0) {
            scale = 100;
        }

        type = boxReader.buffer.get();
        subtype = boxReader.buffer.get();
    }
}
