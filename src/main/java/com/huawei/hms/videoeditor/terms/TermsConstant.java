/*
 * Builds web addresses for legal and information pages and supplies the preference keys used to
 * cache terms signing state. Each method that takes a context first turns a null one into a log
 * entry and an empty string. All but getAboutDeveloperCreator then join a domain looked up by
 * name, a fixed path, a region from getRegionForPrivate and version and language parameters.
 * getShowVersion reads a code's cached signed version from the SP_TERMS_NAME store under the key
 * from getCacheSignVersionKey, or falls back to a built-in default. All members are static and
 * hold no mutable state.
 */
package com.huawei.hms.videoeditor.terms;

import android.content.Context;

import com.huawei.hms.videoeditor.commonutils.LanguageUtils;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.terms.privacy.web.LocalParamsManager;
import com.huawei.videoeditor.ha.grs.GrsForAppManager;
import com.huawei.videoeditor.member.utils.CountryWebUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * terms constant
 *
 */
public class TermsConstant {
    /**
     * Log tag for the null-context errors reported by the URL builders.
     */
    private static final String TAG = "TermsConstant";

    /**
     * terms user jump
     */
    public static final int TERMS_USER_JUMP = 0;

    /**
     * terms privacy jump
     */
    public static final int TERMS_PRIVACY_JUMP = 1;

    /**
     * terms creator jump
     */
    public static final int TERMS_CREATOR_JUMP = 2;

    /**
     * terms pay jump
     */
    public static final int TERMS_PAY_JUMP = 4;

    /**
     * terms user info jump
     */
    public static final int TERMS_USER_INFO_JUMP = 5;

    /**
     * terms update jump
     */
    public static final int TERMS_UPDATE_JUMP = 6;

    /**
     * open source jump
     */
    public static final int TYPE_OPEN_SOURCE_JUMP = 7;

    /**
     * terms developer jump
     */
    public static final int TERMS_CREATOR_DEVELOPER_JUMP = 8;

    /**
     * terms added service jump
     */
    public static final int TERMS_ADDED_SERVICES_JUMP = 9;

    /**
     * sdk list jump
     */
    public static final int TERMS_SDK_LIST_JUMP = 10;

    /**
     * icp jump
     */
    public static final int TERMS_ICP_JUMP = 11;

    /**
     * terms署名版本缓存
     */
    public static final String TERMS_SIGN_VERSION_CACHE = "termsSignVersionCache";

    /**
     * 本地towa签署状态记录
     */
    public static final String TERMS_LOCAL_SIGN_RECORD = "termsLocalSignedRecord";

    /**
     * 记录本地是否需要签署
     */
    public static final String TERMS_NEED_SIGN_CACHE = "termsNeedSignCache";


    /**
     * terms local cfg name
     */
    public static final String SP_TERMS_NAME = "com.huawei.hms.sp_terms_save";
    /**
     * towa signed
     */
    public static final String TERMS_FIRST_FLAG = "ServerFirstOpen";
    /**
     * terms stop local
     */
    public static final String TERMS_STOP_SERVER = "termsStopServer";

    /**
     * terms user code
     */
    public static final int CODE_USER = 457;

    /**
     * terms privacy code
     */
    public static final int CODE_PRIVACY = 10218;

    /**
     * terms creator code
     */
    public static final int CODE_CREATORS = 525;

    /**
     * terms creator register
     */
    public static final int CODE_CREATORS_2B_SHOW = 1244;

    /**
     * info mode user
     */
    public static final int MODE_USER = 0;

    /**
     * info mode creator
     */
    public static final int MODE_CREATOR = 1;

    /**
     * aboutDefaultBranchId
     */
    public static final String ABOUT_DEFAULT_BRANCHID = "0";


    /**
     * aboutUserBaseUrl
     */
    public static final String ABOUT_USER = "/legal/petal-clip/terms.htm?code=";

    /**
     * aboutPrivacyBaseUrl
     */
    public static final String ABOUT_PRIVACY = "/terms/scope/huawei/petal-clip/privacy-statement.htm?code=";

    /**
     * aboutCreatorBaseUrl
     */
    public static final String ABOUT_CREATOR = "/agreementservice/developer/agreement.html?agrType=";

    /**
     * aboutUserInfoBaseUrl
     */
    public static final String ABOUT_USER_INFO = "/legal/petal-clip/privacy-statement.htm?code=";


    /**
     * aboutUpdateBaseUrl
     */
    public static final String ABOUT_UPDATE = "/legal/petal-clip/change.htm?code=";

    /**
     * aboutUserDefaultVersion
     */
    public static final Long ABOUT_USER_DEFAULT_VERSION = 20250523L;

    /**
     * aboutPrivacyDefaultVersion
     */
    public static final Long ABOUT_PRIVACY_DEFAULT_VERSION = ABOUT_USER_DEFAULT_VERSION;

    /**
     * aboutUserInfoDefaultVersion
     */
    public static final Long ABOUT_USER_INFO_DEFAULT_VERSION = ABOUT_PRIVACY_DEFAULT_VERSION;

    /**
     * aboutSDKInfoDefaultVersion
     */
    public static final Long ABOUT_SDK_DEFAULT_VERSION = ABOUT_USER_INFO_DEFAULT_VERSION;

    /**
     * aboutUpdateInfoDefaultVersion
     */
    public static final Long ABOUT_UPDATE_DEFAULT_VERSION = ABOUT_SDK_DEFAULT_VERSION;




    /**
     * aboutCreatorDefaultVersion2B
     */
    public static final Long ABOUT_CREATOR_DEFAULT_VERSION_2B = 2022020701L;

    /**
     * aboutCreatorDefaultVersion
     */
    public static final Long ABOUT_CREATOR_DEFAULT_VERSION = 20220115L;


    /**
     * aboutUserInfoLanguage
     */
    public static final String ABOUT_USER_INFO_LANGUAGE = "&branchid=" + ABOUT_DEFAULT_BRANCHID + "&version="
            + ABOUT_UPDATE_DEFAULT_VERSION + "&contenttag=di&language=";

    /**
     * aboutUpdateLanguage
     */
    public static final String ABOUT_UPDATE_LANGUAGE = "&branchid=" + ABOUT_DEFAULT_BRANCHID + "&version="
            + ABOUT_UPDATE_DEFAULT_VERSION + "&language=";


    /**
     * aboutSDKInfoLanguage
     */
    public static final String ABOUT_SDK_INFO_LANGUAGE = "&branchid=" + ABOUT_DEFAULT_BRANCHID + "&version="
            + ABOUT_UPDATE_DEFAULT_VERSION + "&contenttag=3rdsdk&language=";

    /**
     * 创作者协议2B
     * @param context context
     * @return aboutCreator
     */
    public static String getAboutCreator(Context context) {
        // The region lookup below needs the context, so a null one ends the method early with an
        // empty string instead of a partial URL.
        if (context == null) {
            SmartLog.e(TAG, "input context is null");
            return "";
        }

        // Joins the domain looked up under TmsSignUrl, the creator agreement path, code
        // CODE_CREATORS_2B_SHOW, the region, the fixed version ABOUT_CREATOR_DEFAULT_VERSION_2B
        // and a fixed language. Unlike the other builders, the language never follows the country
        // code and the version is never read from the cache.
        return GrsForAppManager.getInstance().getDomainByName("TmsSignUrl")
                + ABOUT_CREATOR
                + CODE_CREATORS_2B_SHOW
                + "&country="
                + getRegionForPrivate(context)
                + "&version="
                + ABOUT_CREATOR_DEFAULT_VERSION_2B
                + "&language="
                + "zh_cn";
    }

    /**
     * 创作者协议2C
     * @param context context
     * @return url
     */
    public static String getAboutDeveloperCreator(Context context) {
        if (context == null) {
            SmartLog.e(TAG, "input context is null");
            return "";
        }
        // The address is the LocalParamsManager developer URL plus a fixed document path; no
        // region, version or language is appended.
        return LocalParamsManager.getHuaweiDeveloperUrl(context) + "/consumer/cn/doc/start/agreement-0000001052728169";
    }

    /**
     * 支付协议
     * @param context context
     * @return aboutPayUrl
     */
    public static String getAboutPay(Context context) {
        if (context == null) {
            SmartLog.e(TAG, "input context is null");
            return "";
        }
        // Uses the user agreement path with the region, branch id, the version cached for
        // CODE_USER from getShowVersion, and a language derived from the country code.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder
                .append(GrsForAppManager.getInstance().getDomainByName("PrivateUrl"))
                .append(ABOUT_USER)
                .append(getRegionForPrivate(context))
                .append("&branchid=")
                .append(ABOUT_DEFAULT_BRANCHID)
                .append("&version=")
                .append(getShowVersion(CODE_USER))
                .append("&language=")
                .append(LanguageUtils.getLanguageI18N(CountryWebUtils.getCountryCode(context)));
        return stringBuilder.toString();
    }

    /**
     * The user agreement page, in the version cached for CODE_USER.
     *
     * @param context context
     * @return aboutUserUrl
     */
    public static String getAboutUser(Context context) {
        if (context == null) {
            SmartLog.e(TAG, "input context is null");
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        // The version comes from getShowVersion(CODE_USER), so once a version is stored under
        // termsSignVersionCache457 the link uses it; until then it uses
        // ABOUT_USER_DEFAULT_VERSION.
        stringBuilder
                .append(GrsForAppManager.getInstance().getDomainByName("PrivateUrl"))
                .append(ABOUT_USER)
                .append(getRegionForPrivate(context))
                .append("&branchid=")
                .append(ABOUT_DEFAULT_BRANCHID)
                .append("&version=")
                .append(getShowVersion(CODE_USER))
                .append("&language=")
                .append(LanguageUtils.getLanguageI18N(CountryWebUtils.getCountryCode(context)));
        return stringBuilder.toString();
    }

    /**
     * 隐私权政策
     * @param context context
     * @return aboutPrivacyRrl
     */
    public static String getAboutPrivacy(Context context) {
        if (context == null) {
            SmartLog.e(TAG, "input context is null");
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        // Same layout as getAboutUser, but with the privacy path and the version cached for
        // CODE_PRIVACY, which is read under key termsSignVersionCache10218.
        stringBuilder
                .append(GrsForAppManager.getInstance().getDomainByName("PrivateUrl"))
                .append(ABOUT_PRIVACY)
                .append(getRegionForPrivate(context))
                .append("&branchid=")
                .append(ABOUT_DEFAULT_BRANCHID)
                .append("&version=")
                .append(getShowVersion(CODE_PRIVACY))
                .append("&language=")
                .append(LanguageUtils.getLanguageI18N(CountryWebUtils.getCountryCode(context)));

        return stringBuilder.toString();
    }

    /**
     * 更新说明
     * @param context context
     * @return aboutUpdateUrl
     */
    public static String getAboutUpdate(Context context) {
        if (context == null) {
            SmartLog.e(TAG, "input context is null");
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        // ABOUT_UPDATE_LANGUAGE already carries the branch id and version, so this URL always uses
        // the fixed ABOUT_UPDATE_DEFAULT_VERSION rather than a cached signed version; only the
        // language is appended after it.
        stringBuilder
                .append(GrsForAppManager.getInstance().getDomainByName("PrivateUrl"))
                .append(ABOUT_UPDATE)
                .append(getRegionForPrivate(context))
                .append(ABOUT_UPDATE_LANGUAGE)
                .append(LanguageUtils.getLanguageI18N(CountryWebUtils.getCountryCode(context)));

        return stringBuilder.toString();
    }

    /**
     * 个人信息列表
     * @param context context
     * @return aboutUserInfoUrl
     */
    public static String getUserInfo(Context context) {
        if (context == null) {
            SmartLog.e(TAG, "input context is null");
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        // ABOUT_USER_INFO_LANGUAGE supplies the branch id, the fixed version and a content tag,
        // leaving only the language to append.
        stringBuilder
                .append(GrsForAppManager.getInstance().getDomainByName("PrivateUrl"))
                .append(ABOUT_USER_INFO)
                .append(getRegionForPrivate(context))
                .append(ABOUT_USER_INFO_LANGUAGE)
                .append(LanguageUtils.getLanguageI18N(CountryWebUtils.getCountryCode(context)));
        return stringBuilder.toString();
    }

    /**
     * SDK信息列表
     * @param context context
     * @return getSDKInfo
     */
    public static String getSDKInfo(Context context) {
        if (context == null) {
            SmartLog.e(TAG, "input context is null");
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        // Uses the same page path as ABOUT_USER_INFO but appends ABOUT_SDK_INFO_LANGUAGE, whose
        // content tag differs from the user info one.
        stringBuilder
                .append(GrsForAppManager.getInstance().getDomainByName("PrivateUrl"))
                .append("/legal/petal-clip/privacy-statement.htm?code=")
                .append(getRegionForPrivate(context))
                .append(ABOUT_SDK_INFO_LANGUAGE)
                .append(LanguageUtils.getLanguageI18N(CountryWebUtils.getCountryCode(context)));
        return stringBuilder.toString();
    }


    /**
     * ICP备案
     * @return icpUrl
     */
    public static String getICPUrl() {
        // Needs no context and adds nothing to the looked-up domain, so it returns whatever the
        // lookup for IcpUrl yields.
        return GrsForAppManager.getInstance().getDomainByName("IcpUrl");
    }


    /**
     * 获取协议版本号
     * @param code code
     * @return 版本号
     */
    public static long getShowVersion(int code) {
        // Only the three signable terms codes read the preference cache, each with its own key and
        // default. Example: getShowVersion(CODE_CREATORS) reads key termsSignVersionCache525 and
        // yields ABOUT_CREATOR_DEFAULT_VERSION when nothing is stored.
        switch (code) {
            case CODE_USER:
                return SharedPreferenceUtil.get(SP_TERMS_NAME).getLong(getCacheSignVersionKey(code),
                    TermsConstant.ABOUT_USER_DEFAULT_VERSION);
            case CODE_PRIVACY:
                return SharedPreferenceUtil.get(SP_TERMS_NAME).getLong(getCacheSignVersionKey(code),
                    TermsConstant.ABOUT_PRIVACY_DEFAULT_VERSION);
            case CODE_CREATORS:
                return SharedPreferenceUtil.get(SP_TERMS_NAME).getLong(getCacheSignVersionKey(code),
                    TermsConstant.ABOUT_CREATOR_DEFAULT_VERSION);
            // Any other code, such as CODE_CREATORS_2B_SHOW, skips the cache and returns
            // ABOUT_USER_DEFAULT_VERSION.
            default:
                return ABOUT_USER_DEFAULT_VERSION;
        }
    }

    /**
     * 地区信息
     * @param context context
     * @return 地区码
     */
    public static String getRegionForPrivate(Context context) {
        // Maps the region state string from CountryWebUtils to the value that the URL builders
        // append straight after code= in their paths.
        String regionMode = CountryWebUtils.getRegionCodeState(context);
        // A null or empty state gives an empty region, which leaves the code parameter empty in
        // every URL built from it.
        if (regionMode == null || regionMode.isEmpty()) {
            return "";
        } else {
            // Example: DR3 maps to EU, so getAboutPrivacy puts EU as its code parameter; DR2 maps
            // to AALA.
            switch (regionMode) {
                case "DR1":
                    return "CN";
                case "DR3":
                    return "EU";
                case "DR4":
                    return "RU";
                case "DR2":
                    return "AALA";
                // Any unlisted state string also gives an empty region, the same as null.
                default:
                    return "";
                }
        }
    }

    /**
     * 获取签署版本缓存key
     * @param code code
     * @return String
     */
    public static String getCacheSignVersionKey(int code) {
        // The key is the prefix followed by the decimal code, for example CODE_USER gives
        // termsSignVersionCache457. A signed version must be stored under this exact key for
        // getShowVersion to find it.
        return TERMS_SIGN_VERSION_CACHE + code;
    }

    /**
     * getNeedSignKey
     * @param code code
     * @return key
     */
    public static String getNeedSignKey(int code) {
        // Same pattern with the need-sign prefix, for example CODE_PRIVACY gives
        // termsNeedSignCache10218.
        return TERMS_NEED_SIGN_CACHE + code;
    }

    /**
     * 获取所有协议
     * @return all
     */
    public static List<Integer> getAllTerms() {
        // A new list is built on each call, so callers may modify it. The order is creators,
        // privacy, user, and CODE_CREATORS_2B_SHOW is not included.
        List<Integer> allTerm = new ArrayList<>();
        allTerm.add(CODE_CREATORS);
        allTerm.add(CODE_PRIVACY);
        allTerm.add(CODE_USER);
        return allTerm;
    }

}
