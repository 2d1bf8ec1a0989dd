/*
 * Static helpers that test whether a package is installed and open the app market's detail page
 * for a given package. jumpToAppMarketForUpdate first calls checkAppInstalled on the market
 * package, then sends an intent aimed at it.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.hwmusic;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

public class HwMusicPackageUtil {
    private static final String APP_PACKAGENAME = "APP_PACKAGENAME";
    private static final String APP_MARKET_PACKAGE_NAME = "com.huawei.appmarket";
    private static final String APP_MARKET_APP_DETAIL_ACTION = "com.huawei.appmarket.intent.action.AppDetail";

    private static final String TAG = "PackageUtil";

    /**
     * Returns true only when PackageManager.getPackageInfo succeeds. A null context or empty name
     * gives false without any lookup. A missing package (NameNotFoundException) or any
     * RuntimeException from the lookup is logged and gives false.
     */
    public static boolean checkAppInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }

        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            SmartLog.e(TAG, "get versionCode failed.");
            return false;
        }
    }

    private HwMusicPackageUtil() {
    }

    public static void jumpToAppMarketForUpdate(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            SmartLog.e(TAG, "goToAppMarket: paramaters are null.");
            return;
        }

        try {
            boolean isAppMarketInstalled = checkAppInstalled(context, APP_MARKET_PACKAGE_NAME);
            // With no app market installed, the method returns silently and nothing is logged.
            if (!isAppMarketInstalled) {
                return;
            }
            try {
                Intent intent = new Intent();
                intent.setAction(APP_MARKET_APP_DETAIL_ACTION);
                try {
                    // If setPackage throws, the error is logged and the intent is still sent, with
                    // only its action set.
                    intent.setPackage(APP_MARKET_PACKAGE_NAME);
                } catch (IllegalArgumentException e) {
                    SmartLog.w(TAG, "jumpToAppMarketForUpdate setPackage error ", e);
                }
                Bundle bundle = new Bundle();
                // The target package travels in the extras under the key APP_PACKAGENAME.
                bundle.putString(APP_PACKAGENAME, packageName);
                intent.putExtras(bundle);
                context.startActivity(intent);
            } catch (ActivityNotFoundException exception) {
                SmartLog.e(TAG, "no appmarket", exception);
            }
        } catch (ActivityNotFoundException e) {
            SmartLog.e(TAG, "jumpToAppMarketForUpdate ActivityNotFoundException happens.", e);
        } catch (Exception e) {
            SmartLog.e(TAG, "jumpToAppMarketForUpdate exception happens.", e);
        }
    }
}
