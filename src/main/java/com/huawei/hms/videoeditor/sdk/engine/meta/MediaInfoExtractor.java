/*
 * Builds a MediaMetaInfo for one media path and a sorted index of its I-frame times in
 * microseconds. The two-argument constructor reads the format synchronously, through the HMC
 * extractor or a MediaMetadataRetriever depending on the factory, and falls back to HmcVideoEngine
 * for a missing duration. It then schedules extractMetadata on the cached pool, which reads the
 * video format, marks info ready, scans I-frames from 0 while moving loadState, and may estimate
 * the duration from the last samples. gopSpans, findNearestIFrame and getPrepareTimeGap read
 * iFrameTimes while background scans are still filling it. prepareIFrameAsync adds partial scans
 * from a later start.
 */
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

public class MediaInfoExtractor {

    /**
     * gopSpans returns these values as literals: 1 when a known I-frame lies between the two
     * times, 0 when none does and the full scan finished with results, and -1 when neither can yet
     * be said.
     */
    @KeepOriginal
    public static final int GOP_UNKNOWN = -1;

    @KeepOriginal
    public static final int GOP_HAVE_SPAN = 1;

    @KeepOriginal
    public static final int GOP_NO_SPAN = 0;

    private static final String TAG = "MediaInfoExtractor";

    private final MediaMetaInfo metaInfo;

    /**
     * Stays 0 with the one-argument constructor; MediaInfoMgr compares it with the current file
     * size to decide whether a cached instance is stale.
     */
    private long fileSize = 0;

    /**
     * Cleared only by extractMetadata when opening or scanning throws, so it reads true until that
     * background task has failed.
     */
    private boolean valid = true;

    /**
     * Background scans fill this while the query methods read it; the shown code only ever adds to
     * it, and scans from later starts add into the same set.
     */
    private ConcurrentTreeSet<Long> iFrameTimes = new ConcurrentTreeSet<>();

    // 0: not started, 1: loading, 2: loaded, 3: failed
    private volatile int loadState = 0;

    /**
     * Builds only the metadata holder: no format is read, no scan is scheduled, and fileSize stays
     * 0; MediaInfoMgr then calls loadAudioFormat on it.
     */
    public MediaInfoExtractor(String path) {
        this.metaInfo = new MediaMetaInfo(path);
    }

    public MediaInfoExtractor(String path, long fileSize) {
        SmartLog.i(TAG, StringBuilders.newBuilder("path=").append(StringUtil.obscure(path)).toString());
        this.fileSize = fileSize;
        MediaMetaInfo mediaMetaInfo = new MediaMetaInfo(path);
        this.metaInfo = mediaMetaInfo;
        // The format is read before the constructor returns, so width, height and similar fields
        // are usable at once; the factory decides per path which reader runs.
        if (HmcExtractorFactory.useHmcExtractor(path)) {
            loadVideoFormat(path);
        } else {
            loadWithRetriever(path);
        }
        // A negative duration means neither reader supplied one; the engine value is divided by
        // 1000, so 5,000,000 becomes 5,000 ms.
        if (mediaMetaInfo.getDurationMs() < 0) {
            HmcVideoEngine hmcVideoEngine = CodecUtil.getHmcVideoEngine(path);
            if (hmcVideoEngine != null) {
                mediaMetaInfo.setDurationMs(hmcVideoEngine.getDuration() / 1000);
                hmcVideoEngine.release();
            }
        }
        // Reopening the file, marking info ready and scanning every I-frame run on the pool after
        // the constructor returns, so iFrameTimes may be empty and loadState 0 at first.
        HveCachedPool.submit(TAG, () -> loadMetadataAsync(this, path));
    }

    private void loadVideoFormat(String path) {
        // A missing file leaves metaInfo unchanged instead of throwing; the release sits after the
        // try, so an IOException from setDataSource still frees the extractor.
        if (TextUtils.isEmpty(path) || !CommonUtils.fileExists(path)) {
            SmartLog.w(TAG, "input path is null");
            return;
        }
        IHmcExtractor extractor = HmcExtractorFactory.createExtractor(path);
        try {
            extractor.setDataSource(path);
            MediaFormat mediaFormat = CodecUtil.getMediaFormat(extractor, "video/", false);
            if (mediaFormat != null) {
                this.metaInfo.loadFromFormat(mediaFormat);
            }
        } catch (IOException e) {
            SmartLog.i(TAG, e.getMessage());
        }
        extractor.release();
    }

    /**
     * Runs once per two-argument instance on the pool. The finally block sets both ready flags on
     * every outcome, including when the file cannot be opened or parsed.
     */
    private void extractMetadata(String path) {
        IHmcExtractor extractor = HmcExtractorFactory.createExtractor(path);
        try {
            try {
                extractor.setDataSource(path);
                // readVideoMeta reads the format first; prepareIFrames then scans from 0 and,
                // through estimateDuration, may fill in a duration the format lacked.
                readVideoMeta(extractor);
                prepareIFrames(extractor);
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
            extractor.release();
            this.metaInfo.markInfoReady();
            this.metaInfo.markDurationReady();
        }
    }

    /**
     * Used for paths the factory does not route to the HMC extractor; any exception leaves
     * metaInfo partly or wholly unset, and the retriever is released in every case.
     */
    private void loadWithRetriever(String path) {
        if (TextUtils.isEmpty(path)) {
            SmartLog.w(TAG, "loadMediaInfo eror =1203");
            return;
        }
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(path);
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

    /**
     * Audio counterpart of loadVideoFormat: loads whatever format CodecUtil finds for the audio/
     * prefix into metaInfo, and leaves it unchanged when none is found.
     */
    public final void loadAudioFormat(String path) {
        if (TextUtils.isEmpty(path) || !CommonUtils.fileExists(path)) {
            SmartLog.w(TAG, "input path is null");
            return;
        }
        IHmcExtractor extractor = HmcExtractorFactory.createExtractor(path);
        try {
            extractor.setDataSource(path);
            MediaFormat mediaFormat = CodecUtil.getMediaFormat(extractor, "audio/", false);
            if (mediaFormat != null) {
                this.metaInfo.loadFromFormat(mediaFormat);
            }
        } catch (IOException e) {
            SmartLog.i(TAG, e.getMessage());
        }
        extractor.release();
    }

    @KeepOriginal
    public int gopSpans(long fromUs, long toUs) {
        // Equal times span nothing, so 0 comes back even before any scan. With times {0,
        // 2,000,000}, 2,500,000 to 1,000,000 orders to 1,000,000..2,500,000, holds 2,000,000 and
        // gives 1; 500,000 to 1,500,000 holds nothing, giving 0 once loadState is 2 and -1 before.
        if (fromUs == toUs) {
            return 0;
        }
        long min = Math.min(fromUs, toUs);
        long max = Math.max(fromUs, toUs);
        if (!this.iFrameTimes.isSubSetEmpty(min, max)) {
            return 1;
        }
        // An empty range proves no span only once the full scan finished and found frames; while
        // loading, after failure or with no frames the answer is unknown.
        return (this.loadState != 2 || this.iFrameTimes.isEmpty()) ? -1 : 0;
    }

    /**
     * Collects I-frame times from startUs to the end of the stream. Returns 0 on success, -1 on
     * IOException and 1203 when metaInfo has no path; a supplied extractor is used as is and left
     * open for its owner.
     */
    private int loadIFrames(long startUs, IHmcExtractor iHmcExtractor) {
        long currentTimeMillis = System.currentTimeMillis();
        String filePath = this.metaInfo.getFilePath();
        if (TextUtils.isEmpty(filePath)) {
            SmartLog.w(TAG, "loadIFrameInternal eror =1203");
            return 1203;
        }
        IHmcExtractor extractor = iHmcExtractor;
        try {
            if (iHmcExtractor == null) {
                extractor = HmcExtractorFactory.createExtractor(filePath);
                extractor.setDataSource(filePath);
                CodecUtil.getMediaFormat(extractor, "video/", true);
            }
            // A start of 0 seeks with mode 2, any later start with mode 0; the sample landed on is
            // recorded as the first I-frame.
            if (startUs == 0) {
                extractor.seekTo(startUs, 2);
            } else {
                extractor.seekTo(startUs, 0);
            }
            // Each pass records the current sample and asks seekNextIFrame for one strictly after
            // the furthest time so far, so no frame is revisited; it stops at a negative sample
            // time or when no later frame turns up.
            long furthestUs = 0;
            while (true) {
                long sampleTime = extractor.getSampleTime();
                if (sampleTime < 0) {
                    break;
                }
                furthestUs = Math.max(furthestUs, sampleTime);
                this.iFrameTimes.add(Long.valueOf(sampleTime));
                if (!seekNextIFrame(furthestUs, extractor)) {
                    break;
                }
            }
            // Does work only when the duration is still unknown; it reads from this extractor, so
            // it must run before the extractor is released.
            estimateDuration(extractor);
        } catch (IOException e) {
            SmartLog.e(TAG, "loadIFrameNoBlock Error : " + e.getMessage());
            return -1;
        } finally {
            // only an extractor created here is released here
            if (iHmcExtractor == null) {
                extractor.release();
            }
            this.metaInfo.markDurationReady();
        }
        // Logs every time in the set, including those added by earlier or concurrent scans, as one
        // comma-separated list.
        Long[] times = this.iFrameTimes.toArray(new Long[0]);
        StringBuilder sb = new StringBuilder();
        for (Long l : times) {
            sb.append(l).append(",");
        }
        SmartLog.i(TAG, StringBuilders.newBuilder("loadIFrameNoBlock cost ")
                .append(System.currentTimeMillis() - currentTimeMillis).append(" IframeSize: ")
                .append(this.iFrameTimes.size()).append(":").append(sb.toString()).toString());
        return 0;
    }

    /**
     * Called only from extractMetadata for the scan from 0. loadState goes to 1, then to 2 on a 0
     * result or 3 on any other; partial scans from prepareIFrameAsync never touch it.
     */
    private void prepareIFrames(IHmcExtractor iHmcExtractor) {
        SmartLog.d(TAG, "loadIFrame");
        this.loadState = 1;
        if (loadIFrames(0L, iHmcExtractor) == 0) {
            this.loadState = 2;
        } else {
            this.loadState = 3;
        }
    }

    private boolean seekNextIFrame(long lastTimeUs, IHmcExtractor iHmcExtractor) {
        // The first probe lands 5000 µs past the furthest time seen. It only counts when the
        // extractor lands after lastTimeUs. Landing on lastTimeUs or earlier means it snapped back
        // to a known sync sample, so the one-second retries follow.
        iHmcExtractor.seekTo(5000 + lastTimeUs, 1);
        if (iHmcExtractor.getSampleTime() > lastTimeUs) {
            return true;
        }
        if (iHmcExtractor.getSampleTime() < 0) {
            SmartLog.d(TAG, TraceLog.buildTrace("seekNextIFrame ", lastTimeUs, " exit ").append(iHmcExtractor.getSampleTime()).toString());
            return false;
        }
        LogUtils.logDebugLong("seekNextIFrame try other startTime=", lastTimeUs, TAG);
        // retry with one-second steps, up to 30 times
        long retryTimes = 0;
        while (retryTimes <= 30) {
            retryTimes++;
            // With lastTimeUs = 2,000,000 µs the probes land at 3,000,000, then 4,000,000, and so
            // on. A negative sample time means the end of the stream.
            iHmcExtractor.seekTo((1000000 * retryTimes) + lastTimeUs, 1);
            if (iHmcExtractor.getSampleTime() < 0) {
                SmartLog.d(TAG, StringBuilders.newBuilder("seekNextIFrame exit ").append(iHmcExtractor.getSampleTime()).toString());
                return false;
            }
            if (iHmcExtractor.getSampleTime() > lastTimeUs) {
                SmartLog.i(TAG, StringBuilders.newBuilder("seekNextIFrame ok ").append(iHmcExtractor.getSampleTime())
                        .append(", retryTimes=").append(retryTimes).toString());
                return true;
            }
        }
        SmartLog.i(TAG, StringBuilders.newBuilder("seekNextIFrame failed with 30 times ").append(this.metaInfo.getFilePath()).toString());
        return false;
    }

    /**
     * The format lookup passes true here and in loadIFrames when it opens its own extractor.
     * Duration is marked ready early only when the format supplied one; otherwise the scan's
     * estimate or the finally in extractMetadata marks it.
     */
    private void readVideoMeta(IHmcExtractor iHmcExtractor) {
        MediaFormat mediaFormat = CodecUtil.getMediaFormat(iHmcExtractor, "video/", true);
        this.metaInfo.loadFromFormat(mediaFormat);
        this.metaInfo.markInfoReady();
        if (this.metaInfo.getDurationMs() >= 0) {
            this.metaInfo.markDurationReady();
        }
    }

    /**
     * Partial scan on its own extractor, reached from prepareIFrameAsync; its result code is
     * dropped and loadState is left alone.
     */
    private void loadIFrameAt(long startUs) {
        loadIFrames(startUs, null);
    }

    public final long findNearestIFrame(long timeUs) {
        // Returns -1 when timeUs is not positive or no I-frame is known on either side.
        if (timeUs <= 0) {
            return -1L;
        }
        Long floor = this.iFrameTimes.floor(Long.valueOf(timeUs));
        Long ceiling = this.iFrameTimes.ceiling(Long.valueOf(timeUs));
        // With a neighbour on only one side, that side is returned; with neither, the second check
        // yields -1.
        if (floor == null || ceiling == null) {
            if (floor == null && ceiling != null) {
                return ceiling.longValue();
            }
            if (floor == null || ceiling != null) {
                return -1L;
            }
            return floor.longValue();
        }
        // Ties go to the earlier frame. For times {0, 2,000,000}, timeUs = 1,000,000 returns 0 and
        // timeUs = 1,200,000 returns 2,000,000.
        return timeUs - floor.longValue() > ceiling.longValue() - timeUs ? ceiling.longValue() : floor.longValue();
    }

    // Reads samples from the last I-frame to the end to estimate a missing duration
    private void estimateDuration(IHmcExtractor iHmcExtractor) {
        // Returns early when a duration is known or no I-frame was found. The result is the
        // largest sample time seen, in ms: a last sample at 9,966,000 µs gives 9,966.
        if (this.metaInfo.getDurationMs() >= 0 || this.iFrameTimes.isEmpty()) {
            return;
        }
        // The scan ends only when the sample time goes negative. lastSampleUs never drops below 0,
        // so the loop condition itself never stops it.
        iHmcExtractor.seekTo(this.iFrameTimes.last().longValue(), 2);
        long lastSampleUs = 0;
        do {
            long sampleTime = iHmcExtractor.getSampleTime();
            if (sampleTime < 0) {
                long durationMs = this.metaInfo.getDurationMs();
                this.metaInfo.setDurationMs(Math.max(durationMs, lastSampleUs / 1000));
                return;
            }
            lastSampleUs = Math.max(lastSampleUs, sampleTime);
            iHmcExtractor.advance();
        } while (lastSampleUs >= 0);
    }

    /**
     * Returns 0 for startUs <= 0 and -1 when no I-frame is known at or before startUs. For frames
     * {0, 2,000,000} and startUs = 2,500,000 it returns 500,000.
     */
    public final long getPrepareTimeGap(long startUs) {
        if (startUs <= 0) {
            return 0;
        }
        long gap = -1;
        Long floor = this.iFrameTimes.floor(Long.valueOf(startUs));
        if (floor != null) {
            long longValue = floor.longValue();
            gap = startUs - longValue;
            SmartLog.d(TAG, "AnalysePrepareTime start: " + longValue + " gap: " + gap + " startUs: " + startUs);
        }
        return gap;
    }

    @KeepOriginal
    public long getFileSize() {
        return this.fileSize;
    }

    /**
     * Reflects only the background extractMetadata run and is true until that run fails.
     */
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
     * Static entry points let the pool tasks run the private loaders on a given instance.
     */
    public static void loadMetadataAsync(MediaInfoExtractor mediaInfoExtractor, String path) {
        mediaInfoExtractor.extractMetadata(path);
    }

    public static void loadIFrameAsync(MediaInfoExtractor mediaInfoExtractor, long startUs) {
        mediaInfoExtractor.loadIFrameAt(startUs);
    }

    /**
     * Schedules a scan starting at startUs unless one of these holds: the full scan is done, the
     * known times already reach startUs, a scan has failed, or the path is empty. A scan started
     * here leaves loadState unchanged.
     */
    @KeepOriginal
    public void prepareIFrameAsync(long startUs) {
        // Non-positive starts are covered by the scan from 0 that the two-argument constructor
        // schedules.
        if (startUs <= 0) {
            return;
        }
        if (this.loadState == 2) {
            return;
        }
        // The set is sorted, so last() is the furthest known time; reaching startUs means a scan
        // already passed it, even if that scan is still running.
        if (!this.iFrameTimes.isEmpty() && this.iFrameTimes.last().longValue() >= startUs) {
            LogUtils.logDebugLong("prepareIFrameAsync already loaded after ", startUs, TAG);
        } else if (this.loadState == 3) {
            SmartLog.w(TAG, StringBuilders.newBuilder("prepareIFrameAsync already failed ")
                    .append(StringUtil.obscure(this.metaInfo.getFilePath())).toString());
        } else if (TextUtils.isEmpty(this.metaInfo.getFilePath())) {
            SmartLog.w(TAG, "loadIFrameInternal error =1203");
        } else {
            HveCachedPool.submit("loadIFrame", () -> loadIFrameAsync(this, startUs));
        }
    }
}
