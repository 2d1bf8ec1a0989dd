/*
 * Holds the metadata of one media file (MIME type, coded and display size, rotation, duration,
 * frame rate, bit rate and audio sample format), filled from a MediaMetadataRetriever by
 * loadFromRetriever and from a MediaFormat by loadFromFormat. Both loaders write a shared field
 * only while it is still unset (-1 or an empty MIME type), so whichever loader runs first wins for
 * that field. Plain getters return the current value at once. The getters that take waitMaxMs
 * block on a latch until the producer calls markInfoReady or markDurationReady, or until the
 * timeout passes. Display size is derived only in loadFromFormat.
 */
package com.huawei.hms.videoeditor.sdk.engine.meta;

import android.media.AudioFormat;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.BigDecimalUtil;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class MediaMetaInfo {

    /**
     * Each latch opens once and stays open. infoReady gates every timed getter except
     * getDurationMs(long), which waits on durationReady instead, so the duration can be published
     * separately from the other fields.
     */
    private final CountDownLatch infoReady = new CountDownLatch(1);
    private final CountDownLatch durationReady = new CountDownLatch(1);

    private final String filePath;
    /**
     * Negative numbers and the empty MIME type mean the value is not yet known, and most loader
     * steps check these sentinels before writing a field.
     */
    private String mimeType = "";
    private int sampleRate = -1;
    private int channelCount = -1;
    private int sampleBits = -1;
    private int width = -1;
    private int height = -1;
    private int displayWidth = -1;
    private int displayHeight = -1;
    private int rotation = -1;
    /**
     * Milliseconds. A value of -1 means unknown, while 0 counts as known in getDurationMs(long).
     */
    private long durationMs = -1;
    private int frameRate = -1;
    private int bitRate = -1;

    public MediaMetaInfo(String filePath) {
        this.filePath = filePath;
    }

    public final int getSampleBits() {
        return sampleBits;
    }

    @KeepOriginal
    public int getBitRate() {
        return bitRate;
    }

    @KeepOriginal
    public int getDisplayHeight() {
        return displayHeight;
    }

    @KeepOriginal
    public int getDisplayWidth() {
        return displayWidth;
    }

    @KeepOriginal
    public long getDurationMs() {
        return durationMs;
    }

    @KeepOriginal
    public int getFrameRate() {
        return frameRate;
    }

    @KeepOriginal
    public int getHeight() {
        return height;
    }

    @KeepOriginal
    public String getMineType() {
        return mimeType;
    }

    @KeepOriginal
    public int getRotation() {
        return rotation;
    }

    @KeepOriginal
    public int getWidth() {
        return width;
    }

    /**
     * Overwrites durationMs without checking the sentinel and does not open durationReady, so
     * markDurationReady must follow for waiting callers to wake before their timeout.
     */
    public final void setDurationMs(long durationMs) {
        this.durationMs = durationMs;
    }

    public final int getChannelCount() {
        return channelCount;
    }

    public final int getSampleRate() {
        return sampleRate;
    }

    /**
     * Opens infoReady, which releases every thread blocked in a timed getter other than
     * getDurationMs(long). Later calls have no further effect because the latch count is already
     * zero.
     */
    public final void markInfoReady() {
        infoReady.countDown();
    }

    public final void markDurationReady() {
        durationReady.countDown();
    }

    /**
     * Returns a known positive bit rate without blocking. Otherwise it waits up to waitMaxMs for
     * infoReady, logs a timeout or an interruption, and returns whatever value is present then,
     * which may still be -1. The other timed getters follow the same pattern.
     */
    @KeepOriginal
    public int getBitRate(long waitMaxMs) {
        if (bitRate > 0) {
            return bitRate;
        }
        try {
            if (!infoReady.await(waitMaxMs, TimeUnit.MILLISECONDS)) {
                SmartLog.w("MediaExtractorInfo", "getBitRate Await Failed");
            }
        } catch (InterruptedException e) {
            SmartLog.e("MediaExtractorInfo", "getBitRate err=" + e.getMessage());
        }
        return bitRate;
    }

    @KeepOriginal
    public int getDisplayHeight(long waitMaxMs) {
        if (displayHeight > 0) {
            return displayHeight;
        }
        try {
            if (!infoReady.await(waitMaxMs, TimeUnit.MILLISECONDS)) {
                SmartLog.w("MediaExtractorInfo", "getDisplayHeight Await Failed");
            }
        } catch (InterruptedException e) {
            SmartLog.e("MediaExtractorInfo", "getDisplayHeight err=" + e.getMessage());
        }
        return displayHeight;
    }

    @KeepOriginal
    public int getDisplayWidth(long waitMaxMs) {
        if (displayWidth > 0) {
            return displayWidth;
        }
        try {
            if (!infoReady.await(waitMaxMs, TimeUnit.MILLISECONDS)) {
                SmartLog.w("MediaExtractorInfo", "getDisplayWidth Await Failed");
            }
        } catch (InterruptedException e) {
            SmartLog.e("MediaExtractorInfo", "getDisplayWidth err=" + e.getMessage());
        }
        return displayWidth;
    }

    /**
     * Unlike the other timed getters, this one treats 0 as a known duration and waits on
     * durationReady instead of infoReady.
     */
    @KeepOriginal
    public long getDurationMs(long waitMaxMs) {
        if (durationMs >= 0) {
            return durationMs;
        }
        try {
            if (!durationReady.await(waitMaxMs, TimeUnit.MILLISECONDS)) {
                SmartLog.w("MediaExtractorInfo", "getDurationMs Await Failed");
            }
        } catch (InterruptedException e) {
            SmartLog.e("MediaExtractorInfo", "getDurationMs err=" + e.getMessage());
        }
        return durationMs;
    }

    @KeepOriginal
    public int getFrameRate(long waitMaxMs) {
        if (frameRate > 0) {
            return frameRate;
        }
        try {
            if (!infoReady.await(waitMaxMs, TimeUnit.MILLISECONDS)) {
                SmartLog.w("MediaExtractorInfo", "getFrameRate Await Failed");
            }
        } catch (InterruptedException e) {
            SmartLog.e("MediaExtractorInfo", "getFrameRate err=" + e.getMessage());
        }
        return frameRate;
    }

    @KeepOriginal
    public int getHeight(long waitMaxMs) {
        if (height > 0) {
            return height;
        }
        try {
            if (!infoReady.await(waitMaxMs, TimeUnit.MILLISECONDS)) {
                SmartLog.w("MediaExtractorInfo", "getHeight Await Failed");
            }
        } catch (InterruptedException e) {
            SmartLog.e("MediaExtractorInfo", "getHeight err=" + e.getMessage());
        }
        return height;
    }

    @KeepOriginal
    public String getMineType(long waitMaxMs) {
        if (!TextUtils.isEmpty(mimeType)) {
            return mimeType;
        }
        try {
            if (!infoReady.await(waitMaxMs, TimeUnit.MILLISECONDS)) {
                SmartLog.w("MediaExtractorInfo", "getMineType Await Failed");
            }
        } catch (InterruptedException e) {
            SmartLog.e("MediaExtractorInfo", "getMineType err=" + e.getMessage());
        }
        return mimeType;
    }

    /**
     * The early return does not count a rotation of 0 as known, so a rotation of 0 still waits for
     * infoReady or the timeout before it is returned.
     */
    @KeepOriginal
    public int getRotation(long waitMaxMs) {
        if (rotation > 0) {
            return rotation;
        }
        try {
            if (!infoReady.await(waitMaxMs, TimeUnit.MILLISECONDS)) {
                SmartLog.w("MediaExtractorInfo", "getRotation Await Failed");
            }
        } catch (InterruptedException e) {
            SmartLog.e("MediaExtractorInfo", "getRotation err=" + e.getMessage());
        }
        return rotation;
    }

    @KeepOriginal
    public int getWidth(long waitMaxMs) {
        if (width > 0) {
            return width;
        }
        try {
            if (!infoReady.await(waitMaxMs, TimeUnit.MILLISECONDS)) {
                SmartLog.w("MediaExtractorInfo", "getWidth Await Failed");
            }
        } catch (InterruptedException e) {
            SmartLog.e("MediaExtractorInfo", "getWidth err=" + e.getMessage());
        }
        return width;
    }

    @KeepOriginal
    public String getFilePath() {
        return filePath;
    }

    /**
     * Queries the retriever only for fields that are still unset, then parses the non-empty
     * strings. extractMetadata returns null for a missing key, and TextUtils.isEmpty treats null
     * like an empty string. A non-numeric string makes parseInt or parseLong throw
     * NumberFormatException out of this method, with the fields parsed before it already written.
     */
    public final void loadFromRetriever(MediaMetadataRetriever mRetriever) {
        String rMineType = "";
        String rWidth = "";
        String rHeight = "";
        String rDuration = "";
        String rRotation = "";
        String rFPS = "";
        String rFrameCount = "";
        String rBitrate = "";

        if (TextUtils.isEmpty(mimeType)) {
            rMineType = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
        }
        if (width < 0) {
            rWidth = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        }
        if (height < 0) {
            rHeight = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        }
        if (durationMs < 0) {
            rDuration = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        }
        if (rotation < 0) {
            rRotation = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        }
        // Both the capture frame rate and the frame count are fetched while the frame rate is
        // unknown. The frame count is used only for the fallback below.
        if (frameRate < 0) {
            rFPS = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE);
        }
        if (frameRate < 0) {
            rFrameCount = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT);
        }
        if (bitRate < 0) {
            rBitrate = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
        }

        if (!TextUtils.isEmpty(rMineType)) {
            mimeType = rMineType;
        }
        if (!TextUtils.isEmpty(rWidth)) {
            width = Integer.parseInt(rWidth);
        }
        if (!TextUtils.isEmpty(rHeight)) {
            height = Integer.parseInt(rHeight);
        }
        if (!TextUtils.isEmpty(rDuration)) {
            durationMs = Long.parseLong(rDuration);
        }
        if (!TextUtils.isEmpty(rRotation)) {
            rotation = Integer.parseInt(rRotation);
        }
        if (!TextUtils.isEmpty(rFPS)) {
            // The capture rate can be fractional, so it is rounded: 29.97 becomes 30.
            frameRate = Math.round(Float.parseFloat(rFPS));
        }
        if (!TextUtils.isEmpty(rBitrate)) {
            bitRate = Integer.parseInt(rBitrate);
        }
        // Fall back to frame count / duration when no frame rate is known
        if (frameRate < 0 && !TextUtils.isEmpty(rFrameCount) && durationMs > 0) {
            // Example: 300 frames over 10000 ms gives 1000 * 300 / 10000 = 30. Multiplying before
            // dividing keeps short durations from truncating to zero. Integer division drops any
            // fraction, so 299 frames gives 29.
            frameRate = (int) ((1000L * Long.parseLong(rFrameCount)) / durationMs);
        }
    }

    /**
     * Fills unset fields from a track's MediaFormat, then always recomputes displayWidth and
     * displayHeight from the final width, height and rotation. A null format only logs and
     * returns.
     */
    public final void loadFromFormat(MediaFormat videoFormat) {
        if (videoFormat == null) {
            SmartLog.e("MediaExtractorInfo", "VideoFormat Is Null");
            return;
        }
        // Maps the PCM encoding to bits per sample. 8-bit gives 8, float gives 32, and 16-bit, a
        // missing key or any other encoding gives 16. This runs for any non-null format, video
        // tracks included.
        if (sampleBits < 0) {
            int bitsInt;
            if (videoFormat.containsKey(MediaFormat.KEY_PCM_ENCODING)) {
                bitsInt = videoFormat.getInteger(MediaFormat.KEY_PCM_ENCODING);
            } else {
                bitsInt = AudioFormat.ENCODING_PCM_16BIT;
            }
            switch (bitsInt) {
                case AudioFormat.ENCODING_PCM_8BIT:
                    sampleBits = 8;
                    break;
                case AudioFormat.ENCODING_PCM_FLOAT:
                    sampleBits = 32;
                    break;
                case AudioFormat.ENCODING_PCM_16BIT:
                default:
                    sampleBits = 16;
                    break;
            }
        }
        if (channelCount < 0 && videoFormat.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
            channelCount = videoFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        }
        if (sampleRate < 0 && videoFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
            sampleRate = videoFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        }
        if (TextUtils.isEmpty(mimeType) && videoFormat.containsKey(MediaFormat.KEY_MIME)) {
            mimeType = videoFormat.getString(MediaFormat.KEY_MIME);
        }
        if (width < 0 && videoFormat.containsKey(MediaFormat.KEY_WIDTH)) {
            width = videoFormat.getInteger(MediaFormat.KEY_WIDTH);
        }
        if (height < 0 && videoFormat.containsKey(MediaFormat.KEY_HEIGHT)) {
            height = videoFormat.getInteger(MediaFormat.KEY_HEIGHT);
        }
        if (durationMs < 0 && videoFormat.containsKey(MediaFormat.KEY_DURATION)) {
            // KEY_DURATION is in microseconds, so 5,000,000 becomes 5000 ms.
            durationMs = videoFormat.getLong(MediaFormat.KEY_DURATION) / 1000L;
        }
        if (rotation < 0) {
            // The standard key is tried first, then the literal fallback key. If neither exists,
            // rotation stays -1 and the display step below sets it to 0.
            if (videoFormat.containsKey(MediaFormat.KEY_ROTATION)) {
                rotation = videoFormat.getInteger(MediaFormat.KEY_ROTATION);
            } else if (videoFormat.containsKey("rotation-degrees")) {
                rotation = videoFormat.getInteger("rotation-degrees");
            }
        }
        if (frameRate < 0) {
            if (videoFormat.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                frameRate = videoFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
            } else if (videoFormat.containsKey("video-framerate")) {
                frameRate = videoFormat.getInteger("video-framerate");
            }
        }
        if (bitRate < 0 && videoFormat.containsKey(MediaFormat.KEY_BIT_RATE)) {
            bitRate = videoFormat.getInteger(MediaFormat.KEY_BIT_RATE);
        }

        // Three cases follow. If rotation is still unknown, it is set to 0 and the display size
        // comes from the display-width and display-height keys, fitted into the coded frame. A
        // rotation of 0, 180 or any other value besides 90 and 270 keeps the coded size. A
        // rotation of 90 or 270 swaps the sides, so a 1920x1080 frame rotated 90 displays as
        // 1080x1920.
        int calcWidth = width;
        int calcHeight = height;
        if (rotation < 0) {
            rotation = 0;
            if (videoFormat.containsKey("display-width")) {
                displayWidth = videoFormat.getInteger("display-width");
            } else {
                displayWidth = calcWidth;
            }
            if (videoFormat.containsKey("display-height")) {
                displayHeight = videoFormat.getInteger("display-height");
            } else {
                displayHeight = calcHeight;
            }
            // Fit the display aspect ratio into the coded frame size
            if (displayHeight != height || displayWidth != width) {
                // Keeps the display aspect ratio and shrinks one side to fit the coded frame.
                // Example: coded 1920x1080 with display 1440x1080 gives a ratio of about 1.333,
                // and 1080 times that is 1440, not above 1920, so the result is 1440x1080. Coded
                // 1280x720 with display 1920x720 gives a ratio of about 2.667, and 720 times that
                // is 1920, above 1280, so the result is 1280 by 1280 / 2.667, about 480.
                float ratio = BigDecimalUtil.div(displayWidth, displayHeight);
                int tempDisplayWidth = (int) (height * ratio);
                if (tempDisplayWidth > width) {
                    displayWidth = width;
                    displayHeight = (int) (width / ratio);
                } else {
                    displayWidth = tempDisplayWidth;
                    displayHeight = height;
                }
            }
        } else if (rotation != 90 && rotation != 270) {
            displayHeight = calcHeight;
            displayWidth = calcWidth;
        } else {
            displayWidth = calcHeight;
            displayHeight = calcWidth;
        }
    }
}
