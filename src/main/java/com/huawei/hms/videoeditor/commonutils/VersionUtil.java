package com.huawei.hms.videoeditor.commonutils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.content.pm.PackageInfoCompat;

/**
 * The app's own version and dotted version comparison.
 */
public final class VersionUtil {
    private static final String TAG = "VersionUtil";

    /**
     * Left-to-right mark, so right-to-left layouts keep the dotted number in order.
     */
    private static final String LTR_MARK = "\u200E";

    private VersionUtil() {
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            SmartLog.e(TAG, "package not found");
            return null;
        }
    }

    public static long packageCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0L : PackageInfoCompat.getLongVersionCode(info);
    }

    public static String versionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * The version name as it must show in any language.
     */
    public static String versionNameNoTranslate(Context context) {
        return LTR_MARK + versionName(context);
    }

    /**
     * 1 when the first dotted version is newer, -1 when it is older, 0 when they are equal. Missing
     * or non-numeric parts count as 0.
     */
    public static int compareVersion(String first, String second) {
        String[] firstParts = first == null ? new String[0] : first.split("\\.");
        String[] secondParts = second == null ? new String[0] : second.split("\\.");
        int length = Math.max(firstParts.length, secondParts.length);
        for (int i = 0; i < length; i++) {
            long firstValue = i < firstParts.length ? MathUtils.parseLong(firstParts[i], 0L) : 0L;
            long secondValue = i < secondParts.length ? MathUtils.parseLong(secondParts[i], 0L) : 0L;
            if (firstValue != secondValue) {
                return firstValue > secondValue ? 1 : -1;
            }
        }
        return 0;
    }
}
