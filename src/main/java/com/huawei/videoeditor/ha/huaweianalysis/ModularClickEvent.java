/*
 * Reports a button click on a page to HiAnalytics as one event with the button name and source
 * page. The keys and the method are static, so callers post without creating an instance. Each
 * call enables SDK logging, gets the analytics instance, disables advertising-ID collection, sends
 * the Bundle and logs both values.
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
public class ModularClickEvent {
    private static String buttonName = "$ButtonName";
    private static String sourcePage = "$SourcePage";
    private static String modularClick = "$ModularClick";

    public static void postEvent(Context context, String name, String page) {
        //开启日志
        HiAnalyticsTools.enableLog();

        //获取HiAnalyticsInstance实例
        HiAnalyticsInstance instance = HiAnalytics.getInstance(context);

        //关闭AdID收集
        instance.setCollectAdsIdEnabled(false);

        Bundle bundle = new Bundle();
        bundle.putString(buttonName, name);
        bundle.putString(sourcePage, page);
        instance.onEvent(modularClick, bundle);

        String result = " $buttonName === " + name + " $sourcePage ====" + page;
        SmartLog.w("ModularClickEvent", result);
    }
}
