/*
 * Sends analytics events through a single HiAnalyticsInstance that is created once from a collect
 * URL and then reused for every post. executeInitialize builds the instance with operation and
 * maintenance configs that both point at the first URL and turn off device identifiers. postEvent
 * can also pick up an instance already registered under SERVICE_NAME. Posting is skipped while
 * PetalOperationsHaManager reports the switch closed, and each accepted event is reported straight
 * after it is recorded.
 */
package com.huawei.videoeditor.ha;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hianalytics.process.HiAnalyticsConfig;
import com.huawei.hianalytics.process.HiAnalyticsInstance;
import com.huawei.hianalytics.process.HiAnalyticsManager;
import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.videoeditor.ha.datainfo.TrackField;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class PetalLogExecutor {
    public static final String HTTP_PREFIX = "http://";

    public static final String HTTPS_PREFIX = "https://";

    private static final int EVENT_TYPE_OPERATION = 0;

    private static final String TAG = "PetalLogExecutor";

    public static final String SERVICE_NAME = "petalVideoEditor";

    /**
     * Shared object through which PetalLogProvider both initializes and posts, so both calls see
     * the same mInstance.
     */
    public static volatile PetalLogExecutor instance = new PetalLogExecutor();

    private final Object initInstanceLock = new Object();

    /**
     * Volatile so the unlocked null check in postEvent sees an instance published by another
     * thread.
     */
    private volatile HiAnalyticsInstance mInstance;

    public static boolean startWithHttpOrHttps(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.toLowerCase(Locale.getDefault()).startsWith(HTTP_PREFIX)
                || url.toLowerCase(Locale.getDefault()).startsWith(HTTPS_PREFIX)) {
            return true;
        }
        return false;
    }

    public boolean executeInitialize(Context context, List<String> haServiceUrls) {
        if (context == null || haServiceUrls == null || haServiceUrls.isEmpty()) {
            SmartLog.e(TAG, "HianalyticsLogExecutor executeInitialize failed, context or haServiceUrls is empty.");
            return false;
        }
        // Only the first URL is checked and used; any later entries in the list are ignored.
        if (!startWithHttpOrHttps(haServiceUrls.get(0))) {
            SmartLog.w(TAG, "executeInitialize,url invalid");
            return false;
        }

        HiAnalyticsConfig operConfig =
            new HiAnalyticsConfig.Builder().setChannel("channel").setCollectURL(haServiceUrls.get(0)).setEnableAndroidID(false)
                .setEnableImei(false).setEnableSN(false).setEnableUDID(false).build();
        HiAnalyticsConfig maintConfig =
                new HiAnalyticsConfig.Builder().setChannel("channel").setCollectURL(haServiceUrls.get(0)).setEnableAndroidID(false)
                        .setEnableImei(false).setEnableSN(false).setEnableUDID(false).build();
        // Overwrites any earlier instance, so a second successful call rebinds posting to the new
        // URL.
        mInstance = new HiAnalyticsInstance.Builder(HVEEditorLibraryApplication.getContext()).setOperConf(operConfig)
            .setMaintConf(maintConfig).create(SERVICE_NAME);
        SmartLog.d(TAG, "HianalyticsLogExecutor executeInitialize init success");
        return true;
    }

    public void postEvent(int type, String eventId, LinkedHashMap<String, String> mapValue) {
        if (PetalOperationsHaManager.getInstance().getClosed()) {
            SmartLog.w(TAG, "ha is closed.");
            return;
        }
        SmartLog.d(TAG, "type " + type + "eventId " + eventId + " mapValue:" + mapValue);

        // Double-checked lookup: if executeInitialize never ran, fall back to an instance already
        // registered under SERVICE_NAME; if none exists, the event is dropped without a log.
        if (mInstance == null) {
            synchronized (initInstanceLock) {
                if (mInstance == null) {
                    mInstance = HiAnalyticsManager.getInstanceByTag(SERVICE_NAME);
                }
            }
        }

        if (mInstance != null) {
            // Type 0 is the operation channel, and the user id is attached only there, and only
            // when TrackField.trackUid is non-empty.
            if (type == EVENT_TYPE_OPERATION && !TextUtils.isEmpty(TrackField.trackUid)) {
                SmartLog.i(TAG, "operation type,userId is not empty");
                mInstance.setUpid(type, TrackField.trackUid);
            }
            mInstance.onEvent(type, eventId, mapValue);
            // Requests a report for this type right after each event instead of batching events.
            mInstance.onReport(type);
        }
    }
}
