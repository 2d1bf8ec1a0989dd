/*
 * Turns the country the routing manager reports into a service region code and then into the
 * AGCRoutePolicy used for sign-in. The call chain runs getAGCRoutePolicy, then getRegionCodeState,
 * then getCountryCode. A CN country goes straight to DR1 without asking for the "Region" domain.
 * Any other country uses the manager's "Region" value. A null, empty or unrecognised region is
 * routed to GERMANY.
 */
package com.huawei.videoeditor.member.utils;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.agconnect.AGCRoutePolicy;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.videoeditor.ha.grs.GrsForAppManager;

import java.util.Locale;

public class CountryWebUtils {
    /**
     * 中国用户Region
     */
    public static final String CHINA_KEY_STATE = "DR1";

    /**
     * 亚非国家Region
     */
    public static final String ASIAN_AFRICAN = "DR2";

    /**
     * 欧洲及其他国家Region
     */
    public static final String EUROPE_KEY = "DR3";

    /**
     * 俄罗斯Region
     */
    public static final String RUSSIA_KEY = "DR4";

    /**
     * 中国国家码
     */
    public static final String CN_COUNTRY = "CN";

    /**
     * 未知国家码
     */
    public static final String UNKNOWN_COUNTRY = "UNKNOWN";

    private static final String TAG = "CountryWebUtils";

    /**
     * 获取登录的Route
     */
    public static AGCRoutePolicy getAGCRoutePolicy(Context context) {
        String regionCode = CountryWebUtils.getRegionCodeState(context); // 国家对应的服务大区
        // getRegionCodeState returns null for a null context, an empty region or an unlisted one.
        // A switch on a null String throws NullPointerException, so null is turned into "" and
        // lands in default.
        if (regionCode == null) {
            regionCode = "";
        }
        switch (regionCode) {
            case CHINA_KEY_STATE:
                return AGCRoutePolicy.CHINA;
            case ASIAN_AFRICAN:
                return AGCRoutePolicy.SINGAPORE;
            case EUROPE_KEY:
                return AGCRoutePolicy.GERMANY;
            case RUSSIA_KEY:
                return AGCRoutePolicy.RUSSIA;
            default: // 其它场景设置为AGCRoutePolicy.GERMANY
                return AGCRoutePolicy.GERMANY;
        }
    }

    /**
     * 获取当前GRS SDK识别到的国家代码
     *
     * @param context Application Context
     * @return countryCode
     */
    public static String getCountryCode(Context context) {
        if (context == null) {
            SmartLog.e(TAG, "input context is null");
            return null;
        }
        // Locale.ENGLISH keeps upper-casing independent of the device locale, so a lowercase i
        // does not become a dotted capital under Turkish rules. The literal UNKNOWN is reported as
        // "", so null comes back only for a null context.
        String countryCode = GrsForAppManager.getInstance().getCountryCode(context).toUpperCase(Locale.ENGLISH);
        if (UNKNOWN_COUNTRY.equals(countryCode)) {
            return "";
        }
        return countryCode;
    }

    /**
     * 获取当前GRS SDK的Region
     *
     * @param context Application Context
     */
    public static String getRegionCodeState(Context context) {
        if (context == null) {
            SmartLog.e(TAG, "input context is null");
            return null;
        }
        String countryCode = CountryWebUtils.getCountryCode(context);
        // A CN country needs no region lookup; for example "cn" from the manager is upper-cased to
        // "CN" and returns DR1 directly.
        if (!TextUtils.isEmpty(countryCode) && CN_COUNTRY.equals(countryCode.toUpperCase(Locale.ENGLISH))) {
            return CHINA_KEY_STATE;
        } else {
            // Only the four known region strings pass, compared case-sensitively; any other value,
            // such as "dr2", yields null just like an empty result.
            String regionStr = GrsForAppManager.getInstance().getDomainByName("Region");
            if (!TextUtils.isEmpty(regionStr)) {
                if (regionStr.equals(ASIAN_AFRICAN)) {
                    return ASIAN_AFRICAN;
                } else if (regionStr.equals(CHINA_KEY_STATE)) {
                    return CHINA_KEY_STATE;
                } else if (regionStr.equals(EUROPE_KEY)) {
                    return EUROPE_KEY;
                } else if (regionStr.equals(RUSSIA_KEY)) {
                    return RUSSIA_KEY;
                } else {
                    return null;
                }
            } else {
                SmartLog.e(TAG, "get region failed.");
                return null;
            }
        }
    }
}
