/*
 * Reports the loading of a material content list as analytics event "10007". postEvent combines
 * its arguments with values that the DottingBean singleton holds: category id, request start and
 * success times, and a network flag. Once all checks pass, it reads each DottingBean value into
 * the event and then clears it. The event is posted only when the network is connected.
 */
package com.huawei.hms.videoeditor.sdk.hianalytics.imp;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.common.network.NetworkUtil;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.LanguageUtils;
import com.huawei.hms.videoeditor.sdk.hianalytics.DottingBean;
import com.huawei.hms.videoeditor.sdk.hianalytics.HianalyticsLogProvider;
import com.huawei.hms.videoeditor.sdk.hianalytics.event.BaseInfoGatherEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContentType;

import java.util.LinkedHashMap;

/**
 * Material content loading event
 */
@KeepOriginal
public class HianalyticsEvent10007 extends BaseInfoGatherEvent {

    private static final String EVENT_ID = "10007";
    private String typeName;
    private String categoryId;
    private String language;
    /**
     * Number of materials loaded, taken from postEvent's size argument.
     */
    private int materialCounts;
    /**
     * Filled from DottingBean's request start time; firstFrame comes from its request success
     * time, and endFrame from the caller's timestamp.
     */
    private long startTime;
    private long firstFrame;
    private long endFrame;
    /**
     * Set to 1 when DottingBean's contentFromNetwork flag is true and to 0 otherwise.
     */
    private int useCache;
    private int result;
    private String resultCode;

    /**
     * The result code is set only on failure, so a successful event reports a null "resultCode".
     */
    public static void postEvent(MaterialsCutContent mCutContent,int size,  long mTimeStamp, boolean isSuccess, int result) {
        HianalyticsEvent10007 hianalyticsEvent10007 = new HianalyticsEvent10007();
        hianalyticsEvent10007.setResult(isSuccess ? 1 : 0);
        if (!isSuccess) {
            hianalyticsEvent10007.setResultCode(result + "");
        }
        // A null content leaves typeName null, and the next check then drops the event.
        if(mCutContent != null) {
            hianalyticsEvent10007.setTypeName(MaterialsCutContentType.getTypeName(mCutContent.getType()));
        }
        if (TextUtils.isEmpty(hianalyticsEvent10007.getTypeName())) {
            return;
        }
        // No recorded category id means no request was tracked, so nothing is reported. On this
        // and the other early returns, the DottingBean values are left as they are.
        if (TextUtils.isEmpty(DottingBean.getInstance().getCategoryId())) {
            return;
        }
        // Drops the event if it succeeded without a request start time, has no caller timestamp,
        // or has no request success time even when failed. No end-before-start check is made here.
        if ((isSuccess && (DottingBean.getInstance().getRequestStartTime() == 0))
                || (mTimeStamp == 0)
                || (DottingBean.getInstance().getRequestSuccessTime() == 0)) {
            return;
        }
        hianalyticsEvent10007.setCategoryId(DottingBean.getInstance().getCategoryId());
        // Each DottingBean value is cleared right after being copied, so a later load cannot reuse
        // a stale category or timestamp.
        DottingBean.getInstance().setCategoryId("");
        hianalyticsEvent10007.setLanguage(LanguageUtils.getLanguageScript());

        hianalyticsEvent10007.setMaterialCounts(size);
        hianalyticsEvent10007.setStartTime(DottingBean.getInstance().getRequestStartTime());
        DottingBean.getInstance().setRequestStartTime(0);
        hianalyticsEvent10007.setFirstFrame(DottingBean.getInstance().getRequestSuccessTime());
        DottingBean.getInstance().setRequestSuccessTime(0);
        hianalyticsEvent10007.setEndFrame(mTimeStamp);
        hianalyticsEvent10007.setUseCache(DottingBean.getInstance().getContentFromNetwork() ? 1 : 0);
        // The network flag is cleared here too, so the next load starts from false.
        DottingBean.getInstance().setContentFromNetwork(false);
        // When offline, the event is discarded, but the DottingBean values have already been
        // cleared.
        if (NetworkUtil.isNetworkConnected()) {
            HianalyticsLogProvider.getInstance().postEvent(hianalyticsEvent10007);
        }
    }

    @Override
    public String getEventId() {
        return EVENT_ID;
    }

    @Override
    public LinkedHashMap<String, String> getCustomizedData() {
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        data.put("typeName", typeName);
        // categoryId is non-empty whenever the event is posted, because postEvent checks it first.
        data.put("categoryId", String.valueOf(categoryId));
        data.put("language", language);
        data.put("materialCounts", String.valueOf(materialCounts));
        data.put("startTime", String.valueOf(startTime));
        data.put("firstFrame", String.valueOf(firstFrame));
        data.put("endFrame", String.valueOf(endFrame));
        data.put("useCache", String.valueOf(useCache));
        data.put("result", String.valueOf(result));
        data.put("resultCode", resultCode);
        return data;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public String getVersion() {
        return "video-editor-sdk:1.1.10.345";
    }

    public String getTypeName() {
        return typeName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getLanguage() {
        return language;
    }

    public int getMaterialCounts() {
        return materialCounts;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getFirstFrame() {
        return firstFrame;
    }

    public long getEndFrame() {
        return endFrame;
    }

    public int getUseCache() {
        return useCache;
    }

    public int getResult() {
        return result;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setMaterialCounts(int materialCounts) {
        this.materialCounts = materialCounts;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setFirstFrame(long firstFrame) {
        this.firstFrame = firstFrame;
    }

    public void setEndFrame(long endFrame) {
        this.endFrame = endFrame;
    }

    public void setUseCache(int useCache) {
        this.useCache = useCache;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }
}
