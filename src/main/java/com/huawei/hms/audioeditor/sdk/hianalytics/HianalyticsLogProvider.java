/*
 * Entry point that the event subclasses post to. postEvent runs each event on a new thread, where
 * sendEvent sets up the analytics tool on first use, with a URL from GrsUtils. It then builds the
 * event's data map and passes it to HianalyticsLogExecutor2. The haSdkInited flag is shared by
 * those threads and guarded by the synchronized initializer.
 */
package com.huawei.hms.audioeditor.sdk.hianalytics;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.ai.common.AIApplication;
import com.huawei.hms.audioeditor.common.grs.GrsUtils;
import com.huawei.hms.audioeditor.sdk.hianalytics.event.BaseInfoGatherEvent;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.util.LinkedHashMap;

/**
 * Audio Editor Hianalytics Log Provider
 *
 */
@KeepOriginal
public class HianalyticsLogProvider {
    /**
     * TAG
     */
    private static final String TAG = "HianalyticsLogProvider";
    private static volatile HianalyticsLogProvider instance = new HianalyticsLogProvider();
    /**
     * 标识统计分析服务是否初始化成功
     */
    private volatile boolean haSdkInited = false;

    /**
     * HianalyticsLogProvider
     */
    private HianalyticsLogProvider() {
    }

    /**
     * sendEvent
     *
     * @param event BaseInfoGatherEvent
     */
    private void sendEvent(BaseInfoGatherEvent event) {
        // The context comes from AIApplication, not from the event, so the app context must be
        // set before any event is posted.
        Context context = AIApplication.getInstance().getAppContext().getApplicationContext();

        // With no URL yet, this event is dropped and the next event repeats the lookup.
        if (!initlizeHaSdk(context)) {
            SmartLog.e(TAG, "HA initializ fail!");
            return;
        }
        int eventType = event.getType();
        String id = event.getEventId();
        // The map is built on the background thread, so getCustomizedData and the helper lookups
        // run off the caller's thread.
        LinkedHashMap<String, String> data = event.getEventData(context);
        HianalyticsLogExecutor2.instance.reportEvent(eventType, id, data);

    }

    /**
     * initlizeHaSdk
     *
     * @param context context
     * @return boolean
     */
    private synchronized boolean initlizeHaSdk(Context context) {
        if (haSdkInited) {
            return true;
        }

        String url = GrsUtils.getHianalyticsUrl(context);
        if (TextUtils.isEmpty(url)) {
            SmartLog.e(TAG, "initlizeHaSdk grs get url is empty!");
            return false;
        }

        // The flag is set before init runs and whatever init returns, so later calls return true
        // without calling init again.
        haSdkInited = true;
        return HianalyticsLogExecutor2.instance.initHianalytics(context, url);
    }

    /**
     * postEvent
     *
     * @param infoGatherEvent BaseInfoGatherEvent
     */
    public void postEvent(BaseInfoGatherEvent infoGatherEvent) {
        // Starts one new thread per event with no queue, so callers return at once and events can
        // be sent in any order.
        new Thread(() -> sendEvent(infoGatherEvent)).start();
    }

    /**
     * getInstance
     *
     * @return HianalyticsLogProvider
     */
    public static HianalyticsLogProvider getInstance() {
        return instance;
    }
}
