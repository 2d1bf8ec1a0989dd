package com.huawei.hms.videoeditor.sdk.engine.meta;

import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.apk.support.LogUtils;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.commonutils.ConcurrentTreeSet;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.commonutils.thread.HveCachedPool;
import com.huawei.hms.videoeditor.sdk.engine.extractor.HmcExtractorFactory;
import com.huawei.hms.videoeditor.sdk.engine.extractor.IHmcExtractor;
import com.huawei.hms.videoeditor.sdk.engine.video.HmcVideoEngine;
import com.huawei.hms.videoeditor.sdk.render.TraceLog;
import com.huawei.hms.videoeditor.sdk.render.StringBuilders;
import com.huawei.hms.videoeditor.sdk.util.CodecUtil;

import java.io.IOException;

/**
 * Holds one file's metadata plus a sorted set of I-frame times. The times answer GOP-span,
 * nearest-frame and seek-gap questions.
 */
public class MediaInfoExtractor {

    @KeepOriginal
    public static final int GOP_UNKNOWN = -1;

    @KeepOriginal
    public static final int GOP_HAVE_SPAN = 1;

    @KeepOriginal
    public static final int GOP_NO_SPAN = 0;

    private static final String TAG = "MediaInfoExtractor";

    private final MediaMetaInfo metaInfo;

    private long fileSize = 0;

    private boolean valid = true;

    private ConcurrentTreeSet<Long> iFrameTimes = new ConcurrentTreeSet<>();

    // 0: not started, 1: loading, 2: loaded, 3: failed
    private volatile int loadState = 0;

    public MediaInfoExtractor(String str) {
        this.metaInfo = new MediaMetaInfo(str);
    }

    public MediaInfoExtractor(String str, long j) {
        SmartLog.i(TAG, StringBuilders.newBuilder("path=").append(StringUtil.obscure(str)).toString());
        this.fileSize = j;
        MediaMetaInfo mediaMetaInfo = new MediaMetaInfo(str);
        this.metaInfo = mediaMetaInfo;
        if (HmcExtractorFactory.useHmcExtractor(str)) {
            loadVideoFormat(str);
        } else {
            loadWithRetriever(str);
        }
        // Last resort when neither the format nor the retriever gave a duration. The engine value
        // is divided by 1000 before being stored as milliseconds.
        if (mediaMetaInfo.getDurationMs() < 0) {
            HmcVideoEngine hmcVideoEngine = CodecUtil.getHmcVideoEngine(str);
            if (hmcVideoEngine != null) {
                mediaMetaInfo.setDurationMs(hmcVideoEngine.getDuration() / 1000);
                hmcVideoEngine.release();
            }
        }
        // The background pass opens the file again to read the video format and scan every I-frame
        // from 0.
        HveCachedPool.submit(TAG, () -> loadMetadataAsync(this, str));
    }

    private void loadVideoFormat(String str) {
        if (TextUtils.isEmpty(str) || !CommonUtils.fileExists(str)) {
            SmartLog.w(TAG, "input path is null");
            return;
        }
        IHmcExtractor createExtractor = HmcExtractorFactory.createExtractor(str);
        try {
            createExtractor.setDataSource(str);
            MediaFormat mediaFormat = CodecUtil.getMediaFormat(createExtractor, "video/", false);
            if (mediaFormat != null) {
                this.metaInfo.loadFromFormat(mediaFormat);
            }
        } catch (IOException e) {
            SmartLog.i(TAG, e.getMessage());
        }
        createExtractor.release();
    }

    private void extractMetadata(String str) {
        IHmcExtractor createExtractor = HmcExtractorFactory.createExtractor(str);
        try {
            try {
                createExtractor.setDataSource(str);
                readVideoMeta(createExtractor);
                prepareIFrames(createExtractor);
            } catch (IOException e) {
                SmartLog.e(TAG, "createHmcMediaExtractor IOException error : " + e.getMessage());
                this.valid = false;
            } catch (NumberFormatException e2) {
                SmartLog.w(TAG, "createHmcMediaExtractor NumberFormatException error = " + e2.getMessage());
                this.valid = false;
            } catch (IllegalArgumentException e3) {
                SmartLog.w(TAG, "createHmcMediaExtractor IllegalArgumentException error = " + e3.getMessage());
                this.valid = false;
            } catch (RuntimeException e4) {
                SmartLog.w(TAG, "createHmcMediaExtractor RuntimeException error = " + e4.getMessage());
                this.valid = false;
            } catch (Exception e5) {
                SmartLog.w(TAG, "createHmcMediaExtractor Exception error = " + e5.getMessage());
                this.valid = false;
            }
        } finally {
            createExtractor.release();
            // Info and duration are marked ready even when reading fails, so anything waiting on
            // them is released. Any exception clears valid.
            this.metaInfo.markInfoReady();
            this.metaInfo.markDurationReady();
        }
    }

    private void loadWithRetriever(String str) {
        if (TextUtils.isEmpty(str)) {
            SmartLog.w(TAG, "loadMediaInfo eror =1203");
            return;
        }
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(str);
            this.metaInfo.loadFromRetriever(mediaMetadataRetriever);
        } catch (NumberFormatException e) {
            SmartLog.w(TAG, "mediaMetadataRetriever NumberFormatException error = " + e.getMessage());
        } catch (IllegalArgumentException e2) {
            SmartLog.w(TAG, "mediaMetadataRetriever IllegalArgumentException error = " + e2.getMessage());
        } catch (RuntimeException e3) {
            SmartLog.w(TAG, "mediaMetadataRetriever RuntimeException error = " + e3.getMessage());
        } catch (Exception e4) {
            SmartLog.w(TAG, "mediaMetadataRetriever Exception error = " + e4.getMessage());
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (IOException e) {
                SmartLog.e(TAG, "release retriever failed: " + e.getMessage());
            }
        }
    }

    public final void loadAudioFormat(String str) {
        if (TextUtils.isEmpty(str) || !CommonUtils.fileExists(str)) {
            SmartLog.w(TAG, "input path is null");
            return;
        }
        IHmcExtractor createExtractor = HmcExtractorFactory.createExtractor(str);
        try {
            createExtractor.setDataSource(str);
            MediaFormat mediaFormat = CodecUtil.getMediaFormat(createExtractor, "audio/", false);
            if (mediaFormat != null) {
                this.metaInfo.loadFromFormat(mediaFormat);
            }
        } catch (IOException e) {
            SmartLog.i(TAG, e.getMessage());
        }
        createExtractor.release();
    }

    @KeepOriginal
    public int gopSpans(long j, long j2) {
        if (j == j2) {
            return 0;
        }
        long min = Math.min(j, j2);
        long max = Math.max(j, j2);
        if (!this.iFrameTimes.isSubSetEmpty(min, max)) {
            return 1;
        }
        // An empty range is only trusted as GOP_NO_SPAN once the full scan has finished with at
        // least one time. Before that, a partial set may lack the frame in between, so GOP_UNKNOWN
        // is returned.
        return (this.loadState != 2 || this.iFrameTimes.isEmpty()) ? -1 : 0;
    }

    /**
     * Returns 0 on success, 1203 for an empty path, -1 on IOException. Times are extractor sample
     * times in microseconds.
     */
    private int loadIFrames(long j, IHmcExtractor iHmcExtractor) {
        long currentTimeMillis = System.currentTimeMillis();
        String filePath = this.metaInfo.getFilePath();
        if (TextUtils.isEmpty(filePath)) {
            SmartLog.w(TAG, "loadIFrameInternal eror =1203");
            return 1203;
        }
        IHmcExtractor iHmcExtractor2 = iHmcExtractor;
        try {
            if (iHmcExtractor == null) {
                iHmcExtractor2 = HmcExtractorFactory.createExtractor(filePath);
                iHmcExtractor2.setDataSource(filePath);
                CodecUtil.getMediaFormat(iHmcExtractor2, "video/", true);
            }
            if (j == 0) {
                iHmcExtractor2.seekTo(j, 2);
            } else {
                iHmcExtractor2.seekTo(j, 0);
            }
            long j2 = 0;
            while (true) {
                long sampleTime = iHmcExtractor2.getSampleTime();
                if (sampleTime < 0) {
                    break;
                }
                // The next seek starts from the furthest time seen, so a sample that reads earlier
                // than a previous one cannot pull the scan backwards.
                j2 = Math.max(j2, sampleTime);
                this.iFrameTimes.add(Long.valueOf(sampleTime));
                if (!seekNextIFrame(j2, iHmcExtractor2)) {
                    break;
                }
            }
            estimateDuration(iHmcExtractor2);
        } catch (IOException e) {
            SmartLog.e(TAG, "loadIFrameNoBlock Error : " + e.getMessage());
            return -1;
        } finally {
            // only an extractor created here is released here
            if (iHmcExtractor == null) {
                iHmcExtractor2.release();
            }
            // Duration is marked ready even after an IOException. readVideoMeta leaves it unmarked
            // when the format has no duration, and this is where it is marked instead.
            this.metaInfo.markDurationReady();
        }
        Long[] lArr = this.iFrameTimes.toArray(new Long[0]);
        StringBuilder sb = new StringBuilder();
        for (Long l : lArr) {
            sb.append(l).append(",");
        }
        SmartLog.i(TAG, StringBuilders.newBuilder("loadIFrameNoBlock cost ")
                .append(System.currentTimeMillis() - currentTimeMillis).append(" IframeSize: ")
                .append(this.iFrameTimes.size()).append(":").append(sb.toString()).toString());
        return 0;
    }

    private void prepareIFrames(IHmcExtractor iHmcExtractor) {
        SmartLog.d(TAG, "loadIFrame");
        this.loadState = 1;
        // A full scan from 0 on the shared extractor sets the state that gopSpans and
        // prepareIFrameAsync rely on.
        if (loadIFrames(0L, iHmcExtractor) == 0) {
            this.loadState = 2;
        } else {
            this.loadState = 3;
        }
    }

    private boolean seekNextIFrame(long j, IHmcExtractor iHmcExtractor) {
        // The first probe lands 5000 µs past the furthest time seen. It only counts when the
        // extractor lands after j. Landing on j or earlier means it snapped back to a known sync
        // sample, so the one-second retries follow.
        iHmcExtractor.seekTo(5000 + j, 1);
        if (iHmcExtractor.getSampleTime() > j) {
            return true;
        }
        if (iHmcExtractor.getSampleTime() < 0) {
            SmartLog.d(TAG, TraceLog.buildTrace("seekNextIFrame ", j, " exit ").append(iHmcExtractor.getSampleTime()).toString());
            return false;
        }
        LogUtils.logDebugLong("seekNextIFrame try other startTime=", j, TAG);
        // retry with one-second steps, up to 30 times
        long j2 = 0;
        while (j2 <= 30) {
            j2++;
            // With j = 2,000,000 µs the probes land at 3,000,000, then 4,000,000, and so on. A
            // negative sample time means the end of the stream.
            iHmcExtractor.seekTo((1000000 * j2) + j, 1);
            if (iHmcExtractor.getSampleTime() < 0) {
                SmartLog.d(TAG, StringBuilders.newBuilder("seekNextIFrame exit ").append(iHmcExtractor.getSampleTime()).toString());
                return false;
            }
            if (iHmcExtractor.getSampleTime() > j) {
                SmartLog.i(TAG, StringBuilders.newBuilder("seekNextIFrame ok ").append(iHmcExtractor.getSampleTime())
                        .append(", retryTimes=").append(j2).toString());
                return true;
            }
        }
        SmartLog.i(TAG, StringBuilders.newBuilder("seekNextIFrame failed with 30 times ").append(this.metaInfo.getFilePath()).toString());
        return false;
    }

    private void readVideoMeta(IHmcExtractor iHmcExtractor) {
        MediaFormat mediaFormat = CodecUtil.getMediaFormat(iHmcExtractor, "video/", true);
        this.metaInfo.loadFromFormat(mediaFormat);
        this.metaInfo.markInfoReady();
        // A negative duration is not marked here. loadIFrames marks it after estimateDuration has
        // filled it in.
        if (this.metaInfo.getDurationMs() >= 0) {
            this.metaInfo.markDurationReady();
        }
    }

    private void loadIFrameAt(long j) {
        loadIFrames(j, null);
    }

    public final long findNearestIFrame(long j) {
        // Returns -1 when j is not positive or no I-frame is known on either side.
        if (j <= 0) {
            return -1L;
        }
        Long floor = this.iFrameTimes.floor(Long.valueOf(j));
        Long ceiling = this.iFrameTimes.ceiling(Long.valueOf(j));
        if (floor == null || ceiling == null) {
            if (floor == null && ceiling != null) {
                return ceiling.longValue();
            }
            if (floor == null || ceiling != null) {
                return -1L;
            }
            return floor.longValue();
        }
        // Ties go to the earlier frame. For times {0, 2,000,000}, j = 1,000,000 returns 0 and j =
        // 1,200,000 returns 2,000,000.
        return j - floor.longValue() > ceiling.longValue() - j ? ceiling.longValue() : floor.longValue();
    }

    // Reads samples from the last I-frame to the end to estimate a missing duration
    private void estimateDuration(IHmcExtractor iHmcExtractor) {
        if (this.metaInfo.getDurationMs() >= 0 || this.iFrameTimes.isEmpty()) {
            return;
        }
        // The scan ends only when the sample time goes negative. j never drops below 0, so the
        // loop condition itself never stops it.
        iHmcExtractor.seekTo(this.iFrameTimes.last().longValue(), 2);
        long j = 0;
        do {
            long sampleTime = iHmcExtractor.getSampleTime();
            if (sampleTime < 0) {
                long durationMs = this.metaInfo.getDurationMs();
                // Microseconds become milliseconds. A last sample at 9,876,000 µs gives 9876 ms.
                this.metaInfo.setDurationMs(Math.max(durationMs, j / 1000));
                return;
            }
            j = Math.max(j, sampleTime);
            iHmcExtractor.advance();
        } while (j >= 0);
    }

    /**
     * Returns 0 for j <= 0 and -1 when no I-frame is known at or before j. For frames {0,
     * 2,000,000} and j = 2,500,000 it returns 500,000.
     */
    public final long getPrepareTimeGap(long j) {
        long j2 = 0;
        if (j <= 0) {
            return j2;
        }
        long j3 = -1;
        Long floor = this.iFrameTimes.floor(Long.valueOf(j));
        if (floor != null) {
            long longValue = floor.longValue();
            j3 = j - longValue;
            SmartLog.d(TAG, "AnalysePrepareTime start: " + longValue + " gap: " + j3 + " startUs: " + j);
        }
        return j3;
    }

    @KeepOriginal
    public long getFileSize() {
        return this.fileSize;
    }

    public final boolean isValid() {
        return this.valid;
    }

    /**
     * Whether the file has a video track: one with a frame size.
     */
    public final boolean hasVideo() {
        return this.metaInfo.getWidth() > 0 && this.metaInfo.getHeight() > 0;
    }

    @KeepOriginal
    public MediaMetaInfo getMediaMetaInfo() {
        return this.metaInfo;
    }

    /**
     * Static entry points so pool tasks call into a given instance.
     */
    public static void loadMetadataAsync(MediaInfoExtractor mediaInfoExtractor, String str) {
        mediaInfoExtractor.extractMetadata(str);
    }

    public static void loadIFrameAsync(MediaInfoExtractor mediaInfoExtractor, long j) {
        mediaInfoExtractor.loadIFrameAt(j);
    }

    /**
     * Schedules a scan starting at j unless one of these holds: the full scan is done, the known
     * times already reach j, a scan has failed, or the path is empty. A scan started here leaves
     * loadState unchanged.
     */
    @KeepOriginal
    public void prepareIFrameAsync(long j) {
        if (j <= 0) {
            return;
        }
        if (this.loadState == 2) {
            return;
        }
        if (!this.iFrameTimes.isEmpty() && this.iFrameTimes.last().longValue() >= j) {
            LogUtils.logDebugLong("prepareIFrameAsync already loaded after ", j, TAG);
        } else if (this.loadState == 3) {
            SmartLog.w(TAG, StringBuilders.newBuilder("prepareIFrameAsync already failed ")
                    .append(StringUtil.obscure(this.metaInfo.getFilePath())).toString());
        } else if (TextUtils.isEmpty(this.metaInfo.getFilePath())) {
            SmartLog.w(TAG, "loadIFrameInternal error =1203");
        } else {
            HveCachedPool.submit("loadIFrame", () -> loadIFrameAsync(this, j));
        }
    }
}
