/*
 * Builds the URLs of the member agreement pages and holds the constants they use. getWebUrl looks
 * up the "PrivateUrl" domain through GrsForAppManager and joins it with a page path such as
 * AUTO_CHARGE_PATH. It then appends the region from getRegionForPrivate, the fixed branchid, the
 * sign version cached in the SP_TERMS_NAME preferences under getCacheSignVersionKey(CODE_USER),
 * and a language for the terms type.
 */
package com.huawei.videoeditor.member.view.web;

import android.content.Context;

import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.apk.support.StringFormatter;
import com.huawei.hms.videoeditor.commonutils.LanguageUtils;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.videoeditor.ha.grs.GrsForAppManager;
import com.huawei.videoeditor.member.utils.CountryWebUtils;

//会员网页相关常量及url拼接
public class MemberWebConstant {

    private static final String TAG = "MemberWebConstant";

    //store sign version,use in WebUrl(mine,Privacy Agreement)
    public static final String TERMS_SIGN_VERSION_CACHE = "termsSignVersionCache";

    //agreement page paths
    public static final String AUTO_CHARGE_PATH = "/legal/petal-clip/privacy-statement.htm?code=";
    public static final String MEMBER_AGREEMENT_PATH = "/legal/petal-clip/terms.htm?code=";

    //default request branchid
    public static final String BRANCHID = "0";

    //sp file storing the sign version
    public static final String SP_TERMS_NAME = "sp_terms_save";

    //code used in the sign version cache key
    public static final int CODE_USER = 457;

    /**
     * default sign version value
     */
    public static final String ABOUT_DEFAULT_VERSION = "20210715";
    /**
     * terms or privacy agreement type
     **/
    public static final int AUTO_CHARGE_AGREEMENT_PROPERTY = 1;

    public static final int MEMBER_AGREEMENT_PROPERTY = 0;

    public static String getWebUrl(Context context, String pageUrl, String termsType) {
        if (context == null) {
            SmartLog.e(TAG, "input context is null");
            // Returns an empty string rather than null when there is no context, so callers must
            // test for empty.
            return "";
        }
        //2.domainUrl
        String domainUrl = GrsForAppManager.getInstance()
                .getDomainByName("PrivateUrl");

        StringBuilder psb = LogMessageBuilder2.buildUrl(domainUrl, pageUrl);

        //5.region code
        String regionData = getRegionForPrivate(context);

        // The page paths end in "?code=", so the region string appended here becomes the code
        // value. An unmapped region leaves code blank, giving "code=&branchid=0".
        psb.append(regionData).append("&branchid=").append(BRANCHID);

        //6.sign version
        String version = SharedPreferenceUtil.get(SP_TERMS_NAME).getString(getCacheSignVersionKey(CODE_USER), ABOUT_DEFAULT_VERSION);
        psb.append("&version=").append(version);

        //7.LanguageUtils
        String language = LanguageUtils.getLanguageI18N(termsType);
        psb.append("&language=").append(language);
        return psb.toString();
    }

    public static String getCacheSignVersionKey(int code) {
        // The same key must be used wherever the sign version is written, or getWebUrl will keep
        // reading the default.
        return StringFormatter.format(TERMS_SIGN_VERSION_CACHE, code);
    }
    public static String getRegionForPrivate(Context context) {
        String region = CountryWebUtils.getRegionCodeState(context);
        String privacyRegion;
        // A switch on a String throws NullPointerException if getRegionCodeState returns null.
        switch (region) {
            case "DR1":
                //If it is in China, return private url in China;
                privacyRegion = "CN";
                break;
            case "DR2":
                privacyRegion = "AALA";
                break;
            case "DR3":
                privacyRegion = "EU";
                break;
            case "DR4":
                privacyRegion = "RU";
                break;
            // Any code other than DR1 to DR4 yields an empty region.
            default:
                privacyRegion = "";
                break;
        }
        return privacyRegion;
    }
}
