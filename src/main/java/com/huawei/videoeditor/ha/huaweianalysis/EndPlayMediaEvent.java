/*
 * Reports the end of media playback to HiAnalytics as one custom event with six string parameters,
 * and writes the same values to the warning log. postEvent does all the work on each call. It
 * turns on the SDK's debug logging and gets the analytics instance for the given context. It
 * switches off advertising-ID collection before anything is sent, then packs the arguments into a
 * Bundle under the fixed keys held in the fields and sends it.
 */
package com.huawei.videoeditor.ha.huaweianalysis;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.analytics.HiAnalytics;
import com.huawei.hms.analytics.HiAnalyticsInstance;
import com.huawei.hms.analytics.HiAnalyticsTools;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

@KeepOriginal
public class EndPlayMediaEvent {
    /**
     * Parameter keys, one for each postEvent argument; the event name itself is held separately in
     * endPlayMedia.
     */
    private String endPlayName = "$Name";
    private String endPlayContentId = "$Id";
    private String endPlayType = "$Type";
    private String endPlayContentLength = "$ContentLength";
    private String endPlayRemark = "$Remark";
    private String endPlayDuration = "$Duration";
    private String endPlayMedia = "$EndPlayMedia";

    public void postEvent(Context context, String name, String contentId, String type, String contentLength,
                          String remark, String duration) {
        //开启日志
        HiAnalyticsTools.enableLog();

        //获取HiAnalyticsInstance实例
        HiAnalyticsInstance instance = HiAnalytics.getInstance(context);

        //关闭AdID收集
        instance.setCollectAdsIdEnabled(false);

        Bundle bundle = new Bundle();
        bundle.putString(endPlayName, name);
        bundle.putString(endPlayContentId, contentId);
        bundle.putString(endPlayType, type);
        bundle.putString(endPlayContentLength, contentLength);
        bundle.putString(endPlayRemark, remark);
        bundle.putString(endPlayDuration, duration);
        instance.onEvent(endPlayMedia, bundle);

        // The log line repeats all six values, and a null argument appears as the text null.
        String result = " $name === " + name + " $contentId ====" + contentId + " $type ====" + type +
                " $contentLength ====" + contentLength + "remark ====" + remark + "duration ====" + duration;
        SmartLog.w("EndPlayMediaEvent", result);
    }
}
