package com.huawei.hms.videoeditor.sdk.render;

/**
 * Copies bytes on the way in and on the way out, so callers never share this frame's array.
 * Audio frames use width, height and stride for bit depth, channel count and sample rate.
 */
public final class RawFrame {
    private long timestamp;

    private byte[] data;

    private int width;

    private int height;

    private int stride;

    /**
     * RawFrame constructor.
     *
     * @param timestamp Timestamp.
     * @param data Frame data, stored as a copy.
     * @param width Frame width.
     * @param height Frame height.
     * @param stride Stride of the frame data.
     */
    public RawFrame(long timestamp, byte[] data, int width, int height, int stride) {
        this.timestamp = timestamp;
        // A null data array throws NullPointerException here, as it does in setData.
        this.data = data.clone();
        this.width = width;
        this.height = height;
        this.stride = stride;
    }

    /**
     * Set the frame data.
     *
     * @param data Frame data, stored as a copy.
     */
    public void setData(byte[] data) {
        this.data = data.clone();
    }

    /**
     * Get the frame data.
     *
     * @return A copy of the frame data, or an empty array if there is none.
     */
    public byte[] getData() {
        if (data == null) {
            return new byte[0];
        }
        return data.clone();
    }

    public RawFrame copy() {
        // Deep copy; the new frame shares no bytes with this one.
        return new RawFrame(timestamp, data.clone(), width, height, stride);
    }

    /**
     * Get the frame width.
     *
     * @return Return the frame width.
     */
    public int getWidth() {
        return width;
    }

    /**
     * Get the frame height.
     *
     * @return Return the frame height.
     */
    public int getHeight() {
        return height;
    }

    /**
     * Nothing relates stride, width, height and the length of data.
     */
    public int getStride() {
        return stride;
    }

    /**
     * Get the timestamp.
     *
     * @return Return the timestamp.
     */
    public long getTimestamp() {
        return timestamp;
    }
}
