// Stand-in for the kits' analytics tool (com.huawei.hms.hatool.HmsHiAnalyticsUtils): init is accepted and remembered;
// events and reports go to no one.
package com.huawei.hms.hatool;

import android.content.Context;

import java.util.LinkedHashMap;

public final class HmsHiAnalyticsUtils {
    private static volatile boolean initFlag;

    private HmsHiAnalyticsUtils() {
    }

    public static void init(Context context, boolean isDebug, boolean isUuidEnabled, boolean isUdidEnabled,
        String collectUrl, String appId) {
        initFlag = true;
    }

    public static boolean getInitFlag() {
        return initFlag;
    }

    public static void onEvent(int type, String eventId, LinkedHashMap<String, String> data) {
    }

    public static void onReport() {
    }
}
