/*
 * Detects when the country code behind service routing differs from the last known one. On a
 * change, it sends a local broadcast with ACTION_COUNTRY_CHANGED and a countryCode extra. Both
 * checks read the code stored in MemberSPUtils and the code the routing manager reports. Neither
 * check writes the stored code back. initGrsClient pushes one code into three routing components.
 */
package com.huawei.videoeditor.member.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.hms.videoeditor.ai.grs.GrsUtils;
import com.huawei.hms.videoeditor.common.network.http.ability.util.AppContext;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.grs.GrsForKitManager;
import com.huawei.videoeditor.ha.grs.GrsForAppManager;

/**
 * client帮助类，判断国家code是否变化
 */
public class AccountCountryCodeHelp {
    public static final String TAG = "AccountCountryCodeHelp";

    /**
     * 比较国家code的变化
     *
     * @param newCountryCode 新的国家码
     */
    public static boolean compareCountryCode(Context context, String newCountryCode) {
        // 本地存储的国家码
        String localCountryCode = MemberSPUtils.getInstance().getCountryCode();
        // sdk获取到的网络国家码(覆盖安装时，本地存储的国家码可能为空)
        String sdkCountryCode = GrsForAppManager.getInstance().getGrsCountryCode(context);
        // The stored code is the baseline when present; only when it is empty, as after an
        // over-the-top install, is the routing manager's code used instead. Case is ignored, so
        // "cn" against "CN" sends nothing and returns false; true means a broadcast was sent.
        if (TextUtils.isEmpty(localCountryCode)) { // 本地存储的国家码为空时，看sdk的国家码是否发了变化
            if (sdkCountryCode.equalsIgnoreCase(newCountryCode)) {
                return false;
            } else {
                sendCountryChangeReceiver(context, newCountryCode);
                return true;
            }
        } else {
            if (localCountryCode.equalsIgnoreCase(newCountryCode)) {
                return false;
            } else {
                sendCountryChangeReceiver(context, newCountryCode);
                return true;
            }
        }
    }

    /**
     * Hands the same code to the routing client, then to the kit manager and the app manager, all
     * with the application-wide context rather than a caller's.
     */
    public static void initGrsClient(String newCountryCode) {
        SmartLog.i(TAG, "init grs countrycountry " + newCountryCode);
        GrsUtils.initGrsClient(AppContext.getContext(), newCountryCode);
        GrsForKitManager.getInstance().setUserCountry(AppContext.getContext(), newCountryCode);
        GrsForAppManager.getInstance().setUserCountry(AppContext.getContext(), newCountryCode);
    }

    public static boolean logoutCompareCountryCodeChanged(Context context) {
        // 本地存储的国家码
        String localCountryCode = MemberSPUtils.getInstance().getCountryCode();
        // sdk获取到的网络国家码(覆盖安装时，本地存储的国家码可能为空)
        String sdkCountryCode = GrsForAppManager.getInstance().getGrsCountryCode(context);
        // Here the routing manager's code is the new value and the match is case-sensitive; an
        // empty stored code never counts as a change.
        if (!TextUtils.isEmpty(localCountryCode) && !localCountryCode.equals(sdkCountryCode)) {
            sendCountryChangeReceiver(context, sdkCountryCode);
            return true;
        }
        return false;
    }

    private static void sendCountryChangeReceiver(Context context, String newCountryCode) {
        SmartLog.i(TAG, "send countryChanged receiver");
        Intent intent = new Intent();
        // Receivers read the new code from the countryCode extra.
        intent.putExtra("countryCode", newCountryCode);
        intent.setAction(MemberConstant.ACTION_COUNTRY_CHANGED);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
