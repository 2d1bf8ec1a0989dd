/*
 * Reports a change to a setting to HiAnalytics as one event carrying the setting type with its old
 * and new values. postEvent enables SDK logging, gets the analytics instance and turns off
 * advertising-ID collection. It then sends the three strings in a Bundle and logs them.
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
public class ModifySettingEvent {
    private String settingType = "$Type";
    private String settingOldValue = "$OldValue";
    private String settingNewValue = "$NewValue";
    private String settingModifySetting = "$ModifySetting";

    public void postEvent(Context context, String type, String oldValue, String newValue) {
        //开启日志
        HiAnalyticsTools.enableLog();

        //获取HiAnalyticsInstance实例
        HiAnalyticsInstance instance = HiAnalytics.getInstance(context);

        //关闭AdID收集
        instance.setCollectAdsIdEnabled(false);

        Bundle bundle = new Bundle();
        bundle.putString(settingType, type);
        bundle.putString(settingOldValue, oldValue);
        bundle.putString(settingNewValue, newValue);
        instance.onEvent(settingModifySetting, bundle);

        String result = " $type === " + type + " $oldValue ====" + oldValue + " $newValue ====" + newValue;
        // Logged at debug level, whereas the other event classes in this package log at warning
        // level.
        SmartLog.d("ModifySettingEvent", result);
    }
}
