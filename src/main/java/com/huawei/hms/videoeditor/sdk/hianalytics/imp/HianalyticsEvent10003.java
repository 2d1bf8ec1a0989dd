/*
 * Builds and reports an analytics record for one imported video file, keyed by its path. create()
 * registers the record in a static map and stamps its start time. It then fills container format,
 * resolution, duration, frame rate, media summary and audio properties by opening an
 * HmcMediaInfoEngine on the file, and releases the engine even when reading fails. Callers later
 * fetch the same record through getInstance() and finish it with postEvent(). postEvent() discards
 * records whose frame rate and bit rate are both zero; otherwise it computes elapsed time, result
 * and file size, hands the record to the shared HianalyticsLogProvider and removes the map entry.
 * getCustomizedData() flattens the fields into an ordered string map for that provider.
 */
package com.huawei.hms.videoeditor.sdk.hianalytics.imp;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.engine.extractor.HmcMediaInfoEngine;
import com.huawei.hms.videoeditor.sdk.hianalytics.HianalyticsLogProvider;
import com.huawei.hms.videoeditor.sdk.hianalytics.event.BaseInfoGatherEvent;
import com.huawei.hms.videoeditor.sdk.render.LogHelper;
import com.huawei.hms.videoeditor.sdk.util.FileSizeUtil;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * hianalytics video event
 *
 */
@KeepOriginal
public class HianalyticsEvent10003 extends BaseInfoGatherEvent {
    /**
     * Events for one video are looked up by file path; create(), delete(), getInstance() and
     * posting all hold the class lock while they read or change the map.
     */
    private static final String EVENT_ID = "10003";

    private static final String TAG = "HianalyticsEvent10003";

    /**
     * Holds at most one pending record per path, from create() until postEvent() or delete()
     * removes it. A second create() for the same path while one is pending reuses the first record
     * and keeps its original start time.
     */
    private static Map<String, HianalyticsEvent10003> eventMap = new HashMap<>();

    /**
     * event contentid
     */
    private String contentId = "local";

    /**
     * container format
     */
    private String containerFormat;

    /**
     * video format
     */
    private String videoFormat;

    /**
     * audio format
     */
    private String audioFormat;

    /**
     * audio channel count
     */
    private int channelCount;

    /**
     * video file size
     */
    private long size;

    /**
     * resolution
     */
    private String resolution;

    /**
     * is down sampling
     */
    private int isDownSampling;

    /**
     * Wall-clock milliseconds taken when create() built the record. postEventVideo subtracts it
     * from the current time to get timeConsumed. A value of 0 on a successful result makes
     * postEventVideo skip posting.
     */
    private long startImportTime;

    /**
     * time cost
     */
    private long timeConsumed;

    /**
     * result
     */
    private int result;

    /**
     * result code
     */
    private String resultCode;

    /**
     * time duration
     */
    private long duration;

    /**
     * video fps
     */
    private int frameRate;

    /**
     * media info
     */
    private String mediaInfo;

    /**
     * bit rate
     */
    private int bitRate;

    /**
     * sample rate
     */
    private int sampleRate;

    /**
     * audio bit depth
     */
    private int bitDepth;

    /**
     * Returns null for an empty path and the registered record if one exists; otherwise it returns
     * a new, registered and probed record. For example, two calls with "/sdcard/a.mp4" return the
     * same object, and the second call does not reopen the file.
     */
    @KeepOriginal
    public static HianalyticsEvent10003 create(String path) {
        // The whole lookup, build and probe runs under the class lock, the same lock used by the
        // synchronized delete() and getInstance(). Concurrent calls for one path therefore cannot
        // both create a record, and other callers wait while the file is probed.
        synchronized (HianalyticsEvent10003.class) {
            if (TextUtils.isEmpty(path)) {
                SmartLog.e(TAG, "create HianalyticsEvent10003 failed");
                return null;
            }
            if (eventMap.get(path) != null) {
                SmartLog.d(TAG, "HianalyticsEvent10003 exit : " + path);
                return eventMap.get(path);
            }
            HianalyticsEvent10003 event = new HianalyticsEvent10003();
            // The record is registered before the file is probed, so it stays in the map even when
            // probing throws. In that case it holds only the start time and container format.
            eventMap.put(path, event);
            event.setStartImportTime(System.currentTimeMillis());
            // The container format comes from the path's extension, not from the file contents.
            event.setContainerFormat(FileUtil.getExtension(path));
            HmcMediaInfoEngine extractor = null;
            try {
                extractor = new HmcMediaInfoEngine(path);
                // For example, a width of 1920 and a height of 1080 are stored as "1920X1080".
                event.setResolution(extractor.getVideoWidth() + "X" + extractor.getVideoHeight());
                event.setDuration(extractor.getDuration());
                // The frame rate is rounded to an int, so 29.97 fps is stored as 30. A stored 0,
                // together with a zero bit rate, later makes postEvent treat the file as an image.
                event.setFrameRate(Math.round(extractor.getVideoFrameRate()));
                event.setVideoFormat(extractor.getVideoMimeType());
                event.setMediaInfo(getMediaInfo(extractor, path));
                event.setAudioFormat(extractor.getAudioMimeType());
                event.setChannelCount(extractor.getAudioChannelCount());
                event.setBitDepth(extractor.getAudioBitDepth());
                event.setSampleRate(extractor.getAudioSampleRate());
            } catch (IOException exception) {
                SmartLog.e(TAG, exception.getMessage());
            } finally {
                // The extractor stays null if its constructor threw, hence the check. Otherwise
                // release runs on both the success and failure paths.
                if (extractor != null) {
                    extractor.release();
                }
            }

            return event;
        }
    }

    /**
     * Returns true only when a non-null entry for the path was present and removed. It returns
     * false for an empty or unregistered path.
     */
    public static synchronized boolean delete(String path) {
        if (!TextUtils.isEmpty(path)) {
            if (eventMap.get(path) != null) {
                eventMap.remove(path);
                return true;
            }
        }
        return false;
    }

    /**
     * Only looks the record up and never creates one. It returns null for an empty path or a path
     * with no pending record.
     */
    @KeepOriginal
    public static synchronized HianalyticsEvent10003 getInstance(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        CommonUtils.log("HianalyticsEvent10003::getInstance ", path, TAG);
        return eventMap.get(path);
    }

    /**
     * Produces a brace-wrapped, comma-separated key:value summary such as
     * "{videoPath:<name>,colorRange:...,isHdr:false,videoStartTime:...}". The path is written
     * through FileUtil.getPrintableFileName rather than as given.
     */
    private static String getMediaInfo(HmcMediaInfoEngine extractor, String path) {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("videoPath:").append(FileUtil.getPrintableFileName(path)).append(",");
        sb.append("colorRange:").append(extractor.getVideoColorRange()).append(",");
        sb.append("colorTransfer:").append(extractor.getVideoColorTransfer()).append(",");
        sb.append("colorSpace:").append(extractor.getVideoColorSpace()).append(",");
        sb.append("displayResolution:").append(extractor.getVideoDisplayWidth()).append("X").append(extractor.getVideoDisplayHeight()).append(",");
        sb.append("frameRateType:").append(extractor.getVideoFrameRateType()).append(",");
        sb.append("isHdr:").append(extractor.isHdr()).append(",");
        sb.append("videoStartTime:").append(extractor.getVideoStartTime());
        sb.append("}");

        return sb.toString();
    }

    /**
     * Completes a video record. postEvent has already checked that the path exists and that the
     * record is not treated as an image.
     */
    private void postEventVideo(boolean result, String path, String contentId, String resultCode) {
        // A non-empty caller contentId replaces the stored one. Otherwise the current value,
        // "local" by default, is kept.
        if (!StringUtil.isEmpty(contentId)) {
            this.setContentId(contentId);
        } else if (TextUtils.isEmpty(this.getContentId())) {
            this.setContentId(this.contentId);
        }
        // For example, a start of 1,000,000 ms and a current time of 1,003,500 ms give 3500 ms.
        long timeConsumed = System.currentTimeMillis() - this.getStartImportTime();
        this.setTimeConsumed(timeConsumed);
        this.setResult(result ? 1 : 0);
        // The file size is read at post time, not at create time.
        long size = FileSizeUtil.getFileSize(path, 2);
        this.setSize(size);
        this.setResultCode(resultCode);

        // A successful result with a start time of 0 is dropped without posting. Every other case,
        // including any failure, is posted. Both branches then remove the map entry, so the next
        // create() for this path builds a fresh record.
        if (result && this.getStartImportTime() == 0) {
            delete(path);
        } else {
            HianalyticsLogProvider.getInstance().postEvent(this);
            delete(path);
        }
    }

    /**
     * LinkedHashMap keeps the keys in insertion order. Numeric fields go through String.valueOf,
     * so unset numbers appear as "0", while unset strings such as videoFormat stay null.
     */
    @Override
    public LinkedHashMap<String, String> getCustomizedData() {
        LinkedHashMap<String, String> customizedDataMap = new LinkedHashMap<>();
        customizedDataMap.put("contentId", this.contentId);
        customizedDataMap.put("containerFormat", this.containerFormat);
        customizedDataMap.put("videoFormat", this.videoFormat);
        customizedDataMap.put("audioFormat", this.audioFormat);
        customizedDataMap.put("channelCount", String.valueOf(this.channelCount));
        customizedDataMap.put("size", String.valueOf(this.size));
        customizedDataMap.put("resolution", this.resolution);
        customizedDataMap.put("isDownSampling", String.valueOf(this.isDownSampling));
        customizedDataMap.put("result", String.valueOf(this.result));
        customizedDataMap.put("resultCode", this.resultCode);
        customizedDataMap.put("duration", String.valueOf(this.duration));
        customizedDataMap.put("frameRate", String.valueOf(this.frameRate));
        customizedDataMap.put("bitRate", String.valueOf(this.bitRate));
        customizedDataMap.put("sampleRate", String.valueOf(this.sampleRate));
        customizedDataMap.put("bitDepth", String.valueOf(this.bitDepth));
        customizedDataMap.put("timeConsumed", String.valueOf(this.timeConsumed));
        customizedDataMap.put("mediaInfo", mediaInfo);
        return customizedDataMap;
    }

    /**
     * With an empty or nonexistent path it only logs an error, and the record stays registered.
     * When both frame rate and bit rate are 0, the record is removed without posting. Otherwise
     * postEventVideo fills and posts it.
     */
    public void postEvent(boolean result, String path, String contentId, String error) {
        if (!TextUtils.isEmpty(path) && CommonUtils.fileExists(path)) {
            if (this.getFrameRate() == 0 && this.getBitRate() == 0) {
                SmartLog.w(TAG, "it is image");
                delete(path);
            } else {
                postEventVideo(result, path, contentId, error);
            }
        } else {
            SmartLog.e(TAG, "input path is null");
        }
    }

    public String getMediaInfo() {
        return mediaInfo;
    }

    /**
     * Makes clone public with a non-null return; the copying itself is left to super.clone().
     */
    @NonNull
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getAudioFormat() {
        return audioFormat;
    }

    public int getBitDepth() {
        return bitDepth;
    }

    public int getBitRate() {
        return bitRate;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public String getContainerFormat() {
        return containerFormat;
    }

    public String getContentId() {
        return contentId;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public String getEventId() {
        return EVENT_ID;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int getIsDownSampling() {
        return isDownSampling;
    }

    public String getResolution() {
        return resolution;
    }

    public int getResult() {
        return result;
    }

    public String getResultCode() {
        return resultCode;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public long getSize() {
        return size;
    }

    public long getStartImportTime() {
        return startImportTime;
    }

    public long getTimeConsumed() {
        return timeConsumed;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public String getVersion() {
        return "video-editor-sdk:1.1.10.345";
    }

    public String getVideoFormat() {
        return videoFormat;
    }

    public void setAudioFormat(String audioFormat) {
        this.audioFormat = audioFormat;
    }

    public void setBitDepth(int bitDepth) {
        this.bitDepth = bitDepth;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public void setContainerFormat(String containerFormat) {
        this.containerFormat = containerFormat;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    /**
     * The flag is stored as 1 or 0 so getCustomizedData can emit it as a number string.
     */
    public void setIsDownSampling(boolean isDownSampling) {
        this.isDownSampling = isDownSampling ? 1 : 0;
    }

    public void setMediaInfo(String mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * Changing the start time shifts the timeConsumed computed at post time. Setting it to 0 makes
     * a successful post be dropped.
     */
    public void setStartImportTime(long startTime) {
        this.startImportTime = startTime;
    }

    public void setTimeConsumed(long timeConsumed) {
        this.timeConsumed = timeConsumed;
    }

    public void setVideoFormat(String videoFormat) {
        this.videoFormat = videoFormat;
    }
}
