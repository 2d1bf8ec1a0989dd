package com.huawei.hms.videoeditor.sdk.engine.video;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.nio.ByteBuffer;

/**
 * image data held by native code
 */
@KeepOriginal
public class HmcImage {
    /**
     * 0 means no native image. The getters pass this value to native code without checking it, so
     * call them only before release.
     */
    private long m_nativeImage;

    /**
     * Private, so Java code outside this class cannot create an instance. Images reach callers
     * through the engine's native frame calls.
     */
    private HmcImage(long image) {
        m_nativeImage = image;
    }

    /**
     * destroy the native image data
     */
    @KeepOriginal
    public void release() {
        // Zeroing after destroy makes a second release do nothing.
        if (m_nativeImage != 0) {
            nativeDestroy(m_nativeImage);
            m_nativeImage = 0;
        }
    }

    private native void nativeDestroy(long nativeImage);

    private native long nativeGetDuration(long nativeImage);

    private native int nativeGetFormat(long nativeImage);

    private native int nativeGetHeight(long nativeImage);

    private native ByteBuffer nativeGetPlaneData(long nativeImage, int plane);

    private native int nativeGetStride(long nativeImage);

    private native long nativeGetTimestamp(long nativeImage);

    private native int nativeGetWidth(long nativeImage);

    /**
     * current image's duration
     *
     * @return image duration
     */
    @KeepOriginal
    public long getDuration() {
        return nativeGetDuration(m_nativeImage);
    }

    /**
     * current image's format
     *
     * @return format
     */
    @KeepOriginal
    public int getFormat() {
        return nativeGetFormat(m_nativeImage);
    }

    /**
     * current image's height
     *
     * @return image height
     */
    @KeepOriginal
    public int getHeight() {
        return nativeGetHeight(m_nativeImage);
    }

    /**
     * get a specific plane's data
     *
     * @param plane
     * plane index
     * @return a buffer of data in current plane
     * @see #getFormat()
     * @see #getStride()
     * @see #getWidth()
     * @see #getHeight()
     */
    @KeepOriginal
    public ByteBuffer getPlaneData(int plane) {
        // Read the plane with getFormat, getStride, getWidth and getHeight. The valid plane
        // indices depend on the format.
        return nativeGetPlaneData(m_nativeImage, plane);
    }

    /**
     * current image's stride
     *
     * @return stride
     */
    @KeepOriginal
    public int getStride() {
        return nativeGetStride(m_nativeImage);
    }

    /**
     * current image's timestamp
     *
     * @return timestamp
     */
    @KeepOriginal
    public long getTimestamp() {
        return nativeGetTimestamp(m_nativeImage);
    }

    /**
     * current image's width
     *
     * @return image width
     */
    @KeepOriginal
    public int getWidth() {
        return nativeGetWidth(m_nativeImage);
    }
}
