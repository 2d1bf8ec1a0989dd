/*
 * Static pass-through that hands its four string arguments, in the same order and unchanged, to
 * HianalyticsEvent11005.postEvent.
 */
package com.huawei.hms.videoeditor.sdk.hianalytics;

import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent11005;
import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

/**
 * Dotting tools
 */
@KeepOriginal
public class DottingUtils {

    public static void postEvent11005(String param1, String param2, String param3, String param4) {
        HianalyticsEvent11005.postEvent(param1, param2, param3, param4);
    }
}
