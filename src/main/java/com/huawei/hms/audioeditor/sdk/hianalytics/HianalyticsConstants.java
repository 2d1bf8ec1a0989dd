package com.huawei.hms.audioeditor.sdk.hianalytics;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * common constant value base on hianalytics
 */
@KeepOriginal
public class HianalyticsConstants {
    /**
     * Default device category
     */
    public static final String DEFAULT_DEVICE_CATEGORY = "phone";

    /**
     * service id of audioeditor sdk
     */
    public static final String KIT_SERVICE = "AudioEditorKit";

    /**
     * action type
     */
    public static final int ACTION_DOWNLOAD = 1;
    public static final int ACTION_USE = 2;

    /**
     * hasdk event
     */
    public static final String HASDK_EVENT_ID = "60000";

    /**
     * result detail codes
     */
    public static final String RESULT_DETAIL_ERR = "90000";
    public static final String RESULT_DETAIL_CANCEL = "90001";
    /**
     * Stream engine events report SUCCEEDED only when the result detail equals this value; any
     * other detail maps to FAILED.
     */
    public static final String RESULT_DETAIL_NONE = "0";

    /**
     * INTERFACE_TYPE
     */
    public static final String INTERFACE_TYPE_FILE = "file";
    public static final String INTERFACE_TYPE_STREAM = "stream";
    public static final String INTERFACE_TYPE_BASE = "base";

    /**
     * hasdk type, use as sdk_type
     */
    @KeepOriginal
    public enum HaSdkType {
        /**
         * sdk type
         */
        HA_SDK,
        /**
         * Only HA_UISDK reports sdkType "uisdk"; any other value, including null, reports "sdk".
         */
        HA_UISDK
    }
}
