/*
 * Wraps HmsHiAnalyticsUtils in one process-wide object with two jobs. initHianalytics starts the
 * analytics tool with a server URL and the app id from AIApplication's settings. reportEvent
 * forwards one event's key-value map under a type and name. Events are dropped without error until
 * the tool's init flag is set, so initHianalytics has to succeed before any report goes out.
 */
package com.huawei.hms.audioeditor.sdk.hianalytics;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.ai.common.AIApplication;
import com.huawei.hms.audioeditor.sdk.hianalytics.event.BaseInfoGatherEvent;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.hatool.HmsHiAnalyticsUtils;

import java.util.LinkedHashMap;

/**
 * Executor of Hianalytics log proxy
 *
 */
public class HianalyticsLogExecutor2 {

    /**
     * Created eagerly when the class loads, and the private constructor blocks any other instance,
     * so every caller shares this one object.
     */
    public static volatile HianalyticsLogExecutor2 instance = new HianalyticsLogExecutor2();

    private HianalyticsLogExecutor2() {}

    /**
     * initHianalytics
     *
     * @param context context
     * @param haServerUrls haServerUrls
     * @return boolean
     */
    public boolean initHianalytics(Context context, String haServerUrls) {

        // An empty URL string is treated like null, so the tool is never initialized without a
        // server address.
        if (context == null || TextUtils.isEmpty(haServerUrls)) {
            SmartLog.e("AudioEditorKitHA", "HianalyticsLogExecutor executeInitialize failed, context or"
                + " haServiceUrls is empty.");
            return false;
        }
        String appId = AIApplication.getInstance().getAppSetting().getAppId();
        HmsHiAnalyticsUtils.init(context.getApplicationContext(), false, false, false,
            haServerUrls, appId);

        SmartLog.i("AudioEditorKitHA", "HianalyticsLogExecutor executeInitialize init success");

        return true;
    }

    /**
     * reportEvent
     *
     * @param reportType reportType
     * @param eventName eventName
     * @param data data
     */
    public void reportEvent(int reportType, String eventName, LinkedHashMap<String, String> data) {
        SmartLog.i("AudioEditorKitHA", "reportType : " + reportType + "   HaMapValue:" + data);
        // Until HmsHiAnalyticsUtils reports itself initialized, the event is only logged and then
        // discarded.
        if (HmsHiAnalyticsUtils.getInitFlag()) {
            // TYPE_ALL (99999) is never sent as a type of its own; it becomes one operate event
            // and one maintenance event with the same name and map.
            if (BaseInfoGatherEvent.TYPE_ALL == reportType) {
                HmsHiAnalyticsUtils.onEvent(BaseInfoGatherEvent.TYPE_OPERATE, eventName, data);
                HmsHiAnalyticsUtils.onEvent(BaseInfoGatherEvent.TYPE_MAINT, eventName, data);
            } else {
                HmsHiAnalyticsUtils.onEvent(reportType, eventName, data);
            }
            // Asks the tool to report after every single event, not in batches built here.
            HmsHiAnalyticsUtils.onReport();
        }
    }

}
