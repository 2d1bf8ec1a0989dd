/*
 * Abstract analytics event. Subclasses fill the public timing, result and status fields, supply
 * their own pairs through getCustomizedData and hand the event to HianalyticsLogProvider. On the
 * sending thread getEventData merges a fixed set of common app, device, network, timing and result
 * fields with those custom pairs, which are packed into one ext entry. getType tells the executor
 * whether to send the map as an operate event, a maintenance event or both.
 */
package com.huawei.hms.audioeditor.sdk.hianalytics.event;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.videoeditor.ai.common.AIApplication;
import com.huawei.hms.audioeditor.common.utils.HwJsonObject;
import com.huawei.hms.audioeditor.sdk.hianalytics.AppInfo2;
import com.huawei.hms.audioeditor.sdk.hianalytics.HianalyticsConstants;
import com.huawei.hms.audioeditor.sdk.hianalytics.HianalyticsInfoHelper;
import com.huawei.hms.audioeditor.sdk.hianalytics.HianalyticsVariables;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.util.LinkedHashMap;

/**
 * Basic model of event info
 *
 */
@KeepOriginal
public abstract class BaseInfoGatherEvent {

    /**
     * TYPE_OPERATE
     */
    public static final int TYPE_OPERATE = 0;

    /**
     * TAG
     */
    public static final String TAG = "BaseInfoGatherEvent";

    /**
     * TYPE_MAINT
     */
    public static final int TYPE_MAINT = 1;

    /**
     * EVENT_USE
     */
    public static final int EVENT_USE = TYPE_MAINT;

    /**
     * TYPE_ALL
     */
    public static final int TYPE_ALL = 99999;

    /**
     * SUCCESSED
     */
    public static final int SUCCEEDED = 0;

    /**
     * FAILED
     */
    public static final int FAILED = 1;

    /**
     * result
     */
    public String result = "0";

    /**
     * startTime
     */
    public long startTime;

    /**
     * endTime
     */
    public long endTime;

    /**
     * module
     */
    public String module;

    /**
     * apiName
     */
    public String apiName = "";

    /**
     * timeStamp
     */
    public long timeStamp;

    /**
     * interfaceType
     */
    public String interfaceType;

    /**
     * statusCode
     */
    public int statusCode = 0;

    /**
     * Defaults to TYPE_ALL, so an event whose type is never set is sent as both an operate and a
     * maintenance event.
     */
    private int eventType = TYPE_ALL;

    /**
     * setStatusCode
     *
     * @param statusCode statusCode
     */
    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * setTimeStamp
     *
     * @param timeStamp timeStamp
     */
    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * setResult
     *
     * @param result result
     */
    public void setResult(String result) {
        this.result = result;
    }

    /**
     * setModule
     *
     * @param module module
     */
    public void setModule(String module) {
        this.module = module;
    }

    /**
     * setApiName
     *
     * @param apiName apiName
     */
    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    /**
     * setInterfaceType
     *
     * @param interfaceType interfaceType
     */
    public void setInterfaceType(String interfaceType) {
        this.interfaceType = interfaceType;
    }

    /**
     * get AppInfo
     *
     * @return result
     */
    public Bundle getAppInfo() {
        Bundle bundle = AIApplication.getInstance().toBundle();
        // The version from getVersion is added to AIApplication's bundle under this key before
        // buildAppInfo reads it. Subclasses can change it by overriding getVersion.
        bundle.putString("com.huawei.hms.client.service.name:ml-computer-vision", getVersion());
        return bundle;
    }

    /**
     * getVersion
     *
     * @return result
     */
    public String getVersion() {
        return "1.11.0.302";
    }

    /**
     * setType
     *
     * @param eventType
     */
    public void setType(int eventType) {
        this.eventType = eventType;
    }

    /**
     * getType
     *
     * @return
     */
    public int getType() {
        return eventType;
    }

    /**
     * getEventId
     *
     * @return
     */
    public String getEventId() {
        return HianalyticsConstants.HASDK_EVENT_ID;
    }

    /**
     * getEventData
     *
     * @param context context
     * @return LinkedHashMap
     */
    public final LinkedHashMap<String, String> getEventData(Context context) {
        // LinkedHashMap keeps insertion order, so the common keys come first in the order
        // getCommonData adds them, and ext, when present, comes last.
        LinkedHashMap<String, String> data = new LinkedHashMap<>(getCommonData(context));

        // getCustomizedData is called twice, once for this null test and again for the copy; a
        // null return leaves the ext key out.
        if (getCustomizedData() != null) {
            // The custom pairs are not flattened into the top-level map but go in as a single
            // string, the toString of an HwJsonObject built from them.
            HwJsonObject extObj = new HwJsonObject(new LinkedHashMap<>(getCustomizedData()));
            data.put("ext", extObj.toString());
        }

        return data;
    }

    private LinkedHashMap<String, String> getCommonData(Context context) {
        AppInfo2 appInfo = HianalyticsInfoHelper.buildAppInfo(context, getAppInfo());

        LinkedHashMap<String, String> common = new LinkedHashMap<>();
        common.put("package", appInfo.getPackageName());
        common.put("appid", appInfo.getAppId());
        common.put("appName", appInfo.getAppName());
        common.put("version", appInfo.getVersion());
        common.put("service", HianalyticsConstants.KIT_SERVICE);
        common.put("operator", HianalyticsInfoHelper.getOperator(context.getApplicationContext()));
        common.put("networkType", HianalyticsInfoHelper.getNetworkType(context.getApplicationContext()));
        common.put("country", appInfo.getCountryCode());
        common.put("model", HianalyticsInfoHelper.getModel());
        common.put("EMUIVersion", HianalyticsInfoHelper.getEmuiVersion());
        common.put("romVersion", HianalyticsInfoHelper.getRomVersion());
        common.put("androidVersion", HianalyticsInfoHelper.getAndroidVersion());
        common.put("deviceCategory", HianalyticsInfoHelper.getDeviceCategory());
        // costTime is endTime minus startTime in whatever unit the subclass stored: start 1000 and
        // end 1250 give "250", both left at 0 give "0", and an end before the start gives a
        // negative number.
        common.put("costTime", String.valueOf(endTime - startTime));
        // callTime is the wall-clock time in milliseconds at which the map is built on the sending
        // thread, which comes after the event was posted.
        common.put("callTime", String.valueOf(System.currentTimeMillis()));
        common.put("cpAppVersion", HianalyticsInfoHelper.getCpAppVersion(context.getApplicationContext()));
        // statusCode goes out as the text of SUCCEEDED (0) or FAILED (1), separate from result, a
        // detail-code string that defaults to "0".
        common.put("statusCode", String.valueOf(statusCode));
        common.put("result", result);
        common.put("apiName", apiName);
        // module and interfaceType have no default, so an event that never sets them puts null
        // values under these keys.
        common.put("module", module);
        common.put("interfaceType", interfaceType);

        common.put("sdkName", HianalyticsConstants.KIT_SERVICE);
        common.put("isFullSdk", "Y");
        // Any sdk type other than HA_UISDK, null included, is reported as sdk.
        if (HianalyticsVariables.getSdkType() == HianalyticsConstants.HaSdkType.HA_UISDK) {
            common.put("sdkType", "uisdk");
        } else {
            common.put("sdkType", "sdk");
        }
        return common;
    }

    /**
     * Get all data that need to be collected
     *
     * @return Data that need to be collected
     */
    public abstract LinkedHashMap<String, String> getCustomizedData();
}
