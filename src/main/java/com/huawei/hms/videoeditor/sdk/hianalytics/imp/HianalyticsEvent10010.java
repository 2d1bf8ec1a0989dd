/*
 * Tracks one template re-edit session per template id and reports it as analytics event 10010.
 * create registers an instance in a static map keyed by template id. getInstance lets later code
 * fetch that same instance to record the start, resource-downloaded, resource-dealt and end
 * timestamps and the channel. setTemplateProperties scans the template's editable elements to set
 * the two conversion flags and stamps the end time. postEvent derives the three durations from the
 * timestamps and posts the event if it passes its checks and the network is connected; on every
 * path it removes the map entry, so all timestamps must be set before it is called.
 */
package com.huawei.hms.videoeditor.sdk.hianalytics.imp;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.common.network.NetworkUtil;
import com.huawei.hms.videoeditor.commonutils.BitmapDecodeUtils;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.hianalytics.HianalyticsLogProvider;
import com.huawei.hms.videoeditor.sdk.hianalytics.event.BaseInfoGatherEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.TemplateResource;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEEditableElement;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 模板二次编辑事件
 * 渠道：自动模板使用"RECOMMEND"，非自动模板使用"NORMAL"
 */
@KeepOriginal
public class HianalyticsEvent10010 extends BaseInfoGatherEvent {

    /**
     * 事件id
     */
    private static final String EVENT_ID = "10010";
    private static final String TAG = "HianalyticsEvent10010";
    public static final String CHANNEL_NORMAL = "NORMAL";
    public static final String CHANNEL_AUTO = "RECOMMEND";

    /**
     * Shared registry of live sessions keyed by template id. In this class entries are added only
     * by create and removed only by postEvent, so a session that is never posted stays in the map.
     */
    private static Map<String, HianalyticsEvent10010> eventMap = new HashMap<>();

    /**
     * 模版id
     */
    private String templateId;

    /**
     * 是否包含视频转图片
     */
    private boolean hasVideo2Pic;

    /**
     * 是否包含图片转视频
     */
    private boolean hasPic2Video;

    /**
     * 下载耗时=资源下载完毕时刻-开始时刻
     */
    private long downloadDuration;

    /**
     * 预处理时长=资源处理完毕时刻-开始时刻
     */
    private long preTimes;

    /**
     * 合成耗时=结束时刻-资源下载完毕时刻
     */
    private long synthesisTimes;

    /**
     * 成功或失败 0-失败 1-成功
     */
    private int result;

    /**
     * 结果码
     */
    private String resultCode;

    /**
     * 渠道，作为扩展字段上报
     */
    private String channel;

    /**
     * 资源下载完毕时刻
     */
    private long resourceDownloadedTime;

    /**
     * 资源处理完毕时刻
     */
    private long resourceDealedTime;

    /**
     * 开始进入二次编辑时刻
     */
    private long startTime;

    /**
     * 结束时刻
     */
    private long endTime;

    /**
     * If an instance is already registered for this id, it is returned, so repeated calls share
     * one object and its timestamps; otherwise a new one is made and registered. A null or empty
     * id logs an error and returns null. The class-level lock covers the lookup and the put
     * together, so two concurrent creates for one id yield the same instance.
     */
    @KeepOriginal
    public static HianalyticsEvent10010 create(String templateId) {
        synchronized (HianalyticsEvent10010.class) {
            if (TextUtils.isEmpty(templateId)) {
                SmartLog.e(TAG, "create HianalyticsEvent10010 failed");
                return null;
            }

            if (eventMap.get(templateId) != null) {
                SmartLog.e(TAG, "HianalyticsEvent10010 exit : " + templateId);
                return eventMap.get(templateId);
            }
            HianalyticsEvent10010 event = new HianalyticsEvent10010();
            event.setTemplateId(templateId);
            eventMap.put(templateId, event);
            return event;
        }
    }

    /**
     * Reads the map without the lock that create takes. Returns null for an empty id, for an id
     * never created, or for one already removed by postEvent.
     */
    @KeepOriginal
    public static HianalyticsEvent10010 getInstance(String templateId) {
        if (TextUtils.isEmpty(templateId)) {
            return null;
        }
        SmartLog.d(TAG, "HianalyticsEvent10010::getInstance "+templateId);
        return eventMap.get(templateId);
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
     * Keys come out in LinkedHashMap insertion order. The three durations hold real values only
     * after postEvent has computed them. resultCode stays null unless something sets it, such as
     * the failure path of setTemplateProperties.
     */
    @Override
    public LinkedHashMap<String, String> getCustomizedData() {
        LinkedHashMap<String, String> costomizedData = new LinkedHashMap<>();
        costomizedData.put("templateId", templateId);
        costomizedData.put("startTime", String.valueOf(startTime));
        costomizedData.put("endTime", String.valueOf(endTime));
        costomizedData.put("hasVideo2Pic", String.valueOf(hasVideo2Pic));
        costomizedData.put("hasPic2Video", String.valueOf(hasPic2Video));
        costomizedData.put("downloadDuration", String.valueOf(downloadDuration));
        costomizedData.put("preTimes", String.valueOf(preTimes));
        costomizedData.put("synthesisTimes", String.valueOf(synthesisTimes));
        costomizedData.put("result", String.valueOf(result));
        costomizedData.put("resultCode", resultCode);
        return costomizedData;
    }

    /**
     * Worked example: start 1000, downloaded 1500, dealt 1800, end 3000 gives downloadDuration
     * 500, preTimes 800 and synthesisTimes 1500. Any duration that comes out negative is then
     * clamped to 0.
     */
    public void postEvent(boolean result){
        setResult(result ? 1 : 0);
        setDownloadDuration(getResourceDownloadedTime() - getStartTime());
        setPreTimes(getResourceDealedTime() - getStartTime());
        setSynthesisTimes(getEndTime() - getResourceDownloadedTime());
        if (getDownloadDuration() < 0) {
            setDownloadDuration(0);
        }
        if (getPreTimes() < 0) {
            setPreTimes(0);
        }
        if (getSynthesisTimes() < 0) {
            setSynthesisTimes(0);
        }

        // A successful run with no start time, any run with no end time, or an end before the
        // start is dropped without posting. A failed run with start time 0 can still be posted.
        if ((result && getStartTime() == 0) || getEndTime() == 0 || (getEndTime() - getStartTime()) < 0){
            eventMap.remove(getTemplateId());
            return;
        }

        // When offline the event is not queued here; it is discarded together with its map entry
        // below.
        if (NetworkUtil.isNetworkConnected()) {
            HianalyticsLogProvider.getInstance().postEvent(this);
        }
        eventMap.remove(getTemplateId());
    }

    /**
     * If the resource, its template property or its element list is null, records result code 2
     * and the current end time, then returns false. Otherwise it scans the elements and returns
     * true.
     */
    public boolean setTemplateProperties(TemplateResource templateResource){
        if (templateResource == null || templateResource.getTemplateProperty() == null || templateResource.getTemplateProperty().getEditableElements() == null){
            SmartLog.e(TAG, "input templateResource is null");
            setEndTime(System.currentTimeMillis());
            setResultCode(String.valueOf(2));
            return false;
        }

        List<HVEEditableElement> editableElements = templateResource.getTemplateProperty().getEditableElements();
        // Only elements with a non-empty URL and lane type 1 are inspected. The loop stops at the
        // first element that sets a flag, so one call sets at most one of the two flags.
        for (HVEEditableElement editableElement : editableElements){
            if (TextUtils.isEmpty(editableElement.getUrl())){
                continue;
            }
            if (editableElement.getLaneType() == 1){
                BitmapFactory.Options options = null;
                try{
                    options = BitmapDecodeUtils.getBitmapOptions(editableElement.getUrl());
                }catch (Exception e){
                    SmartLog.i(TAG, "resource is not image");
                }
                // options stays null when the resource could not be decoded as an image
                if (editableElement.getAssetType() == 104 && options != null && options.outMimeType != null){
                    // An asset of type 104 whose URL decodes with a MIME type sets the
                    // video-to-picture flag.
                    setHasVideo2Pic(true);
                    break;
                }
                if (editableElement.getAssetType() == 102 && (options == null || options.outMimeType == null)){
                    // Type 102 is tested the opposite way: the picture-to-video flag is set only
                    // when the URL could not be read as an image.
                    setHasPic2Video(true);
                    break;
                }
            }else{
                SmartLog.e(TAG, "editableElement lane type is no audioLane neither audioLane.");
            }
        }
        // The end time is stamped on this success path too, so calling this method marks the end
        // of the session that postEvent later measures against.
        setEndTime(System.currentTimeMillis());
        return true;
    }

    /**
     * Returns whatever setChannel stored, or null if it was never called.
     */
    @Override
    public String getExt() {
        return getChannel();
    }

    public int getResult() {
        return result;
    }

    public void setResult(final int result) {
        this.result = result;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public boolean isHasVideo2Pic() {
        return hasVideo2Pic;
    }

    public void setHasVideo2Pic(boolean hasVideo2Pic) {
        this.hasVideo2Pic = hasVideo2Pic;
    }

    public boolean isHasPic2Video() {
        return hasPic2Video;
    }

    public void setHasPic2Video(boolean hasPic2Video) {
        this.hasPic2Video = hasPic2Video;
    }

    public long getDownloadDuration() {
        return downloadDuration;
    }

    public void setDownloadDuration(long downloadDuration) {
        this.downloadDuration = downloadDuration;
    }

    public long getPreTimes() {
        return preTimes;
    }

    public void setPreTimes(long preTimes) {
        this.preTimes = preTimes;
    }

    public long getSynthesisTimes() {
        return synthesisTimes;
    }

    public void setSynthesisTimes(long synthesisTimes) {
        this.synthesisTimes = synthesisTimes;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public long getResourceDownloadedTime() {
        return resourceDownloadedTime;
    }

    public void setResourceDownloadedTime(long resourceDownloadedTime) {
        this.resourceDownloadedTime = resourceDownloadedTime;
    }

    public long getResourceDealedTime() {
        return resourceDealedTime;
    }

    public void setResourceDealedTime(long resourceDealedTime) {
        this.resourceDealedTime = resourceDealedTime;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public String getVersion() {
        return "video-editor-sdk:1.1.10.345";
    }
}
