/*
 * Reports a column information query as analytics event "10008", with start and end times, the
 * content type name, a network flag and the result. The second postEvent maps a column id to a
 * type through MaterialsCutFatherColumn and uses the current time as the end, then delegates to
 * the first. Events with an unnamed type or bad timing are dropped, and the rest are posted only
 * when the network is connected.
 */
package com.huawei.hms.videoeditor.sdk.hianalytics.imp;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.common.network.NetworkUtil;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.LanguageUtils;
import com.huawei.hms.videoeditor.sdk.hianalytics.DottingBean;
import com.huawei.hms.videoeditor.sdk.hianalytics.HianalyticsLogProvider;
import com.huawei.hms.videoeditor.sdk.hianalytics.event.BaseInfoGatherEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContentType;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutFatherColumn;

import java.util.LinkedHashMap;

/**
 * Column information query event
 */
@KeepOriginal
public class HianalyticsEvent10008 extends BaseInfoGatherEvent {

    private static final String EVENT_ID = "10008";
    private String typeName;
    private String language;
    private long startTime;
    private long endTime;
    /**
     * Set to 1 when DottingBean's columnFromNetwork flag is true and to 0 otherwise.
     */
    private int useCache;
    private int result;
    private String resultCode;

    /**
     * The DottingBean flag is read and cleared before any validation, so it is reset even when the
     * event is dropped.
     */
    public static void postEvent(long startTime, long endTime, int type, boolean isSuccess, long resultCode) {
        HianalyticsEvent10008 hianalyticsEvent10008 = new HianalyticsEvent10008();
        hianalyticsEvent10008.setLanguage(LanguageUtils.getLanguageScript());
        hianalyticsEvent10008.setStartTime(startTime);
        hianalyticsEvent10008.setEndTime(endTime);
        hianalyticsEvent10008.setUseCache(DottingBean.getInstance().getColumnFromNetwork() ? 1 : 0);
        DottingBean.getInstance().setColumnFromNetwork(false);
        hianalyticsEvent10008.setTypeName(MaterialsCutContentType.getTypeName(type));
        hianalyticsEvent10008.setResult(isSuccess ? 1 : 0);
        // Types that MaterialsCutContentType cannot name are not reported.
        if(TextUtils.isEmpty(hianalyticsEvent10008.getTypeName())){
            return;
        }
        // The result code is recorded only on failure; on success "resultCode" is null.
        if (!isSuccess) {
            hianalyticsEvent10008.setResultCode(resultCode + "");
        }

        // A success with start 0 is dropped, and so is end 2000 with start 2500. A failure with
        // start 0 and end 3000 is posted.
        if ((isSuccess && startTime == 0)
                || (endTime == 0)
                || ((endTime - startTime) < 0)) {
            return;
        }
        if (NetworkUtil.isNetworkConnected()) {
            HianalyticsLogProvider.getInstance().postEvent(hianalyticsEvent10008);
        }
    }

    public static void postEvent(long startTime, String columnId, boolean isSuccess, long resultCode) {
        // The end time is taken at call time. A column id whose type has no name is dropped by the
        // unnamed-type check.
        postEvent(startTime, System.currentTimeMillis(), MaterialsCutFatherColumn.getTypeByColumnId(columnId), isSuccess, resultCode);
    }

    @Override
    public String getEventId() {
        return EVENT_ID;
    }

    @Override
    public LinkedHashMap<String, String> getCustomizedData() {
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        data.put("typeName", typeName);
        data.put("language", language);
        data.put("startTime", String.valueOf(startTime));
        data.put("endTime", String.valueOf(endTime));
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

    public String getLanguage() {
        return language;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int isUseCache() {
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

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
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
