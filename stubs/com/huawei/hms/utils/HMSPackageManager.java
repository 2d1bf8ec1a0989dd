// Stand-in for the mobile services' package lookup (com.huawei.hms.utils.HMSPackageManager): names the services'
// package, which is not installed here.
package com.huawei.hms.utils;

import android.content.Context;

public final class HMSPackageManager {
    private static final HMSPackageManager INSTANCE = new HMSPackageManager();

    private HMSPackageManager() {
    }

    public static HMSPackageManager getInstance(Context context) {
        return INSTANCE;
    }

    public String getHMSPackageName() {
        return "com.huawei.hwid";
    }
}
