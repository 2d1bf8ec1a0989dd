/*
 * Reports generation of a video to HiAnalytics with its content name, id, type and remark as
 * string parameters. postEvent enables SDK logging, gets the analytics instance for the context,
 * and turns off advertising-ID collection before sending. It then builds the Bundle, fires the
 * event and writes the values to the warning log.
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
public class GenVideoEvent {
    private String videoContentName = "$ContentName";
    private String videoProductId = "$ProductId";
    private String videoContentType = "$ContentType";
    private String videoRemark = "$Remark";
    /**
     * Event name passed to onEvent; unlike the other strings here, it has no leading dollar sign.
     */
    private String genVideo = "GenVideo";

    public void postEvent(Context context, String contentName, String contentId, String contentType, String remark) {
        //开启日志
        HiAnalyticsTools.enableLog();

        //获取HiAnalyticsInstance实例
        HiAnalyticsInstance instance = HiAnalytics.getInstance(context);

        //关闭AdID收集
        instance.setCollectAdsIdEnabled(false);

        Bundle bundle = new Bundle();
        bundle.putString(videoContentName, contentName);
        // The contentId argument is reported under the product-id key.
        bundle.putString(videoProductId, contentId);
        bundle.putString(videoContentType, contentType);
        bundle.putString(videoRemark, remark);
        instance.onEvent(genVideo, bundle);

        String result = " contentName === " + contentName + " contentId ====" + contentId + " contentType ====" +
                contentType + " remark ====" + remark;
        SmartLog.w("GenVideoEvent", result);
    }
}
