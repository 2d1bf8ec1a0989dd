package com.huawei.hms.videoeditor.commonutils;

/**
 * Number helpers: float comparison, safe parsing and timestamps aligned to frame boundaries. A
 * frame rate of zero or less leaves a timestamp unchanged.
 */
@KeepOriginal
public final class MathUtils {
    private static final float FLOAT_EPSILON = 1.0E-6F;

    private static final double MS_PER_SECOND = 1000.0;

    private static final double US_PER_SECOND = 1000000.0;

    private MathUtils() {
    }

    public static boolean isEqual(float first, float second) {
        return Math.abs(first - second) < FLOAT_EPSILON;
    }

    public static int getMaxNumber(int first, int second) {
        return Math.max(first, second);
    }

    public static int parseInt(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long parseLong(String value, long defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * The frame boundary nearest to the time.
     */
    public static long normalizedTimestampMs(long timeMs, float frameRate) {
        if (frameRate <= 0) {
            return timeMs;
        }
        return frameTime(Math.round(timeMs * frameRate / MS_PER_SECOND), frameRate, MS_PER_SECOND);
    }

    /**
     * The last frame boundary at or before the time.
     */
    public static long floorTimestampMs(long timeMs, float frameRate) {
        if (frameRate <= 0) {
            return timeMs;
        }
        return frameTime((long) Math.floor(timeMs * frameRate / MS_PER_SECOND), frameRate, MS_PER_SECOND);
    }

    /**
     * The first frame boundary after the time.
     */
    public static long nextNormalizedTimestampMs(long timeMs, float frameRate) {
        if (frameRate <= 0) {
            return timeMs;
        }
        long frameIndex = (long) Math.floor(timeMs * (double) frameRate / MS_PER_SECOND) + 1;
        long next = frameTime(frameIndex, frameRate, MS_PER_SECOND);
        return next > timeMs ? next : frameTime(frameIndex + 1, frameRate, MS_PER_SECOND);
    }

    /**
     * The last frame boundary before the time.
     */
    public static long previousNormalizedTimestampMs(long timeMs, float frameRate) {
        if (frameRate <= 0) {
            return timeMs;
        }
        return frameTime((long) Math.ceil(timeMs * frameRate / MS_PER_SECOND) - 1, frameRate, MS_PER_SECOND);
    }

    /**
     * The first frame boundary after the time, in microseconds.
     */
    public static long nextNormalizedTimestampUs(long timeUs, float frameRate) {
        if (frameRate <= 0) {
            return timeUs;
        }
        long frameIndex = (long) Math.floor(timeUs * (double) frameRate / US_PER_SECOND) + 1;
        // A boundary is rounded to whole units, so it may lie just below its exact time.
        long next = frameTime(frameIndex, frameRate, US_PER_SECOND);
        return next > timeUs ? next : frameTime(frameIndex + 1, frameRate, US_PER_SECOND);
    }

    private static long frameTime(long frameIndex, float frameRate, double unitsPerSecond) {
        return Math.round(frameIndex * unitsPerSecond / frameRate);
    }
}
