package com.huawei.hms.audioeditor.sdk.hianalytics;

/**
 * How the audio kit is packaged in this app, as reported with its analytics events: the plain SDK.
 */
public final class HianalyticsVariables {
    private static final HianalyticsConstants.HaSdkType SDK_TYPE = HianalyticsConstants.HaSdkType.HA_SDK;

    private HianalyticsVariables() {
    }

    public static HianalyticsConstants.HaSdkType getSdkType() {
        return SDK_TYPE;
    }
}
