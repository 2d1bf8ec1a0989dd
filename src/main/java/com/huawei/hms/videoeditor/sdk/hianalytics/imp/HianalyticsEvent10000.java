package com.huawei.hms.videoeditor.sdk.hianalytics.imp;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.error.ErrorCodeUtil;
import com.huawei.hms.videoeditor.sdk.hianalytics.CrashInfo;
import com.huawei.hms.videoeditor.sdk.hianalytics.HianalyticsLogProvider;
import com.huawei.hms.videoeditor.sdk.hianalytics.event.BaseInfoGatherEvent;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Defines the Error Code Event Info.
 *
 */
@KeepOriginal
public class HianalyticsEvent10000 extends BaseInfoGatherEvent {
    private static final String EVENT_ID = "10000";
    private String errorCode;
    private String errorMsg;
    private CrashInfo crashInfo;

    /**
     * construct
     *
     * @param eventId error event id
     * @hide
     */
    private HianalyticsEvent10000(String eventId, String errorMsg) {
        // The field keeps the code passed in. The event id sent is always "10000".
        this.errorCode = eventId;
        this.errorMsg = errorMsg;
    }

    public static void postCrash(CrashInfo crashInfo) {
        // A crash is posted with code "999" and no message. getExt then sends the crash info
        // instead of a message.
        HianalyticsEvent10000 event10000 = new HianalyticsEvent10000(String.valueOf(999), null);
        event10000.crashInfo = crashInfo;
        HianalyticsLogProvider.getInstance().postEvent(event10000);
    }

    /**
     * Set Event Id for ErrorCodeEvent
     *
     * @param eventId it is ErrorCode Event id, @see ErrorCode
     */
    public static void postEvent(long eventId) {
        postEvent(eventId, null);
    }

    private static void postEventInternal(String eventId, String errorMsg) {
        HianalyticsEvent10000 event10000 = new HianalyticsEvent10000(eventId, errorMsg);
        HianalyticsLogProvider.getInstance().postEvent(event10000);
    }

    /**
     * get CustomizedData
     *
     * @return LinkedHashMap<String, String></>
     * @hide
     */
    @Override
    public LinkedHashMap<String, String> getCustomizedData() {
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        // Only the code goes into the customized data. The message travels through getExt.
        linkedHashMap.put("errorCode", errorCode);
        return linkedHashMap;
    }

    /**
     * get mExt info
     *
     * @return String
     */
    @Override
    public String getExt() {
        // Crash info wins over errorMsg. Null is returned when there is neither, or the message is
        // empty.
        if (null != crashInfo) {
            return GsonUtils.toJson(crashInfo);
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            HashMap<String, String> ext = new HashMap<>();
            ext.put("errorMsg", errorMsg);
            return GsonUtils.toJson(ext);
        }
        return null;
    }

    /**
     * getEventId
     *
     * @return String
     * @hide
     */
    @Override
    public String getEventId() {
        return EVENT_ID;
    }

    /**
     * getType
     *
     * @return int
     * @hide
     */
    @Override
    public int getType() {
        return 1;
    }

    /**
     * getVersion
     *
     * @return String
     * @hide
     */
    @Override
    public String getVersion() {
        return "video-editor-sdk:1.1.10.345";
    }

    /**
     * post Event
     *
     * @param errorCode error Event id, @see ErrorCode
     * @param errorMsg  errorMsg
     */
    public static void postEvent(long errorCode, String errorMsg) {
        String eventIdStr = errorMsg;
        // The message is looked up only when none is given and the code fits in an int, so the
        // cast cannot cut off high bits. For example, 5010 gets its looked-up message, while 1L <<
        // 32 is posted with no message.
        if (TextUtils.isEmpty(errorMsg) && Integer.MIN_VALUE <= errorCode
                && errorCode <= Integer.MAX_VALUE) {
            eventIdStr = ErrorCodeUtil.getMsg((int)errorCode);
        }
        postEventInternal(String.valueOf(errorCode), eventIdStr);
    }

    /**
     * post Event   不推荐使用
     *
     * @param errorCode errorCode
     */
    @Deprecated
    public static void postEvent(String errorCode) {
        // The string code is posted as it is, with no message lookup.
        postEventInternal(errorCode, null);
    }
}
