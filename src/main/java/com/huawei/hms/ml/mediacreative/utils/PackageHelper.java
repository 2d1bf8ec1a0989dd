package com.huawei.hms.ml.mediacreative.utils;

import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;

public class PackageHelper {
    private static final String SP_NAME = "com.huawei.videoeditor.appInstall";
    private static final String SP_INSTALL_APPID = "appid";

    /**
     * Checks whether a different app id than the current one was stored, meaning an install over an older package.
     *
     * @return true if an install over another package was detected
     */
    public static boolean isOverInstall() {
        SharedPreferenceUtil sharedPreferenceUtil = SharedPreferenceUtil.get(SP_NAME);
        if (sharedPreferenceUtil == null) {
            return false;
        }
        String isAlreadyFirstInstall = sharedPreferenceUtil.getString(SP_INSTALL_APPID, "0");
        if ("<APP_ID>".equals(isAlreadyFirstInstall)) {
            return false;
        } else if (isAlreadyFirstInstall.equals("0")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * set user to complete the maninstallation
     *
     */
    public static void setOverInstallState() {
        SharedPreferenceUtil sharedPreferenceUtil = SharedPreferenceUtil.get(SP_NAME);
        if (sharedPreferenceUtil == null) {
            return;
        }
        sharedPreferenceUtil.put(SP_INSTALL_APPID, "<APP_ID>");
    }

}
