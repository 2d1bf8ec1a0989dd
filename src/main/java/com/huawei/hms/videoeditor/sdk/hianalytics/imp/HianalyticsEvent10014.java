/*
 * Holds the fields of a style synthesis analytics event, 10014, and turns them into an ordered
 * string map for reporting. Like 10013 it has no posting method. Every field, including the
 * synthesis time, is set by callers rather than derived here.
 */
package com.huawei.hms.videoeditor.sdk.hianalytics.imp;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.hianalytics.event.BaseInfoGatherEvent;

import java.util.LinkedHashMap;

/**
 * 风格合成事件
 */
@KeepOriginal
public class HianalyticsEvent10014 extends BaseInfoGatherEvent {

    /**
     * 事件id
     */
    private static final String EVENT_ID = "10014";

    /**
     * 风格id
     */
    private int styleId;

    /**
     * 风格名称
     */
    private String styleName;

    /**
     * 是否试听
     */
    private boolean isAudition;

    /**
     * 开始时间
     */
    private String startTime;

    /**
     * 结束时间
     */
    private String endTime;

    /**
     * 合成耗时
     */
    private long synthesisTimes;

    /**
     * 成功或失败
     */
    private int result;

    /**
     * 错误码
     */
    private String resultCode;

    @Override
    public String getEventId() {
        return EVENT_ID;
    }

    @Override
    public int getType() {
        return 1;
    }

    /**
     * Every value passes through String.valueOf, so a null styleName, startTime, endTime or
     * resultCode is reported as the text "null" rather than as a null value. The start and end
     * times are strings, so they are passed through exactly as the caller formatted them.
     */
    @Override
    public LinkedHashMap<String, String> getCustomizedData() {
        LinkedHashMap<String, String> costomizedData = new LinkedHashMap<>();
        costomizedData.put("styleId", String.valueOf(styleId));
        costomizedData.put("styleName", String.valueOf(styleName));
        costomizedData.put("isAudition", String.valueOf(isAudition));
        costomizedData.put("startTime", String.valueOf(startTime));
        costomizedData.put("endTime", String.valueOf(endTime));
        costomizedData.put("synthesisTimes", String.valueOf(synthesisTimes));
        costomizedData.put("result", String.valueOf(result));
        costomizedData.put("resultCode", String.valueOf(resultCode));
        return costomizedData;
    }

    @Override
    public String getVersion() {
        return "video-editor-ui:1.1.10.345";
    }

    public int getStyleId() {
        return styleId;
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }

    public String getStyleName() {
        return styleName;
    }

    public void setStyleName(String styleName) {
        this.styleName = styleName;
    }

    public boolean isAudition() {
        return isAudition;
    }

    /**
     * The boolean field isAudition is exposed as the isAudition and setAudition pair.
     */
    public void setAudition(boolean audition) {
        isAudition = audition;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public long getSynthesisTimes() {
        return synthesisTimes;
    }

    /**
     * synthesisTimes is not computed from startTime and endTime in this class; it is reported
     * exactly as set, and 0 when never set.
     */
    public void setSynthesisTimes(long synthesisTimes) {
        this.synthesisTimes = synthesisTimes;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }
}
