/*
 * Reports the current language and region as strings and flags, for callers that pick localized
 * content or layout direction. Most methods read the locale from the application resources
 * configuration reached through AIApplication. getLanguage and getCountry read the JVM default
 * Locale instead, so the two groups can disagree when those locales differ. The private helpers
 * emptyIfBlank, isEmpty and cutString normalise locale parts before they are joined: they turn
 * null into an empty string and, for getI18N, clip language and country to two characters.
 * getLanguageI18N alone also asks GrsApp for the issue country and maps it to a fixed
 * language-region code.
 */
package com.huawei.hms.audioeditor.common.utils;

import android.content.res.Resources;

import com.huawei.hms.videoeditor.ai.common.AIApplication;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.framework.network.grs.GrsApp;

import java.util.HashMap;
import java.util.Locale;

@KeepOriginal
public final class LanguageUtils {
    private static final String ARABIC_LANGUAGE = "ar";

    private static final String CHINESE_LANGUAGE = "zh";

    private static final int CUT_STRING_NUMBER = 2;

    public static final String EMPTY = "";

    private static final String EN_LANGUAGE = "en";

    private static final String FARSI_LANGUAGE = "fa";

    private static final String IW_LANGUAGE = "iw";

    /**
     * Joiner placed after the language and after the script in getLanguageScript and getWholeI18N.
     * StringBuilder.append(char) adds it as one character, not as its numeric value.
     */
    private static final char JOINT_CENTER_LINE = 45;

    /**
     * Joiner between language and country in getI18N. Because the left operand of + there is a
     * String, it is appended as a character rather than as the number.
     */
    private static final char JOINT_UNDERLINE = 95;

    private static final String TAG = "LanguageUtils";

    private static final String UG_LANGUAGE = "ug";

    private static final String URDU_LANGUAGE = "ur";

    private LanguageUtils() {
    }

    /**
     * Returns str unchanged when it is null or empty, and also when the indices fall outside it,
     * so callers never get an exception. For example, cutString("en", 0, 3) gives "en" back
     * instead of throwing StringIndexOutOfBoundsException.
     */
    private static String cutString(String str, int start, int end) {
        if (isEmpty(str)) {
            return str;
        }
        try {
            return str.substring(start, end);
        } catch (IndexOutOfBoundsException unused) {
            return str;
        }
    }

    /**
     * Maps null to EMPTY and otherwise trims surrounding whitespace, so an all-space value also
     * becomes empty and is then skipped by the isEmpty checks in the joining methods.
     */
    private static String emptyIfBlank(String str) {
        if (str == null) {
            return EMPTY;
        }
        return str.trim();
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    /**
     * Builds language, JOINT_UNDERLINE, country from the resources locale, each part clipped to
     * two characters and trimmed; language "zh" with country "CN" yields zh, the joiner, then CN.
     * The joiner is always added, so a locale without a country ends with it, and a locale with
     * neither part returns only the joiner.
     */
    public static String getI18N() {
        Locale locale = getResources().getConfiguration().locale;
        return getLocaleLanguage(locale) + JOINT_UNDERLINE + getLocaleCountry(locale);
    }

    /**
     * Returns a lowercase language-region code, chosen one of two ways. When GrsApp reports the
     * issue country CN, the resources locale tag decides and never yields null. For any other
     * issue country the fixed table below is used, and an unlisted or null country code yields
     * null, so callers must handle a null result.
     */
    @KeepOriginal
    public static String getLanguageI18N() {
        String issueCountryCode =
                GrsApp.getInstance().getIssueCountryCode(AIApplication.getInstance().getAppContext());
        if ("CN".equals(issueCountryCode)) {
            String languageTag = getResources().getConfiguration().locale.toLanguageTag();
            // The exact Taiwan tag is tested before the general zh-Hant prefix; with the order
            // reversed, zh-Hant-TW would return zh-hk.
            if ("zh-Hant-TW".equals(languageTag)) {
                return "zh-tw";
            }
            if (languageTag.startsWith("zh-Hant")) {
                return "zh-hk";
            }
            // These are prefix tests, so a tag such as en-GB also returns en-us, and every tag not
            // matched here falls back to zh-cn.
            return languageTag.startsWith("bo") ? "bo-cn"
                    : languageTag.startsWith(UG_LANGUAGE) ? "ug-cn"
                            : languageTag.startsWith(EN_LANGUAGE) ? "en-us" : "zh-cn";
        }
        // Outside China the language is chosen by the issue country
        HashMap languageByCountry = new HashMap();
        // The map is rebuilt on every call. Keys are uppercase two-letter codes and HashMap
        // lookups are case-sensitive, so only an issue code in the same case matches.
        languageByCountry.put("AO", "pt-pt");
        languageByCountry.put("BH", "ar-eg");
        languageByCountry.put("BJ", "fr-fr");
        languageByCountry.put("BW", "en-gb");
        languageByCountry.put("BI", "fr-fr");
        languageByCountry.put("CM", "fr-fr");
        languageByCountry.put("CF", "fr-fr");
        languageByCountry.put("TD", "fr-fr");
        languageByCountry.put("CI", "fr-fr");
        languageByCountry.put("EG", "ar-eg");
        languageByCountry.put("ET", "am-et");
        languageByCountry.put("GA", "pt-pt");
        languageByCountry.put("GH", "en-us");
        languageByCountry.put("IQ", "ar-eg");
        languageByCountry.put("JO", "ar-eg");
        languageByCountry.put("KE", "sw-tz");
        languageByCountry.put("KW", "ar-eg");
        languageByCountry.put("LB", "ar-eg");
        languageByCountry.put("LY", "ar-eg");
        languageByCountry.put("MG", "fr-fr");
        languageByCountry.put("MW", "sw-tz");
        languageByCountry.put("ML", "fr-fr");
        languageByCountry.put("MA", "ar-eg");
        languageByCountry.put("MZ", "fr-fr");
        languageByCountry.put("NA", "de-de");
        languageByCountry.put("OM", "ar-eg");
        languageByCountry.put("PK", "ur-pk");
        languageByCountry.put("QA", "ar-eg");
        languageByCountry.put("RE", "fr-fr");
        languageByCountry.put("RW", "fr-fr");
        languageByCountry.put("SA", "ar-eg");
        languageByCountry.put("SN", "fr-fr");
        languageByCountry.put("SS", "ar-eg");
        languageByCountry.put("CD", "fr-fr");
        languageByCountry.put("CG", "fr-fr");
        languageByCountry.put("AE", "ar-eg");
        languageByCountry.put("TN", "ar-eg");
        languageByCountry.put("IN", "hi-in");
        languageByCountry.put("BD", "bn-bd");
        languageByCountry.put("BN", "ms-my");
        languageByCountry.put("KH", "km-kh");
        languageByCountry.put("CK", "en-us");
        languageByCountry.put("FJ", "en-us");
        languageByCountry.put("PF", "fr-fr");
        languageByCountry.put("HK", "zh-hk");
        languageByCountry.put("ID", "in-id");
        languageByCountry.put("JP", "ja-jp");
        languageByCountry.put("LA", "lo-la");
        languageByCountry.put("MO", "zh-hk");
        languageByCountry.put("MM", "my-mm");
        languageByCountry.put("NP", "ne-np");
        languageByCountry.put("PG", "en-gb");
        languageByCountry.put("PH", "tl-ph");
        languageByCountry.put("SG", "en-gb");
        languageByCountry.put("SB", "en-gb");
        languageByCountry.put("KR", "ko-kr");
        languageByCountry.put("LK", "si-lk");
        languageByCountry.put("TW", "zh-tw");
        languageByCountry.put("TH", "th-th");
        languageByCountry.put("VN", "vi-vn");
        languageByCountry.put("AR", "es-us");
        languageByCountry.put("BO", "es-us");
        languageByCountry.put("BR", "pt-br");
        languageByCountry.put("CL", "es-us");
        languageByCountry.put("CO", "es-us");
        languageByCountry.put("CR", "es-us");
        languageByCountry.put("DO", "es-us");
        languageByCountry.put("EC", "es-us");
        languageByCountry.put("SV", "es-us");
        languageByCountry.put("GT", "es-us");
        languageByCountry.put("HN", "es-us");
        languageByCountry.put("MX", "es-us");
        languageByCountry.put("NI", "es-us");
        languageByCountry.put("PA", "es-us");
        languageByCountry.put("PY", "es-us");
        languageByCountry.put("PE", "es-us");
        languageByCountry.put("UY", "es-us");
        languageByCountry.put("AM", "ru-ru");
        languageByCountry.put("AZ", "az-az");
        languageByCountry.put("BY", "be-by");
        languageByCountry.put("GE", "ka-ge");
        languageByCountry.put("KZ", "kk-kz");
        languageByCountry.put("KG", "ru-ru");
        languageByCountry.put("MN", "mn-mn");
        languageByCountry.put("TJ", "ru-ru");
        languageByCountry.put("UZ", "uz-uz");
        languageByCountry.put("RU", "ru-ru");
        languageByCountry.put("AL", "el-gr");
        languageByCountry.put("AU", "en-gb");
        languageByCountry.put("AT", "de-de");
        languageByCountry.put("BE", "fr-fr");
        languageByCountry.put("BA", "hr-hr");
        languageByCountry.put("BG", "bg-bg");
        languageByCountry.put("CA", "en-us");
        languageByCountry.put("HR", "hr-hr");
        languageByCountry.put("CY", "el-gr");
        languageByCountry.put("CZ", "cs-cz");
        languageByCountry.put("DK", "da-dk");
        languageByCountry.put("EE", "et-ee");
        languageByCountry.put("FI", "fi-fi");
        languageByCountry.put("FR", "fr-fr");
        languageByCountry.put("DE", "de-de");
        languageByCountry.put("GR", "el-gr");
        languageByCountry.put("HU", "hu-hu");
        languageByCountry.put("IE", "en-gb");
        languageByCountry.put("IL", "iw-il");
        languageByCountry.put("IT", "it-it");
        languageByCountry.put("LV", "lv-lv");
        languageByCountry.put("LT", "lt-lt");
        languageByCountry.put("LU", "de-de");
        languageByCountry.put("MD", "ro-ro");
        languageByCountry.put("ME", "sr-rs");
        languageByCountry.put("NL", "nl-nl");
        languageByCountry.put("NZ", "en-gb");
        languageByCountry.put("MK", "mk-mk");
        languageByCountry.put("NO", "nb-no");
        languageByCountry.put("PL", "pl-pl");
        languageByCountry.put("PT", "pt-pt");
        languageByCountry.put("RO", "ro-ro");
        languageByCountry.put("RS", "sr-rs");
        languageByCountry.put("SK", "sk-sk");
        languageByCountry.put("SI", "sl-si");
        languageByCountry.put("ES", "es-es");
        languageByCountry.put("SE", "sv-se");
        languageByCountry.put("CH", "fr-fr");
        languageByCountry.put("TR", "tr-tr");
        languageByCountry.put("UA", "uk-ua");
        languageByCountry.put("GB", "en-gb");
        languageByCountry.put("US", "en-us");
        // HashMap.get accepts a null key and returns null, so a missing issue country reaches the
        // null return below instead of throwing.
        String language = (String) languageByCountry.get(issueCountryCode);
        if (!isEmpty(language)) {
            return language;
        }
        return null;
    }

    /**
     * Joins the trimmed language and script of the resources locale with JOINT_CENTER_LINE. The
     * joiner follows the language whenever the language is non-empty, so a locale with no script
     * returns the language plus a trailing joiner. A locale with neither part returns an empty
     * string.
     */
    public static String getLanguageScript() {
        Locale locale = getResources().getConfiguration().locale;
        String language = emptyIfBlank(locale.getLanguage());
        String script = emptyIfBlank(locale.getScript());
        StringBuilder sb = new StringBuilder();
        if (!isEmpty(language)) {
            sb.append(language);
            sb.append(JOINT_CENTER_LINE);
        }
        if (!isEmpty(script)) {
            sb.append(script);
        }
        return sb.toString();
    }

    /**
     * Keeps at most the first two characters, so a three-digit region such as 419 becomes 41. The
     * length check means cutString never reaches its out-of-range path here.
     */
    private static String getLocaleCountry(Locale locale) {
        String country = locale.getCountry();
        if (country != null && country.length() > 2) {
            country = cutString(country, 0, 2);
        }
        return emptyIfBlank(country);
    }

    /**
     * Applies the same two-character clipping to the language, so a three-letter code such as fil
     * becomes fi before emptyIfBlank trims it.
     */
    private static String getLocaleLanguage(Locale locale) {
        String language = locale.getLanguage();
        if (language != null && language.length() > 2) {
            language = cutString(language, 0, 2);
        }
        return emptyIfBlank(language);
    }

    /**
     * Appends language, script and country from the resources locale, each trimmed and skipped
     * when empty, with JOINT_CENTER_LINE after the language and after the script. For zh, Hans and
     * CN the result is those three separated by the joiner; with an empty country the string ends
     * in a joiner. The result is logged before it is returned.
     */
    @KeepOriginal
    public static String getWholeI18N() {
        Locale locale = getResources().getConfiguration().locale;
        String language = emptyIfBlank(locale.getLanguage());
        String country = emptyIfBlank(locale.getCountry());
        String script = emptyIfBlank(locale.getScript());
        StringBuilder sb = new StringBuilder();
        if (!isEmpty(language)) {
            sb.append(language);
            sb.append(JOINT_CENTER_LINE);
        }
        if (!isEmpty(script)) {
            sb.append(script);
            sb.append(JOINT_CENTER_LINE);
        }
        if (!isEmpty(country)) {
            sb.append(country);
        }
        SmartLog.i(TAG, sb.toString());
        return sb.toString();
    }

    public static boolean isArabic() {
        return ARABIC_LANGUAGE.equals(getLanguage());
    }

    public static boolean isEn() {
        return EN_LANGUAGE.equals(getLanguage());
    }

    private static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Treats five language codes as right-to-left, read from the JVM default locale through
     * getLanguage rather than from the resources configuration. Any other code, including an empty
     * one, returns false.
     */
    public static boolean isRTL() {
        String language = getLanguage();
        return ARABIC_LANGUAGE.equals(language) || FARSI_LANGUAGE.equals(language) || IW_LANGUAGE.equals(
                language) || URDU_LANGUAGE.equals(language) || UG_LANGUAGE.equals(language);
    }

    public static boolean isUrdu() {
        return URDU_LANGUAGE.equals(getLanguage());
    }

    public static boolean isZh() {
        return CHINESE_LANGUAGE.equals(getLanguage());
    }

    /**
     * Reads Locale.getDefault; isArabic, isEn, isRTL, isUrdu and isZh all depend on this value.
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Returns the same resources-configuration locale that getI18N, getLanguageScript and
     * getWholeI18N read.
     */
    public static Locale getLocale() {
        return getResources().getConfiguration().locale;
    }

    /**
     * Every resources-based method goes through here, so AIApplication must already hold an
     * application context when any of them is called.
     */
    private static Resources getResources() {
        return AIApplication.getInstance().getAppContext().getResources();
    }
}
