/*
 * Reports that content was viewed to HiAnalytics with its name, id, type and a list of remarks.
 * postEvent enables SDK logging, gets the analytics instance and turns off advertising-ID
 * collection. It then sends a Bundle holding three strings and the remark list, and logs them.
 */
package com.huawei.videoeditor.ha.huaweianalysis;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.analytics.HiAnalytics;
import com.huawei.hms.analytics.HiAnalyticsInstance;
import com.huawei.hms.analytics.HiAnalyticsTools;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.util.ArrayList;

@KeepOriginal
public class ViewContentEvent {
    private String viewContentName = "$ContentName";
    private String viewProductId = "$ProductId";
    private String viewContentType = "$ContentType";
    private String viewRemark = "$Remark";
    private String viewContent = "$ViewContent";

    public void postEvent(Context context, String contentName, String contentId, String contentType,
                          ArrayList<String> remark) {
        //开启日志
        HiAnalyticsTools.enableLog();

        //获取HiAnalyticsInstance实例
        HiAnalyticsInstance instance = HiAnalytics.getInstance(context);

        //关闭AdID收集
        instance.setCollectAdsIdEnabled(false);

        Bundle bundle = new Bundle();
        bundle.putString(viewContentName, contentName);
        // The contentId argument is stored under the product-id key.
        bundle.putString(viewProductId, contentId);
        bundle.putString(viewContentType, contentType);
        // The remarks go in as a string list under one key. A null list is accepted here, but it
        // makes remark.toString() below throw NullPointerException after the event is sent.
        bundle.putStringArrayList(viewRemark, remark);
        instance.onEvent(viewContent, bundle);

        String result = " $ContentName === " + contentName + " $ContentId ====" + contentId +
                " $ContentType ====" + contentType + " $Remark ====" + remark.toString();
        SmartLog.w("ViewContentEvent", result);
    }
}
