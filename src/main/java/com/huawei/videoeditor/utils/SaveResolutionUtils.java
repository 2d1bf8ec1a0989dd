package com.huawei.videoeditor.utils;

import com.huawei.videoeditor.editor.param.VideoSize;

/**
 * Choose video resolution， from minimum estimated resolution to maximum original resolution
 */
public class SaveResolutionUtils {
    /**
     * Constant for medium resolution
     */
    public static final int RESOLUTION_MEDIUM_SIZE_PX = 480;

    /**
     * Constant for High definition
     */
    public static final int RESOLUTION_HD_PX = 720;

    /**
     * Constant for Full high definition
     */
    public static final int RESOLUTION_FULL_HD_PX = 1080;

    /**
     * Set of saved video resolution
     */
    public enum VIDEO_RESOLUTION {
        /**
         * Constant for Original size
         */
        RESOLUTION_ORIGIN_SIZE,
        /**
         * Constant for Full high definition
         */
        RESOLUTION_FULL_HD,
        /**
         * Constant for High definition
         */
        RESOLUTION_HD,
        /**
         * Constant for Medium resolution
         */
        RESOLUTION_MEDIUM_SIZE
    }

    /**
     * calculate VIDEO_RESOLUTION.
     *
     * @param width video width.
     * @param height video height.
     * @return VIDEO_RESOLUTION
     */
    public static VIDEO_RESOLUTION calculateVideoResolution(int width, int height) {
        // Matches exactly: a shorter side of 1080, 720 or 480. Any other size, such as 1920x1088,
        // stays ORIGIN_SIZE.
        VIDEO_RESOLUTION result = VIDEO_RESOLUTION.RESOLUTION_ORIGIN_SIZE;
        // use the shorter side
        if (width >= height) {
            width = height;
        }
        if (width == RESOLUTION_FULL_HD_PX) {
            result = VIDEO_RESOLUTION.RESOLUTION_FULL_HD;
        } else if (width == RESOLUTION_HD_PX) {
            result = VIDEO_RESOLUTION.RESOLUTION_HD;
        } else if (width == RESOLUTION_MEDIUM_SIZE_PX) {
            result = VIDEO_RESOLUTION.RESOLUTION_MEDIUM_SIZE;
        }
        return result;
    }

    /**
     * get estimate start index
     *
     * @param width the video width
     * @param height the video height
     * @return the estimate start index
     */
    public static int getResolutionEstimateStartIndex(int width, int height) {
        // Enum ordinals serve as indices, so reordering VIDEO_RESOLUTION shifts these results. The
        // default of values().length (4) is one past the last ordinal; it applies when the shorter
        // side is under 480.
        int startIndex = VIDEO_RESOLUTION.values().length;
        // use the shorter side
        if (width >= height) {
            width = height;
        }
        // Example: 1280x720 gives 720, so HD (ordinal 2); 3840x2160 gives FULL_HD (ordinal 1).
        // ORIGIN_SIZE (0) is never returned.
        if (width >= RESOLUTION_FULL_HD_PX) {
            startIndex = VIDEO_RESOLUTION.RESOLUTION_FULL_HD.ordinal();
        } else if (width >= RESOLUTION_HD_PX) {
            startIndex = VIDEO_RESOLUTION.RESOLUTION_HD.ordinal();
        } else if (width >= RESOLUTION_MEDIUM_SIZE_PX) {
            startIndex = VIDEO_RESOLUTION.RESOLUTION_MEDIUM_SIZE.ordinal();
        }
        return startIndex;
    }

    /**
     * get video size for fixed size
     *
     * @param videoSize the video size
     * @param size the size
     * @return video size
     */
    private static VideoSize getVideoSize(VideoSize videoSize, int size) {
        // Builds a new object so the input size is left unchanged.
        VideoSize videoTrackParam = new VideoSize(videoSize.width, videoSize.height);
        // The shorter side becomes size, and the longer side is scaled by the aspect ratio.
        // Example: 720x1280 at 480 gives 1.7778 * 480 = 853, rounded up to 854.
        if (videoSize.height > videoSize.width) {
            videoTrackParam.width = size;
            float videoSizeRatio = (float) videoSize.height / videoSize.width;
            videoTrackParam.height = (int) (size * videoSizeRatio);
            // An odd result is raised by one, so both sides come out even.
            if ((videoTrackParam.height % 2) != 0) {
                videoTrackParam.height = videoTrackParam.height + 1;
            }
        } else {
            float videoSizeRatio = (float) videoSize.width / videoSize.height;
            videoTrackParam.width = (int) (size * videoSizeRatio);
            videoTrackParam.height = size;
            if ((videoTrackParam.width % 2) != 0) {
                videoTrackParam.width = videoTrackParam.width + 1;
            }
        }
        return videoTrackParam;
    }

    /**
     * calculate the video width and height
     *
     * @param videoResolution the video resolution
     * @param videoTrackParam the video track parameter
     * @return the video size
     */
    public static VideoSize getVideoSizeWithResolution(VIDEO_RESOLUTION videoResolution, VideoSize videoTrackParam) {
        // ORIGIN_SIZE returns the very object passed in; the other cases return a new VideoSize.
        switch (videoResolution) {
            case RESOLUTION_FULL_HD:
                videoTrackParam = getVideoSize(videoTrackParam, RESOLUTION_FULL_HD_PX);
                break;
            case RESOLUTION_HD:
                videoTrackParam = getVideoSize(videoTrackParam, RESOLUTION_HD_PX);
                break;
            case RESOLUTION_MEDIUM_SIZE:
                videoTrackParam = getVideoSize(videoTrackParam, RESOLUTION_MEDIUM_SIZE_PX);
                break;
            default:
                break;
        }
        return videoTrackParam;
    }


}
