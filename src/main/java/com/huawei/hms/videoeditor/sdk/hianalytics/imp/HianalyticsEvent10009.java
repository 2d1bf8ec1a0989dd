/*
 * Reports a template operation as analytics event "10009", with template id, start and end times,
 * asset count and result. The two postEvent overloads are the same except that the second also
 * stores a channel, which getExt returns instead of getCustomizedData. Both drop events with
 * invalid timing and post only when the network is connected.
 */
package com.huawei.hms.videoeditor.sdk.hianalytics.imp;

import com.huawei.hms.videoeditor.common.network.NetworkUtil;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.hianalytics.HianalyticsLogProvider;
import com.huawei.hms.videoeditor.sdk.hianalytics.event.BaseInfoGatherEvent;

import java.util.LinkedHashMap;

/**
 * Template event
 */
@KeepOriginal
public class HianalyticsEvent10009 extends BaseInfoGatherEvent {

    private static final String EVENT_ID = "10009";
    /**
     * A public channel value; getExt reports whatever channel an event was built with.
     */
    public static final String CHANNEL_AUTO = "1";
    // template id
    private String templateId;
    /**
     * Stays null for events from the six-argument postEvent.
     */
    private String channel;
    // start time
    private long startTime;
    // end time
    private long endTime;
    // resource quantity
    private int assetNums;
    // result
    private int result;
    private String resultCode;

    /**
     * Fields are assigned directly without setters; resultCode is set only on failure, so
     * successes report null.
     */
    public static void postEvent(String templateId, long startTime, long endTime,
                                 int assetNums, boolean isSuccess, long resultCode) {
        HianalyticsEvent10009 hianalyticsEvent10009 = new HianalyticsEvent10009();
        hianalyticsEvent10009.result = isSuccess ? 1 : 0;
        if (!isSuccess) {
            hianalyticsEvent10009.resultCode = resultCode + "";
        }
        hianalyticsEvent10009.templateId = templateId;
        hianalyticsEvent10009.startTime = startTime;
        hianalyticsEvent10009.endTime = endTime;
        hianalyticsEvent10009.assetNums = assetNums;

        // A failure with start 0 and end 5000 is posted, while end 0, or end before start, is
        // always dropped.
        if ((isSuccess && startTime == 0)
                || (endTime == 0)
                || ((endTime - startTime) < 0)) {
            return;
        }
        if (NetworkUtil.isNetworkConnected()){
            HianalyticsLogProvider.getInstance().postEvent(hianalyticsEvent10009);
        }
    }


    /**
     * Same checks as the overload above, plus the channel that getExt later returns.
     */
    public static void postEvent(String channel, String templateId, long startTime, long endTime,
            int assetNums, boolean isSuccess, long resultCode) {
        HianalyticsEvent10009 hianalyticsEvent10009 = new HianalyticsEvent10009();
        hianalyticsEvent10009.result = isSuccess ? 1 : 0;
        if (!isSuccess) {
            hianalyticsEvent10009.resultCode = resultCode + "";
        }
        hianalyticsEvent10009.templateId = templateId;
        hianalyticsEvent10009.startTime = startTime;
        hianalyticsEvent10009.endTime = endTime;
        hianalyticsEvent10009.assetNums = assetNums;
        hianalyticsEvent10009.channel = channel;

        if ((isSuccess && startTime == 0)
                || (endTime == 0)
                || ((endTime - startTime) < 0)) {
            return;
        }
        if (NetworkUtil.isNetworkConnected()){
            HianalyticsLogProvider.getInstance().postEvent(hianalyticsEvent10009);
        }
    }




    @Override
    public String getEventId() {
        return EVENT_ID;
    }

    @Override
    public LinkedHashMap<String, String> getCustomizedData() {
        // Channel is left out here and travels through getExt instead.
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        data.put("templateId", templateId);
        data.put("startTime", String.valueOf(startTime));
        data.put("endTime", String.valueOf(endTime));
        data.put("assetNums", String.valueOf(assetNums));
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




    @Override
    public String getExt() {
        return channel;
    }
}
