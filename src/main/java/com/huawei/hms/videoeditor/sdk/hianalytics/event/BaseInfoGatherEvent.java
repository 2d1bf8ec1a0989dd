package com.huawei.hms.videoeditor.sdk.hianalytics.event;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.hianalytics.HianalyticsLogUtils;
import com.huawei.hms.videoeditor.sdk.internal.AppInfo;
import com.huawei.hms.videoeditor.sdk.util.MemoryInfoUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Event data set
 */
@KeepOriginal
public abstract class BaseInfoGatherEvent {
    /**
     * Event type: download
     */
    public static final int EVENT_DOWNLOAD = 0;

    /**
     * Event type: use
     */
    public static final int EVENT_USE = 1;

    /**
     * SUCCEEDED and FAILED reuse 1 and 0, the same numbers as EVENT_USE/EVENT_DOWNLOAD and
     * TYPE_MAINT/TYPE_OPERATE. Their meaning depends on which field holds them.
     */
    public static final int SUCCEEDED = 1;

    public static final int FAILED = 0;

    /**
     * Type specifying whether the event is an operation or a maintenance event. The value can be {@link #TYPE_OPERATE}: operation event {@link #TYPE_MAINT}: maintenance event
     */
    public static final int TYPE_OPERATE = 0;

    public static final int TYPE_MAINT = 1;

    /**
     * Obtain the event ID (eventId).
     *
     * @return Event ID
     */
    public abstract String getEventId();

    /**
     * Obtain the event version (version).
     *
     * @return Event version
     */
    public abstract String getVersion();

    /**
     * Obtain the event type (type).
     *
     * @return Event type
     */
    public abstract int getType();

    /**
     * Obtain the common parameter (ext).
     *
     * @return Common parameter
     */
    public String getExt() {
        // The default null makes getCommonData leave out the "ext" key entirely rather than
        // sending an empty value.
        return null;
    }

    /**
     * Obtain the application parameters (appInfo).
     *
     * @return Application parameters
     */
    private Bundle getAppInfo() {
        Bundle bundle = HVEApplication.getInstance().toBundle();
        // Stores this event's version in the bundle before assembleAppInfo reads it.
        bundle.putString("com.huawei.hms.client.service.name:ml-computer-vision", this.getVersion());
        return bundle;
    }

    /**
     * Obtain the common data.
     *
     * @param context Context
     * @return Common data
     */
    private LinkedHashMap<String, String> getCommonData(Context context) {
        AppInfo info = HianalyticsLogUtils.assembleAppInfo(context, this.getAppInfo());
        // Insertion order here is the order of the common fields in the event data.
        LinkedHashMap<String, String> hashMap = new LinkedHashMap<>();
        hashMap.put("package", info.getPackageName());
        hashMap.put("appid", info.getAppId());
        hashMap.put("appName", info.getAppName());
        hashMap.put("version", info.getVersion());
        hashMap.put("service", HianalyticsLogUtils.getService());
        hashMap.put("operator", HianalyticsLogUtils.getOperator(context.getApplicationContext()));
        hashMap.put("networkType", HianalyticsLogUtils.getNetworkType(context.getApplicationContext()));
        hashMap.put("countryCode", info.getCountryCode());
        hashMap.put("deviceType", HianalyticsLogUtils.getDeviceType());
        hashMap.put("emuiVersion", HianalyticsLogUtils.getEmuiVersion());
        hashMap.put("androidVersion", HianalyticsLogUtils.getAndroidVersion());
        hashMap.put("deviceCategory", HianalyticsLogUtils.getDeviceCategory());
        hashMap.put("appVersion", HianalyticsLogUtils.getAppVersionName(context, info.getPackageName()));
        hashMap.put("isLowMemeryDevice", String.valueOf(MemoryInfoUtil.isLowMemoryDevice()));
        String ext = this.getExt();
        if (ext != null) {
            hashMap.put("ext", ext);
        }
        return hashMap;
    }

    /**
     * Obtain event data.
     *
     * @param context Context
     * @return Event data
     */
    public final LinkedHashMap<String, String> getEventData(Context context) {
        LinkedHashMap<String, String> hashMap = new LinkedHashMap<>();
        // Common data goes in first. A customized key with the same name, such as "version",
        // overwrites the common value but keeps the common key's position.
        hashMap.putAll(this.getCommonData(context));
        LinkedHashMap<String, String> customizedData = getCustomizedData();
        // getCustomizedData must not return null, or isEmpty throws. An empty map adds nothing.
        if (!customizedData.isEmpty()) {
            hashMap.putAll(customizedData);
        }
        LinkedHashMap<String, String> stringHashMap = new LinkedHashMap<>();
        // Copies only entries whose key and value are both non-null. A null from any getter is
        // dropped instead of being sent.
        for (Map.Entry<String, String> entry : hashMap.entrySet()) {
            if (entry.getKey() instanceof String && entry.getValue() instanceof String) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (key != null && value != null) {
                    stringHashMap.put(key, value);
                }
            }
        }
        return stringHashMap;
    }

    /**
     * Returns event-specific fields. They are merged after the common data and win on key clashes.
     * The result must be non-null but may be empty.
     */
    public abstract LinkedHashMap<String, String> getCustomizedData();
}
