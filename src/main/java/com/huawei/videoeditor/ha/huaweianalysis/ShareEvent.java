/*
 * Reports a share action to HiAnalytics with the shared content's type, id and name. postEvent
 * enables SDK logging, gets the analytics instance for the context and turns off advertising-ID
 * collection. It then sends the three strings in a Bundle and writes them to the warning log.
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
public class ShareEvent {
    private String shareContentType = "$ContentType";
    private String shareProductId = "$ProductId";
    private String shareContentName = "$ContentName";
    private String share = "$Share";

    public void postEvent(Context context, String contentType, String contentId, String contentName) {
        //开启日志
        HiAnalyticsTools.enableLog();

        //获取HiAnalyticsInstance实例
        HiAnalyticsInstance instance = HiAnalytics.getInstance(context);

        //关闭AdID收集
        instance.setCollectAdsIdEnabled(false);

        Bundle bundle = new Bundle();
        bundle.putString(shareContentType, contentType);
        // The contentId argument is stored under the product-id key.
        bundle.putString(shareProductId, contentId);
        bundle.putString(shareContentName, contentName);
        instance.onEvent(share, bundle);

        // Logged in a different order from the Bundle, with the id first.
        String result = " $contentId ====" + contentId + " $contentType ====" + contentType +
                " $contentName ====" + contentName;
        SmartLog.w("ShareEvent", result);
    }
}
