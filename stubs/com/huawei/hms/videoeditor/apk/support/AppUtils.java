// Stand-in for the account SDK's app helpers (an ID sign-in SDK class, renamed here).
package com.huawei.hms.videoeditor.apk.support;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class AppUtils {
    private static final String HMS_PACKAGE_NAME = "com.huawei.hwid";

    private AppUtils() {
    }

    /**
     * The version code of the installed HMS Core, or "" where it is not installed.
     */
    public static String getHmsVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(HMS_PACKAGE_NAME, 0);
            return String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
