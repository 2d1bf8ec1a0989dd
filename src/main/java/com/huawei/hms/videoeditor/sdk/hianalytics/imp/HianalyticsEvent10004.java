/*
 * Collects and reports an analytics record for an imported audio file. create() registers one
 * record per non-empty key in a static map, or returns the one already there, and getInstance()
 * looks records up by the same key. postEvent() queues the work on ThreadManager. There
 * postEventSync sets the result and file size, opens an AudioEngine on the path to read format,
 * channel count, bit depth, sample rate and duration, and posts the record to the shared log
 * provider. It then removes a map entry and releases the engine. No media data is read at create
 * time; all fields other than contentId are filled when posting.
 */
package com.huawei.hms.videoeditor.sdk.hianalytics.imp;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.hianalytics.HianalyticsLogProvider;
import com.huawei.hms.videoeditor.sdk.hianalytics.event.BaseInfoGatherEvent;
import com.huawei.hms.videoeditor.sdk.render.AudioEngine;
import com.huawei.hms.videoeditor.sdk.render.ThreadManager;
import com.huawei.hms.videoeditor.sdk.util.FileSizeUtil;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * hianalytics audio event
 *
 */
@KeepOriginal
public class HianalyticsEvent10004 extends BaseInfoGatherEvent {
    private static final String TAG = "HianalyticsEvent10004";

    /**
     * Pending audio records, keyed by the string passed to create() and getInstance().
     */
    private static Map<String, HianalyticsEvent10004> eventMap = new HashMap<>();

    private static final String EVENT_ID = "10004";

    /**
     * event contentID
     */
    private String contentId = "local";

    /**
     * audio format
     */
    private String audioFormat;

    /**
     * bit depth
     */
    private int bitDepth;

    /**
     * audio channel count
     */
    private int channelCount;

    /**
     * audio size
     */
    private long size;

    /**
     * container format
     */
    private String containerFormat;

    /**
     * result
     */
    private int result;

    /**
     * duration
     */
    private long duration;

    /**
     * sample rate
     */
    private int sampleRate;

    /**
     * result code
     */
    private String resultCode;

    /**
     * creates the event for the given key, or returns the existing one
     *
     * @return HianalyticsEvent10004
     */
    @KeepOriginal
    public static HianalyticsEvent10004 create(String contentId) {
        // Lookup and insert share the class lock, so concurrent create() calls with one key yield
        // a single record. Nothing is probed here, so a new record holds only its defaults until
        // it is posted.
        synchronized (HianalyticsEvent10004.class) {
            if (TextUtils.isEmpty(contentId)) {
                SmartLog.e(TAG, "create HianalyticsEvent10004 failed");
                return null;
            }
            if (eventMap.get(contentId) != null) {
                SmartLog.e(TAG, "HianalyticsEvent10004 exit : " + contentId);
                return eventMap.get(contentId);
            }
            HianalyticsEvent10004 event = new HianalyticsEvent10004();
            eventMap.put(contentId, event);
            return event;
        }
    }

    /**
     * Returns null for an empty key and for an unknown one. The map is read without taking the
     * class lock that create() uses.
     */
    @KeepOriginal
    public static HianalyticsEvent10004 getInstance(String contentId) {
        if (TextUtils.isEmpty(contentId)) {
            return null;
        }
        FrameworkDrmFactory.logInfoConcat("HianalyticsEvent10004::getInstance ", contentId, TAG);
        return eventMap.get(contentId);
    }

    /**
     * Keys keep insertion order. Numbers are converted with String.valueOf, so unset values read
     * "0", while unset strings such as resultCode stay null.
     */
    @Override
    public LinkedHashMap<String, String> getCustomizedData() {
        LinkedHashMap<String, String> customizedDataMap = new LinkedHashMap<>();
        customizedDataMap.put("contentId", this.contentId);
        customizedDataMap.put("audioFormat", this.audioFormat);
        customizedDataMap.put("containerFormat", this.containerFormat);
        customizedDataMap.put("channelCount", String.valueOf(this.channelCount));
        customizedDataMap.put("size", String.valueOf(this.size));
        customizedDataMap.put("result", String.valueOf(this.result));
        customizedDataMap.put("resultCode", this.resultCode);
        customizedDataMap.put("sampleRate", String.valueOf(this.sampleRate));
        customizedDataMap.put("bitDepth", String.valueOf(this.bitDepth));
        customizedDataMap.put("duration", String.valueOf(this.duration));
        return customizedDataMap;
    }

    public String getAudioFormat() {
        return audioFormat;
    }

    public int getBitDepth() {
        return bitDepth;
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

    public int getResult() {
        return result;
    }

    public String getResultDetail() {
        return resultCode;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public long getSize() {
        return size;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public String getVersion() {
        return "video-editor-sdk:1.1.10.345";
    }

    /**
     * Returns at once. The fields are filled and posted later on a ThreadManager thread, so they
     * keep their old values until that task runs.
     */
    public void postEvent(boolean result, String path, String contentId) {
        ThreadManager.getInstance().execute(() -> postEventSync(result, path, contentId));
    }

    private void postEventSync(boolean result, String path, String contentId) {
        this.setResult(result ? 1 : 0);
        long size = FileSizeUtil.getFileSize(path, 2);
        this.setSize(size);
        // A non-empty contentId overrides the stored value; otherwise "local" or a previously set
        // value is sent.
        if (!StringUtil.isEmpty(contentId)) {
            this.setContentId(contentId);
        }
        AudioEngine audioEngine = new AudioEngine(path);
        // The engine is prepared with -1L before any of the property getters below are read.
        audioEngine.prepare(-1L);
        this.setContainerFormat(FileUtil.getExtension(path));
        this.setAudioFormat(audioEngine.getMime());
        this.setChannelCount(audioEngine.getChannelCount());
        this.setBitDepth(audioEngine.getBitDepth());
        this.setSampleRate(audioEngine.getSampleRate());
        // Long division by 1000 truncates, so 2,345,678 becomes 2345. A negative result is stored
        // as 0.
        long duration = audioEngine.getDuration() / 1000L;
        this.setDuration(duration > 0 ? duration : 0);
        // The record is posted before the map entry is removed and the engine is released, so
        // every field read from the engine is already set when the provider receives it.
        HianalyticsLogProvider.getInstance().postEvent(this);
        eventMap.remove(path);
        audioEngine.release();
    }

    public void setAudioFormat(String audioFormat) {
        this.audioFormat = audioFormat;
    }

    public void setBitDepth(int bitDepth) {
        this.bitDepth = bitDepth;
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

    public void setResult(int result) {
        this.result = result;
    }

    /**
     * The value is stored in resultCode, which getCustomizedData emits under the key "resultCode".
     */
    public void setResultDetail(String resultDetail) {
        this.resultCode = resultDetail;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
