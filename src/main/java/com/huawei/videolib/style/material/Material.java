package com.huawei.videolib.style.material;

import com.huawei.videolib.style.strategy.SegmentInfo;

import java.util.ArrayList;

/**
 * This is Interface for getting material's information.
 */
public interface Material {
    /**
     * Get media type.
     *
     * @return int
     */
    int getMediaType();

    /**
     * Get width.
     *
     * @return int
     */
    int getWidth();

    /**
     * Get height.
     *
     * @return int
     */
    int getHeight();

    /**
     * Get file path.
     *
     * @return String
     */
    String getFilePath();

    /**
     * Get file type.
     *
     * @return String
     */
    String getFileType();

    /**
     * Get rotation.
     *
     * @return int
     */
    int getRotation();

    /**
     * Get aspect ratio.
     *
     * @return float
     */
    float getAspectRatio();

    /**
     * Get StartTimeMs
     *
     * @return int
     */
    int getStartTimeMs();

    /**
     * Get EndTimeMs
     *
     * @return int
     */
    int getEndTimeMs();

    /**
     * Get curved animation segments.
     *
     * @return ArrayList<SegmentInfo>
     */
    ArrayList<SegmentInfo> getCurvedAnimation();
}
