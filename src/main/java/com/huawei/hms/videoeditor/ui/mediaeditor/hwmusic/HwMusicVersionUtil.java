/*
 * Checks whether the installed music app is compatible by reading its manifest metadata, and reads
 * its version name. Both methods look up the package through HwMusicPackageInfo. Lookup failures
 * are logged and become false or an empty string, not exceptions.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.hwmusic;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

class HwMusicVersionUtil {

    /**
     * the external hwMusic app supports hw video editor which should add below meta name-data in its manifest.xml.
     * <!-- 背景音乐是否支持导入标识 -->
     * <meta-data android:name="supportImportMusic"
     * android:value="1"/>
     */
    private static final String HW_MUSIC_META_KEY = "supportImportMusic";

    private static final String TAG = "VersionUtil";

    /**
     * 判断HWMusic 版本是否合法
     */
    public static boolean isHwMusicValid(Context context) {
        if (context == null) {
            return false;
        }
        // Compatible only when the integer metadata equals exactly 1.
        return isExternalMetaDataVersionValid(context, HwMusicPackageInfo.getInstance(context).getPackageName(),
            HW_MUSIC_META_KEY, 1);
    }

    /**
     * 获取 外部应用—HwMusic 的版本号信息
     */
    public static String getHWMusicVersion(Context context) {
        // Returned unchanged when the package is missing or the lookup throws.
        String versionName = "";
        try {
            String packageName = HwMusicPackageInfo.getInstance(context).getPackageName();
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo =
                packageManager.getPackageInfo(packageName, 16384);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            SmartLog.e(TAG, e.getMessage());
        }

        return versionName;
    }

    private static boolean isExternalMetaDataVersionValid(Context context, String pkgName, String key,
        int version) {

        // MIN_VALUE stays when there is no metadata bundle and can never match the required
        // version; Bundle.getInt gives 0 for a missing or non-int key, which also fails.
        int metaDataVersion = Integer.MIN_VALUE;
        try {
            ApplicationInfo appInfo = null;
            PackageManager packageManager = context.getPackageManager();
            appInfo = packageManager.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                try {
                    metaDataVersion = appInfo.metaData.getInt(key);
                } catch (NumberFormatException e) {
                    SmartLog.e(TAG, "NumberFormatException happens.");
                }
            }

        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            SmartLog.e(TAG, "Exception", e.getMessage());
        }

        // Exact match rather than a minimum: a value of 2 is rejected just like 0.
        return metaDataVersion == version;
    }

}
