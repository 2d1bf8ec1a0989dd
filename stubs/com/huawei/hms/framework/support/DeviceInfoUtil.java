// Stand-in for the mobile services' device kind (com.huawei.hms.framework.support.DeviceInfoUtil): 0 phone, 1 tablet,
// from the screen's smallest width (600dp and up is a tablet).
package com.huawei.hms.framework.support;

import android.content.Context;

public final class DeviceInfoUtil {
    private DeviceInfoUtil() {
    }

    public static int getDeviceFeature(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? 1 : 0;
    }
}
