package com.huawei.videolib.style.strategy;

import com.huawei.videolib.log.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Confirming the maximum time of the video based on the original video duration
 */
public class HighlighTimeSegmentAlgol {

    /**
     * Each duration limit is paired with the ratio of the same name. Limits do not overlap, so at
     * most one entry can match.
     */
    private static final Logger LOG = new Logger("FaceLocation");

    private static final int VIDEO_RANGE_COUNT = 8;

    // The original video duration of each segment corresponds to the percentage
    private static final Map<VideoDurationLimit, VideoRatio> ORIGINAL_VIDEO_DURATION =
        new HashMap<VideoDurationLimit, VideoRatio>(VIDEO_RANGE_COUNT) {
            {
                put(VideoDurationLimit.ONE, VideoRatio.ONE);
                put(VideoDurationLimit.TWO, VideoRatio.TWO);
                put(VideoDurationLimit.THREE, VideoRatio.THREE);
                put(VideoDurationLimit.FOUR, VideoRatio.FOUR);
                put(VideoDurationLimit.FIVE, VideoRatio.FIVE);
                put(VideoDurationLimit.SIX, VideoRatio.SIX);
                put(VideoDurationLimit.SEVEN, VideoRatio.SEVEN);
                put(VideoDurationLimit.EIGHT, VideoRatio.EIGHT);
            }
        };

    private double getPercentBaseOnLimit(long startTime, long endTime, long currentVideoTime, VideoRatio videoRatio) {
        double upRange = videoRatio.upPercent;
        double downRange = videoRatio.downPercent;
        // Linear step from upPercent at startTime down to downPercent at endTime. For FOUR (30000
        // to 40000, 0.7 to 0.6), 35000 gives 0.7 - 0.5 * 0.1 = 0.65.
        return upRange - (currentVideoTime - startTime) / (double)(endTime - startTime) * (upRange - downRange);
    }

    /**
     * Get the percentage of current video, set the proportional range in the video limit
     *
     * @param currentVideoTime Video duration(ms)
     * @return Video percentage
     */
    public long getPercent(long currentVideoTime) {

        // A duration that falls in no range is returned unchanged.
        long allVideoTime = currentVideoTime;
        // HashMap order is unspecified, but the ranges do not overlap, so the order of the scan
        // does not change the result.
        for (Map.Entry<VideoDurationLimit, VideoRatio> item : ORIGINAL_VIDEO_DURATION.entrySet()) {
            if (item.getKey().isInTheLimit(currentVideoTime)) {
                double percent = getPercentBaseOnLimit(item.getKey().beginPoint, item.getKey().endPoint,
                    currentVideoTime, item.getValue());
                // Truncated toward zero, so 35000 ms gives 0.65 * 35000 = 22750 ms.
                allVideoTime = (long)(percent * currentVideoTime);
                break;
            }
        }
        return allVideoTime;
    }

    /**
     * video duration limit
     */
    enum VideoDurationLimit {
        ONE(0l, 10l), TWO(10 * 1000l, 15 * 1000l), THREE(15 * 1000l, 30 * 1000l), FOUR(30 * 1000l, 40 * 1000l),
        FIVE(40 * 1000l, 60 * 1000l), SIX(60 * 1000l, 80 * 1000l), SEVEN(80 * 1000l, 120 * 1000l),
        EIGHT(120 * 1000l, 180 * 1000l);

        long beginPoint;
        long endPoint;

        VideoDurationLimit(long beginPoint, long endPoint) {

            this.beginPoint = beginPoint;
            this.endPoint = endPoint;
        }

        /**
         * Whether the incoming time is within the current proportional range
         *
         * @param currentVideoTime current video time
         * @return true for the range
         */
        public final boolean isInTheLimit(long currentVideoTime) {

            // The lower bound is exclusive and the upper bound inclusive, so 15000 belongs to TWO,
            // not THREE.
            return currentVideoTime > beginPoint && currentVideoTime <= endPoint;
        }
    }

    /**
     * Video duration range corresponding to the percentage range
     */
    enum VideoRatio {

        /**
         * Each row's upPercent equals the previous row's downPercent, so the percentage is
         * continuous across limit boundaries. For example, 30000 gives 0.7 from both THREE and
         * FOUR.
         */
        ONE(1.f, 1.f),
        TWO(1.f, 1.f),
        THREE(1.f, 0.7f),
        FOUR(0.7f, 0.6f),
        FIVE(0.6f, 0.5f),
        SIX(0.5f, 0.4f),
        SEVEN(0.4f, 0.3f),
        EIGHT(0.3f, 0.25f);

        float upPercent;
        float downPercent;

        VideoRatio(float upPercent, float downPercent) {

            this.upPercent = upPercent;
            this.downPercent = downPercent;
        }
    }
}
