/*
 * Builds the user-agreement and privacy-statement URLs used by the terms screens, and maps the
 * device region code to the code parameter in those URLs. Both URL getters follow one path. They
 * take the cached private-URL domain and fall back to a synchronous query when it is empty. They
 * then append the page path, the mapped region, the branch/version suffix and the current i18n
 * language tag. The TERMS_*_JUMP values are the jump types the welcome screen attaches to its
 * clickable links.
 */
package com.huawei.hms.ml.mediacreative.model.terms;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.ml.mediacreative.utils.CountryUtils;
import com.huawei.hms.videoeditor.commonutils.LanguageUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.common.grs.PetalGrsManager;

/**
 * Terms Constant
 */
public class TermsConstant {

    public static final String TAG = "TermsConstant";

    // jump to the PrivacyAgreement
    public static final int TERMS_PRIVACY_JUMP = 1;

    // jump to the UserAgreement
    public static final int TERMS_USER_JUMP = 0;

    /**
     * Each page prefix ends in code= so the mapped region follows directly, and each suffix ends
     * in language= so the language tag comes last.
     */
    public static final String ABOUT_USER = "/legal/petal-clip/terms.htm?code=";
    public static final String ABOUT_USER_LANGUAGE = "&branchid=0&version=20210715&language=";
    public static final String ABOUT_PRIVACY = "/legal/petal-clip/privacy-statement.htm?code=";
    public static final String ABOUT_PRIVACY_LANGUAGE = "&branchid=0&version=20210715&language=";

    /**
     * get privacy statement url
     *
     * @param context context
     * @return url String
     */
    public static String getAboutPrivacy(Context context) {
        // A null context yields an empty string instead of a partial URL.
        if (context == null) {
            SmartLog.e(TAG, "input context is null");
            return "";
        }
        String PrivateUrlDomain = PetalGrsManager.getInstance(context).getPrivateUrls();
        // TextUtils.isEmpty covers both null and "", so either one triggers syncQueryPrivateUrls.
        if (TextUtils.isEmpty(PrivateUrlDomain)) {
            PrivateUrlDomain = PetalGrsManager.getInstance(context).syncQueryPrivateUrls();
        }
        // Example: region code DR3 gives domain + ABOUT_PRIVACY + "EU" + ABOUT_PRIVACY_LANGUAGE +
        // language tag.
        return new StringBuilder(PrivateUrlDomain + ABOUT_PRIVACY)
            .append(getRegionForPrivate(context))
            .append(ABOUT_PRIVACY_LANGUAGE)
            .append(LanguageUtils.getLanguageI18N())
            .toString();
    }

    /**
     * get user agreement url
     *
     * @param context context
     * @return url String
     */
    public static String getAboutUser(Context context) {
        if (context == null) {
            SmartLog.e(TAG, "input context is null");
            return "";
        }
        String PrivateUrlDomain = PetalGrsManager.getInstance(context).getPrivateUrls();
        if (TextUtils.isEmpty(PrivateUrlDomain)) {
            PrivateUrlDomain = PetalGrsManager.getInstance(context).syncQueryPrivateUrls();
        }
        return new StringBuilder(PrivateUrlDomain + ABOUT_USER)
            .append(getRegionForPrivate(context))
            .append(ABOUT_USER_LANGUAGE)
            .append(LanguageUtils.getLanguageI18N())
            .toString();
    }

    /**
     * gets region code for privacy used.
     *
     * @param context context
     * @return region code.
     */
    public static String getRegionForPrivate(Context context) {
        String region;
        switch (CountryUtils.getRegionCode(context)) {
            case "DR1":
                region = "CN";
                break;
            case "DR2":
                region = "AALA";
                break;
            case "DR3":
                region = "EU";
                break;
            case "DR4":
                region = "RU";
                break;
            // Any other code, including an empty one, maps to "", which leaves code= without a
            // value in both URLs.
            default:
                region = "";
                break;
        }
        return region;
    }
}
