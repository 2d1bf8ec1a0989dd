/*
 * Reports a music configuration download as analytics event 10011 through one static call.
 * postEvent builds a fresh event from its arguments and hands it to the log provider. The other
 * methods expose the fields and serialize them in a fixed key order.
 */
package com.huawei.hms.videoeditor.sdk.hianalytics.imp;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.hianalytics.HianalyticsLogProvider;
import com.huawei.hms.videoeditor.sdk.hianalytics.event.BaseInfoGatherEvent;

import java.util.LinkedHashMap;

/**
 * 音乐配置下载事件信息
 */
@KeepOriginal
public class HianalyticsEvent10011 extends BaseInfoGatherEvent {

    /**
     * 事件id
     */
    private static final String EVENT_ID = "10011";

    /**
     * 配置数据版本 hw_music_version
     */
    private String mHwMusicVersion;

    /**
     * 成功或失败
     */
    private int result;

    /**
     * 错误码
     */
    private String resultCode;

    /**
     * 开始时刻
     */
    private long startTime;

    /**
     * Result is 1 on success and 0 otherwise. The error code is stored as a decimal string only on
     * failure, so resultCode stays null for successes. The timeCost argument goes into the
     * startTime field and is reported under the startTime key. A success with zero cost is
     * dropped, while a failure is posted even with zero cost. No network check is made here.
     */
    public static void postEvent(long timeCost, String version, boolean success, int errorCode){
        HianalyticsEvent10011 event = new HianalyticsEvent10011();
        event.setResult(success ? 1 : 0);
        if (!success) {
            event.setResultCode(errorCode + "");
        }
        event.setStartTime(timeCost);
        event.setHwMusicVersion(version);
        if (success && timeCost == 0) {
            return;
        }
        HianalyticsLogProvider.getInstance().postEvent(event);
    }

    @Override
    public String getEventId() {
        return EVENT_ID;
    }

    @Override
    public int getType() {
        return 1;
    }

    /**
     * resultCode and hwMusicVersion may be null and are then put as null values.
     */
    @Override
    public LinkedHashMap<String, String> getCustomizedData() {
        LinkedHashMap<String, String> costomizedData = new LinkedHashMap<>();
        costomizedData.put("hwMusicVersion", mHwMusicVersion);
        costomizedData.put("startTime", String.valueOf(startTime));
        costomizedData.put("result", String.valueOf(result));
        costomizedData.put("resultCode", resultCode);
        return costomizedData;
    }

    public int getResult() {
        return result;
    }

    public void setResult(final int result) {
        this.result = result;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getHwMusicVersion() {
        return mHwMusicVersion;
    }

    public void setHwMusicVersion(String hwMusicVersion) {
        this.mHwMusicVersion = hwMusicVersion;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    @Override
    public String getVersion() {
        return "video-editor-sdk:1.1.10.345";
    }
}
