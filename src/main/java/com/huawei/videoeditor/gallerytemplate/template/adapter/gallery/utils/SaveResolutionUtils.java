/*
 * Sorts video dimensions into resolution tiers by their shorter side (480, 720 or 1080 px) and
 * scales a size to a tier while keeping the aspect ratio and even dimensions.
 * calculateVideoResolution needs an exact match, getResolutionEstimateStartIndex uses thresholds
 * and returns an enum ordinal, and getVideoSizeWithResolution scales through getVideoSize.
 */
package com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.utils;

import com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.bean.VideoSize;

/**
 * 获取和清晰度相关工具
 */
public class SaveResolutionUtils {
    /**
     * 标准清晰度
     */
    public static final int RESOLUTION_MEDIUM_SIZE_PX = 480;

    /**
     * 高清
     */
    public static final int RESOLUTION_HD_PX = 720;

    /**
     * 全高清
     */
    public static final int RESOLUTION_FULL_HD_PX = 1080;

    /**
     * Divisor for the even-size check in getVideoSize.
     */
    private static final int DOUBLE = 2;

    /**
     * 分辨率枚举
     */
    public enum VideoResolution {
        /**
         * 原始大小
         */
        RESOLUTION_ORIGIN_SIZE,

        /**
         * 全高清
         */
        RESOLUTION_FULL_HD,

        /**
         * 高清
         */
        RESOLUTION_HD,

        /**
         * 标清
         */
        RESOLUTION_MEDIUM_SIZE
    }

    /**
     * 根据宽高获取清晰度值
     *
     * @param width 宽
     * @param height 高
     * @return VideoResolution
     */
    public static VideoResolution calculateVideoResolution(int width, int height) {
        // Exact match only: 1920x1080 gives RESOLUTION_FULL_HD, but 1920x1081 gives
        // RESOLUTION_ORIGIN_SIZE.
        int videoSize = Math.min(width, height);
        VideoResolution resolution = VideoResolution.RESOLUTION_ORIGIN_SIZE;

        if (videoSize == RESOLUTION_FULL_HD_PX) {
            resolution = VideoResolution.RESOLUTION_FULL_HD;
        } else if (videoSize == RESOLUTION_HD_PX) {
            resolution = VideoResolution.RESOLUTION_HD;
        } else if (videoSize == RESOLUTION_MEDIUM_SIZE_PX) {
            resolution = VideoResolution.RESOLUTION_MEDIUM_SIZE;
        }

        return resolution;
    }

    /**
     * 根据宽高大小 获取应该开始预估的最高清晰度 返回的是VideoResolution枚举值ordinal
     *
     * @param videoWidth 宽
     * @param videoHeight 高
     * @return int
     */
    public static int getResolutionEstimateStartIndex(int videoWidth, int videoHeight) {
        int videoSize = Math.min(videoWidth, videoHeight);
        // Starts at values().length (4), one past the last ordinal, which is what a shorter side
        // under 480 returns; 640x360 gives 4, 1280x720 gives 2 (RESOLUTION_HD).
        int index = VideoResolution.values().length;

        if (videoSize >= RESOLUTION_FULL_HD_PX) {
            index = VideoResolution.RESOLUTION_FULL_HD.ordinal();
        } else if (videoSize >= RESOLUTION_HD_PX) {
            index = VideoResolution.RESOLUTION_HD.ordinal();
        } else if (videoSize >= RESOLUTION_MEDIUM_SIZE_PX) {
            index = VideoResolution.RESOLUTION_MEDIUM_SIZE.ordinal();
        }

        return index;
    }

    /**
     * Sets the shorter side (the width only when height is larger) to relationSize and scales the
     * other side, truncating then rounding up to even. Portrait 700x1000 to 480 gives 480x685.71,
     * truncated to 685, then 686. Squares take the else branch and come out relationSize on both
     * sides.
     */
    private static VideoSize getVideoSize(VideoSize videoSize, int relationSize) {
        VideoSize realSize = new VideoSize(videoSize.width, videoSize.height);
        if (videoSize.height > videoSize.width) {
            // 以宽为基准
            realSize.width = relationSize;
            realSize.height = (int) (1.0f * videoSize.height / videoSize.width * relationSize);
            // 保证该值为 2 的倍数
            if ((realSize.height % DOUBLE) != 0) {
                realSize.height++;
            }
        } else {
            // 以高为基准
            realSize.width = (int) (1.0f * videoSize.width / videoSize.height * relationSize);
            realSize.height = relationSize;
            // 保证该值为 2 的倍数
            if ((realSize.width % DOUBLE) != 0) {
                realSize.width++;
            }
        }
        return realSize;
    }

    /**
     * 根据视频宽高和分辨率计算出最后输出的大小
     *
     * @param resolution resolution
     * @param videoSize videoSize
     * @return VideoSize
     */
    public static VideoSize getVideoSizeWithResolution(VideoResolution resolution,
        VideoSize videoSize) {
        // For RESOLUTION_ORIGIN_SIZE the same object passed in is returned; the other tiers return
        // a new VideoSize.
        VideoSize realSize = videoSize;

        switch (resolution) {
            case RESOLUTION_MEDIUM_SIZE:
                realSize = getVideoSize(videoSize, RESOLUTION_MEDIUM_SIZE_PX);
                break;
            case RESOLUTION_HD:
                realSize = getVideoSize(videoSize, RESOLUTION_HD_PX);
                break;
            case RESOLUTION_FULL_HD:
                realSize = getVideoSize(videoSize, RESOLUTION_FULL_HD_PX);
                break;
            default:
                break;
        }
        return realSize;
    }
}
