/*
 * Holds the fields of a preprocessing analytics event, 10013, and serializes them into an ordered
 * string map. The class has no posting method of its own. Its fields are filled through the
 * setters before the object is sent for reporting.
 */
package com.huawei.hms.videoeditor.sdk.hianalytics.imp;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.hianalytics.event.BaseInfoGatherEvent;

import java.util.LinkedHashMap;

/**
 * 预处理事件
 */
@KeepOriginal
public class HianalyticsEvent10013 extends BaseInfoGatherEvent {

    /**
     * 事件id
     */
    private static final String EVENT_ID = "10013";

    /**
     * 类型名
     */
    private int typeName;

    /**
     * 音乐来源
     */
    private String musicUri;

    /**
     * 剪切开始时间
     */
    private long cutTrimIn;

    /**
     * 剪切结束时间
     */
    private long cutTrimOut;

    /**
     * 模版id
     */
    private String templateId;

    /**
     * 报错信息
     */
    private String msgInfo;

    /**
     * 处理结果
     */
    private boolean success;

    @Override
    public String getEventId() {
        return EVENT_ID;
    }

    @Override
    public int getType() {
        return 1;
    }

    /**
     * msgInfo is reported under the key errorInfo, not msgInfo. typeName and the two cut times are
     * converted with String.valueOf. musicUri, templateId and msgInfo go in as they are and may be
     * null.
     */
    @Override
    public LinkedHashMap<String, String> getCustomizedData() {
        LinkedHashMap<String, String> costomizedData = new LinkedHashMap<>();
        costomizedData.put("typeName", String.valueOf(typeName));
        costomizedData.put("musicUri", musicUri);
        costomizedData.put("cutTrimIn", String.valueOf(cutTrimIn));
        costomizedData.put("cutTrimOut", String.valueOf(cutTrimOut));
        costomizedData.put("templateId", templateId);
        costomizedData.put("errorInfo", msgInfo);
        costomizedData.put("success", String.valueOf(success));
        return costomizedData;
    }

    public int getTypeName() {
        return typeName;
    }

    public void setTypeName(int typeName) {
        this.typeName = typeName;
    }

    public String getMusicUri() {
        return musicUri;
    }

    public void setMusicUri(String musicUri) {
        this.musicUri = musicUri;
    }

    public long getCutTrimIn() {
        return cutTrimIn;
    }

    public void setCutTrimIn(long cutTrimIn) {
        this.cutTrimIn = cutTrimIn;
    }

    public long getCutTrimOut() {
        return cutTrimOut;
    }

    public void setCutTrimOut(long cutTrimOut) {
        this.cutTrimOut = cutTrimOut;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getMsgInfo() {
        return msgInfo;
    }

    public void setMsgInfo(String msgInfo) {
        this.msgInfo = msgInfo;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * The version string names the UI module, unlike the SDK strings returned by events 10010 to
     * 10012.
     */
    @Override
    public String getVersion() {
        return "video-editor-ui:1.1.10.345";
    }
}
