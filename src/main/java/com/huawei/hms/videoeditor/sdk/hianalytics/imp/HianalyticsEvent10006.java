/*
 * Reports the outcome of a material download as analytics event "10006". The static postEvent
 * builds a one-off event from a MaterialsCutContent with operateType 1 and no timing. The instance
 * path works in steps: create(contentId) registers an event in a shared static map, the start and
 * end download times are set through the setters, and the instance postEvent fills in the rest and
 * validates the timing. It then posts only when the network is connected and removes the map
 * entry. getCustomizedData turns the fields into the ordered string map that
 * HianalyticsLogProvider receives.
 */
package com.huawei.hms.videoeditor.sdk.hianalytics.imp;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.common.network.NetworkUtil;
import com.huawei.hms.videoeditor.commonutils.FileUtils;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.LanguageUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.hianalytics.HianalyticsLogProvider;
import com.huawei.hms.videoeditor.sdk.hianalytics.event.BaseInfoGatherEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsDownloadResourceEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContentType;
import com.huawei.hms.videoeditor.sdk.render.ThreadManager;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Material download event
 */
@KeepOriginal
public class HianalyticsEvent10006 extends BaseInfoGatherEvent {

    private static final String TAG = "HianalyticsEvent10006";
    private static final String EVENT_ID = "10006";
    /**
     * Registry of download events keyed by content id. create adds entries and getInstance reads
     * them. The instance postEvent removes the entry for its content id on every return path.
     */
    private static Map<String, HianalyticsEvent10006> eventMap = new HashMap<>();
    /**
     * Reported as "local" unless a postEvent overwrites it with the content's id.
     */
    private String contentId = "local";
    private String typeName;
    private String categoryId;
    /**
     * Both postEvent methods set this to 1 for success and 0 for failure.
     */
    private int result;
    private String resultCode;
    /**
     * The static postEvent sets this to 1 and the instance postEvent sets it to 0.
     */
    private int operateType;
    /**
     * Comes from FileUtils.getFolderSize and stays 0 when there is no local path or file to
     * measure.
     */
    private long size;
    private long downloadDuration;
    private String language;
    /**
     * Together with endDownloadTime this gives downloadDuration; a zero value here makes the
     * instance postEvent drop a successful event.
     */
    private long startDownloadTime;
    private long endDownloadTime;

    /**
     * The whole build runs inside a Runnable handed to ThreadManager, including the folder-size
     * scan. The event is never put in eventMap, and its download times stay 0, so downloadDuration
     * is reported as 0.
     */
    public static void postEvent(MaterialsCutContent mCutContent, boolean isSuccess, int result) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                HianalyticsEvent10006 hianalyticsEvent10006 = new HianalyticsEvent10006();
                hianalyticsEvent10006.setOperateType(1);
                // A null content logs an error and posts nothing; operateType set above is simply
                // discarded.
                if(mCutContent == null) {
                    SmartLog.e(TAG, "input mCutContent is null");
                    return;
                }
                hianalyticsEvent10006.setContentId(mCutContent.getContentId());
                // An empty category id leaves categoryId null, so getCustomizedData puts a null
                // value under "categoryId".
                if (!StringUtil.isEmpty(mCutContent.getCategoryId())) {
                    hianalyticsEvent10006.setCategoryId(mCutContent.getCategoryId());

                }
                hianalyticsEvent10006.setLanguage(LanguageUtils.getLanguageScript());

                hianalyticsEvent10006.setTypeName(MaterialsCutContentType.getTypeName(mCutContent.getType()));
                // Content types that MaterialsCutContentType cannot name are not reported.
                if (TextUtils.isEmpty(hianalyticsEvent10006.getTypeName())) {
                    return;
                }
                // Size is measured only when the content has a non-empty local path; otherwise it
                // stays 0.
                if (!TextUtils.isEmpty(mCutContent.getLocalPath())) {
                    hianalyticsEvent10006.setSize(FileUtils.getFolderSize(new File(mCutContent.getLocalPath())));
                }
                hianalyticsEvent10006.setResult(isSuccess ? 1 : 0);
                // Unlike 10007 and 10008, the result code is recorded on success as well, e.g.
                // result 0 becomes "0".
                hianalyticsEvent10006.setResultCode("" + result);
                // Posted with no network check, unlike the instance postEvent.
                HianalyticsLogProvider.getInstance().postEvent(hianalyticsEvent10006);
            }
        });
    }

    @KeepOriginal
    public static HianalyticsEvent10006 create(String contentId) {
        synchronized (HianalyticsEvent10006.class) {
            if (TextUtils.isEmpty(contentId)) {
                SmartLog.e(TAG, "create HianalyticsEvent10006 failed");
                return null;
            }
            HianalyticsEvent10006 hianalyticsEvent10006 = eventMap.get(contentId);
            if (hianalyticsEvent10006 != null) {
                SmartLog.e(TAG, "HianalyticsEvent10006 exit : " + contentId);
                return hianalyticsEvent10006;
            }
            HianalyticsEvent10006 newHianalyticsEvent10006 = new HianalyticsEvent10006();
            eventMap.put(contentId, newHianalyticsEvent10006);
            return newHianalyticsEvent10006;
        }
    }

    @KeepOriginal
    public static HianalyticsEvent10006 getInstance(String contentId) {
        if (TextUtils.isEmpty(contentId)) {
            return null;
        }
        SmartLog.i(TAG, "HianalyticsEvent10006::getInstance " + contentId);
        return eventMap.get(contentId);
    }

    @Override
    public String getEventId() {
        return EVENT_ID;
    }

    @Override
    public LinkedHashMap<String, String> getCustomizedData() {
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        data.put("contentId", contentId);
        data.put("typeName", typeName);
        data.put("categoryId", categoryId);
        data.put("result", String.valueOf(result));
        data.put("resultCode", resultCode);
        data.put("operateType", String.valueOf(operateType));
        data.put("size", String.valueOf(size));
        data.put("downloadDuration", String.valueOf(downloadDuration));
        data.put("language", language);
        return data;
    }

    /**
     * Completes an event obtained from create; msgEvent must be non-null because its type is read
     * first.
     */
    public void postEvent(File file, MaterialsDownloadResourceEvent msgEvent, boolean isSuccess, long result) {
        setTypeName(MaterialsCutContentType.getTypeName(msgEvent.getContentType()));
        // An unnamed content type drops the event and unregisters its id.
        if (TextUtils.isEmpty(getTypeName())) {
            eventMap.remove(msgEvent.getContentId());
            return;
        }
        if (file != null && file.exists()) {
            setSize(FileUtils.getFolderSize(file));
        }
        // Start 1000 and end 1500 give 500; a negative difference is stored as 0.
        long duration = getEndDownloadTime() - getStartDownloadTime();
        setDownloadDuration(duration < 0 ? 0 : duration);
        setLanguage(LanguageUtils.getLanguageScript());
        setOperateType(0);
        setCategoryId(msgEvent.getCategoryId());
        setContentId(msgEvent.getContentId());
        setResult(isSuccess ? 1 : 0);
        setResultCode("" + result);
        // Drops the event if it succeeded without a start time, has no end time at all, or ended
        // before it started. A failure with start 0 and end 2000 passes and reports a duration of
        // 2000.
        if ((isSuccess && getStartDownloadTime() == 0)
                || (getEndDownloadTime() == 0)
                || ((getEndDownloadTime() - getStartDownloadTime()) < 0)) {
            eventMap.remove(msgEvent.getContentId());
            return;
        }
        // Offline events are discarded, not queued, yet still unregistered below.
        if (NetworkUtil.isNetworkConnected()) {
            HianalyticsLogProvider.getInstance().postEvent(this);
        }
        // Removing the entry lets a later create for the same id start a fresh event.
        eventMap.remove(msgEvent.getContentId());
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public String getVersion() {
        return "video-editor-sdk:1.1.10.345";
    }

    public String getContentId() {
        return contentId;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public int getResult() {
        return result;
    }

    public String getResultCode() {
        return resultCode;
    }

    public int getOperateType() {
        return operateType;
    }

    public long getSize() {
        return size;
    }

    public long getDownloadDuration() {
        return downloadDuration;
    }

    public String getLanguage() {
        return language;
    }

    public long getStartDownloadTime() {
        return startDownloadTime;
    }

    public long getEndDownloadTime() {
        return endDownloadTime;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setDownloadDuration(long downloadDuration) {
        this.downloadDuration = downloadDuration;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setStartDownloadTime(long startDownloadTime) {
        this.startDownloadTime = startDownloadTime;
    }

    public void setEndDownloadTime(long endDownloadTime) {
        this.endDownloadTime = endDownloadTime;
    }
}
