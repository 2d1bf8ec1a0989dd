/*
 * Derives locale tag strings for the app and tests which language is current. getI18N,
 * getWholeI18N and getLanguageScript read the locale from ResUtils' resource configuration and
 * join its parts with '_' or '-'. getLanguageI18N builds on getWholeI18N: it picks a country code
 * from its argument or from GrsApp, then maps the lowercased tag onto a fixed set of target tags
 * through the shared static languageMap, with prefix fallbacks and "en-us" as the last default.
 * The is* checks instead compare codes from Locale.getDefault(), which need not match the resource
 * locale. getStringToEnglish reads one string resource with the package's Resources briefly
 * switched to English.
 */
package com.huawei.hms.videoeditor.commonutils;

import com.huawei.hms.videoeditor.common.utils.ResUtils;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.huawei.hms.framework.network.grs.GrsApp;
import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.commonutils.app.AppUtilContext;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * LanguageUtils utils class
 *
 */
@KeepOriginal
public final class LanguageUtils
{
    private static final String TAG = "LanguageUtils";

    /**
     * Length limit for language and country codes in getI18N; a longer code such as "fil" is cut
     * down to this many characters.
     */
    private static final int CUT_STRING_NUMBER = 2;

    /**
     * Separator for the tags built by getWholeI18N, getLanguageScript and getLanguageI18N, and the
     * split point when getLanguageI18N breaks a tag back into parts.
     */
    private static final char JOINT_CENTER_LINE = '-';

    /**
     * Separator used only by getI18N, between language and country.
     */
    private static final char JOINT_UNDERLINE = '_';

    private static final String CHINESE_LANGUAGE = "zh";

    /**
     * Compared in getWholeI18N, where it is rewritten to "he", and in isRTL, where the raw
     * default-locale code is checked without any rewrite.
     */
    private static final String IW_LANGUAGE = "iw";

    private static final String UG_LANGUAGE = "ug";

    private static final String EN_LANGUAGE = "en";

    /**
     * Language for which getWholeI18N leaves the country out of the tag.
     */
    private static final String MAI_LANGUAGE = "mai";

    private static final String EN_COUNTRY = "US";

    private static final String DE_LANGUAGE = "de";

    private static final String ES_LANGUAGE = "es";

    private static final String FR_LANGUAGE = "fr";

    private static final String RU_LANGUAGE = "ru";

    private static final String ARABIC_LANGUAGE = "ar";

    private static final String FARSI_LANGUAGE = "fa";

    private static final String URDU_LANGUAGE = "ur";

    /**
     * Normalized tag to target tag table, filled by getLanguageI18N on each call that gets past
     * the CN branch. Keys are lowercase hyphen-joined tags in the shape getWholeI18N produces, and
     * values are the tags returned. Putting the same pairs again leaves the contents unchanged.
     * LinkedHashMap insertion order drives the prefix fallback, so the order of the puts decides
     * which value a prefix match returns.
     */
    private static LinkedHashMap<String, String> languageMap = new LinkedHashMap<>();

    private LanguageUtils()
    {
    }

    /**
     * Returns language and country joined with '_', each limited to CUT_STRING_NUMBER characters
     * by the helpers below. Example: locale en_US gives "en_US"; with no country the result still
     * ends in the separator, e.g. "en_".
     */
    public static String getI18N() {
        Locale locale = ResUtils.getResources().getConfiguration().locale;
        String language = getLocaleLanguage(locale);
        String country = getLocaleCountry(locale);
        return language + JOINT_UNDERLINE + country;
    }

    @KeepOriginal
    public static String getWholeI18N() {
        // Builds a hyphen-joined tag from the resource locale's language, script and country, in
        // that order. Each present part before the country is followed by '-', so a missing
        // country leaves a trailing hyphen: en with no country gives "en-", and zh with script
        // Hant and country TW gives "zh-Hant-TW". Case is kept as the Locale reports it.
        Locale locale = ResUtils.getResources().getConfiguration().locale;
        String language = StringUtil.emptyIfBlank(locale.getLanguage());
        String script = StringUtil.emptyIfBlank(locale.getScript());
        String country = StringUtil.emptyIfBlank(locale.getCountry());
        // These are substring tests, not equality, so any language code containing "iw", "ji" or
        // "in" is replaced as a whole. Java's Locale may report these older codes, and this turns
        // them into "he", "yi" and "id"; getLanguageI18N's map has keys for both forms.
        if (language.contains(IW_LANGUAGE)) {
            language = "he";
        }
        if (language.contains("ji")) {
            language = "yi";
        }
        if (language.contains("in")) {
            language = "id";
        }

        StringBuilder builder = new StringBuilder();
        // Each part is checked on its own, so an empty language with a country present gives just
        // the country, e.g. "US".
        if (!StringUtil.isEmpty(language)) {
            builder.append(language).append(JOINT_CENTER_LINE);
        }
        if (!StringUtil.isEmpty(script)) {
            builder.append(script).append(JOINT_CENTER_LINE);
        }
        // For "mai" the country is dropped even when present, so the tag ends with the hyphen
        // after the language or script, e.g. "mai-".
        if (!MAI_LANGUAGE.equals(language) && !StringUtil.isEmpty(country)) {
            builder.append(country);
        }
        return builder.toString();
    }

    /**
     * Like getWholeI18N but without the country and without the code rewrites: zh with script Hans
     * gives "zh-Hans", en with no script gives "en-", and an empty language and script give "".
     */
    public static String getLanguageScript() {
        Locale locale = ResUtils.getResources().getConfiguration().locale;
        String language = StringUtil.emptyIfBlank(locale.getLanguage());
        String script = StringUtil.emptyIfBlank(locale.getScript());

        StringBuilder builder = new StringBuilder();
        if (!StringUtil.isEmpty(language)) {
            builder.append(language);
            builder.append(JOINT_CENTER_LINE);
        }
        if (!StringUtil.isEmpty(script)) {
            builder.append(script);
        }
        return builder.toString();
    }

    /**
     * Same locale source as the tag builders above, unlike getCountry and getLanguage, which read
     * Locale.getDefault().
     */
    public static Locale getLocale() {
        return ResUtils.getResources().getConfiguration().locale;
    }

    private static String getLocaleCountry(Locale locale) {
        String country = locale.getCountry();
        // Only codes longer than CUT_STRING_NUMBER go through cutString with bounds 0 and 2; a
        // null code skips the cut and goes straight to emptyIfBlank.
        if (country != null && country.length() > CUT_STRING_NUMBER) {
            country = StringUtil.cutString(country, 0, CUT_STRING_NUMBER);
        }
        return StringUtil.emptyIfBlank(country);
    }

    private static String getLocaleLanguage(Locale locale) {
        String language = locale.getLanguage();
        // Same cut as for the country; e.g. "fil" is cut with bounds 0 and 2 before getI18N joins
        // it with the country.
        if (language != null && language.length() > CUT_STRING_NUMBER) {
            language = StringUtil.cutString(language, 0, CUT_STRING_NUMBER);
        }
        return StringUtil.emptyIfBlank(language);
    }

    @KeepOriginal
    public static String getLanguageI18N(String country) {
        // A null or empty argument falls back to the country code GrsApp reports for the app
        // context; any other value is used as given, so a caller can force a branch by passing
        // "CN".
        String grsCode = TextUtils.isEmpty(country) ? GrsApp.getInstance().getIssueCountryCode(AppUtilContext.getContext()) : country;
        // CN branch with six possible results. The tag from getWholeI18N is matched with
        // case-sensitive equality and prefixes: "zh-Hant-TW" gives "zh-tw", any other "zh-Hant"
        // tag gives "zh-hk", "bo", "ug" and "en" prefixes give their fixed tags, and everything
        // else, including "zh-Hans-CN" or "fr-FR", gives "zh-cn".
        if ("CN".equals(grsCode)) {
            String language = getWholeI18N();
            if (language.equals("zh-Hant-TW")) {
                language = "zh-tw";
            } else if (language.startsWith("zh-Hant")) {
                language = "zh-hk";
            } else if (language.startsWith("bo")) {
                language = "bo-cn";
            } else if (language.startsWith("ug")) {
                language = "ug-cn";
            } else if (language.startsWith(EN_LANGUAGE)) {
                language = "en-us";
            } else {
                language = "zh-cn";
            }
            return language;
        }
        String i18New = getWholeI18N();
        // The tag is empty only when language, script and country are all empty.
        if (StringUtil.isEmpty(i18New)) {
            return "en-us";
        }

        // Lowercased with a fixed locale so the result does not depend on the device's case rules;
        // every key in the map is lowercase.
        i18New = i18New.toLowerCase(Locale.ENGLISH);
        languageMap.put("ar-ae", "ar-eg");
        languageMap.put("ar-bh", "ar-eg");
        languageMap.put("ar-dj", "ar-eg");
        languageMap.put("ar-dz", "ar-eg");
        languageMap.put("ar-eg", "ar-eg");
        languageMap.put("ar-eh", "ar-eg");
        languageMap.put("ar-er", "ar-eg");
        languageMap.put("ar-il", "ar-eg");
        languageMap.put("ar-ir", "ar-eg");
        languageMap.put("ar-iq", "ar-eg");
        languageMap.put("ar-jo", "ar-eg");
        languageMap.put("ar-km", "ar-eg");
        languageMap.put("ar-kw", "ar-eg");
        languageMap.put("ar-lb", "ar-eg");
        languageMap.put("ar-ly", "ar-eg");
        languageMap.put("ar-ma", "ar-eg");
        languageMap.put("ar-mr", "ar-eg");
        languageMap.put("ar-om", "ar-eg");
        languageMap.put("ar-ps", "ar-eg");
        languageMap.put("ar-qa", "ar-eg");
        languageMap.put("ar-sa", "ar-eg");
        languageMap.put("ar-sd", "ar-eg");
        languageMap.put("ar-so", "ar-eg");
        languageMap.put("ar-ss", "ar-eg");
        languageMap.put("ar-sy", "ar-eg");
        languageMap.put("ar-td", "ar-eg");
        languageMap.put("ar-tn", "ar-eg");
        languageMap.put("ar-xb", "ar-eg");
        languageMap.put("ar-ye", "ar-eg");
        languageMap.put("az-az", "az-az");
        languageMap.put("az-latn-az", "az-az");
        languageMap.put("be-by", "be-by");
        languageMap.put("bg-bg", "bg-bg");
        languageMap.put("bo-cn", "bo-cn");
        languageMap.put("bo-in", "bo-cn");
        languageMap.put("bs-ba", "bs-ba");
        languageMap.put("bs-latn-ba", "bs-ba");
        languageMap.put("cs-cz", "cs-cz");
        languageMap.put("da-dk", "da-dk");
        languageMap.put("da-gl", "da-dk");
        languageMap.put("de-at", "de-de");
        languageMap.put("de-ch", "de-de");
        languageMap.put("de-de", "de-de");
        languageMap.put("de-li", "de-de");
        languageMap.put("de-lu", "de-de");
        languageMap.put("el-gr", "el-gr");
        languageMap.put("el-cy", "el-gr");
        languageMap.put("en-us", "en-us");
        languageMap.put("en-as", "en-us");
        languageMap.put("en-at", "en-us");
        languageMap.put("en-bi", "en-us");
        languageMap.put("en-bw", "en-us");
        languageMap.put("en-ca", "en-us");
        languageMap.put("en-ch", "en-us");
        languageMap.put("en-cm", "en-us");
        languageMap.put("en-cy", "en-us");
        languageMap.put("en-de", "en-us");
        languageMap.put("en-dk", "en-us");
        languageMap.put("en-dm", "en-us");
        languageMap.put("en-fi", "en-us");
        languageMap.put("en-fj", "en-us");
        languageMap.put("en-gh", "en-us");
        languageMap.put("en-gm", "en-us");
        languageMap.put("en-gu", "en-us");
        languageMap.put("en-il", "en-us");
        languageMap.put("en-jm", "en-us");
        languageMap.put("en-ke", "en-us");
        languageMap.put("en-mg", "en-us");
        languageMap.put("en-mh", "en-us");
        languageMap.put("en-mp", "en-us");
        languageMap.put("en-mu", "en-us");
        languageMap.put("en-mw", "en-us");
        languageMap.put("en-na", "en-us");
        languageMap.put("en-ng", "en-us");
        languageMap.put("en-nl", "en-us");
        languageMap.put("en-ph", "en-us");
        languageMap.put("en-pr", "en-us");
        languageMap.put("en-rw", "en-us");
        languageMap.put("en-se", "en-us");
        languageMap.put("en-si", "en-us");
        languageMap.put("en-to", "en-us");
        languageMap.put("en-tz", "en-us");
        languageMap.put("en-ug", "en-us");
        languageMap.put("en-um", "en-us");
        languageMap.put("en-vi", "en-us");
        languageMap.put("en-vu", "en-us");
        languageMap.put("en-xa", "en-us");
        languageMap.put("en-za", "en-us");
        languageMap.put("en-zm", "en-us");
        languageMap.put("en-zw", "en-us");
        languageMap.put("as-in", "as-in");
        languageMap.put("gu-in", "gu-in");
        languageMap.put("hi-in", "hi-in");
        languageMap.put("kn-in", "kn-in");
        languageMap.put("ml-in", "ml-in");
        languageMap.put("mr-in", "mr-in");
        languageMap.put("pa-guru-in", "pa-in");
        languageMap.put("ta-in", "ta-in");
        languageMap.put("ta-lk", "ta-in");
        languageMap.put("ta-my", "ta-in");
        languageMap.put("ta-sg", "ta-in");
        languageMap.put("te-in", "te-in");
        languageMap.put("bn-bd", "bn-bd");
        languageMap.put("bn-in", "bn-bd");
        languageMap.put("en-gb", "en-gb");
        languageMap.put("en-ag", "en-gb");
        languageMap.put("en-ai", "en-gb");
        languageMap.put("en-au", "en-gb");
        languageMap.put("en-bb", "en-gb");
        languageMap.put("en-be", "en-gb");
        languageMap.put("en-bm", "en-gb");
        languageMap.put("en-bs", "en-gb");
        languageMap.put("en-bz", "en-gb");
        languageMap.put("en-cc", "en-gb");
        languageMap.put("en-ck", "en-gb");
        languageMap.put("en-cx", "en-gb");
        languageMap.put("en-dg", "en-gb");
        languageMap.put("en-er", "en-gb");
        languageMap.put("en-fk", "en-gb");
        languageMap.put("en-fm", "en-gb");
        languageMap.put("en-gd", "en-gb");
        languageMap.put("en-gg", "en-gb");
        languageMap.put("en-gi", "en-gb");
        languageMap.put("en-gy", "en-gb");
        languageMap.put("en-hk", "en-gb");
        languageMap.put("en-ie", "en-gb");
        languageMap.put("en-im", "en-gb");
        languageMap.put("en-in", "en-gb");
        languageMap.put("en-io", "en-gb");
        languageMap.put("en-je", "en-gb");
        languageMap.put("en-ki", "en-gb");
        languageMap.put("en-kn", "en-gb");
        languageMap.put("en-ky", "en-gb");
        languageMap.put("en-lc", "en-gb");
        languageMap.put("en-lr", "en-gb");
        languageMap.put("en-ls", "en-gb");
        languageMap.put("en-mo", "en-gb");
        languageMap.put("en-ms", "en-gb");
        languageMap.put("en-mt", "en-gb");
        languageMap.put("en-my", "en-gb");
        languageMap.put("en-nf", "en-gb");
        languageMap.put("en-nr", "en-gb");
        languageMap.put("en-nu", "en-gb");
        languageMap.put("en-nz", "en-gb");
        languageMap.put("en-pg", "en-gb");
        languageMap.put("en-pk", "en-gb");
        languageMap.put("en-pn", "en-gb");
        languageMap.put("en-pw", "en-gb");
        languageMap.put("en-sb", "en-gb");
        languageMap.put("en-sc", "en-gb");
        languageMap.put("en-sd", "en-gb");
        languageMap.put("en-sg", "en-gb");
        languageMap.put("en-sh", "en-gb");
        languageMap.put("en-sl", "en-gb");
        languageMap.put("en-ss", "en-gb");
        languageMap.put("en-sx", "en-gb");
        languageMap.put("en-sz", "en-gb");
        languageMap.put("en-tc", "en-gb");
        languageMap.put("en-tk", "en-gb");
        languageMap.put("en-tt", "en-gb");
        languageMap.put("en-tv", "en-gb");
        languageMap.put("en-vc", "en-gb");
        languageMap.put("en-vg", "en-gb");
        languageMap.put("en-ws", "en-gb");
        languageMap.put("fil-ph", "tl-ph");
        languageMap.put("ca-ad", "ca-es");
        languageMap.put("ca-es", "ca-es");
        languageMap.put("ca-fr", "ca-es");
        languageMap.put("ca-it", "ca-es");
        languageMap.put("es-es", "es-es");
        languageMap.put("es-ea", "es-es");
        languageMap.put("es-gq", "es-es");
        languageMap.put("es-ic", "es-es");
        languageMap.put("es-ph", "es-es");
        languageMap.put("eu-es", "eu-es");
        languageMap.put("gl-es", "gl-es");
        languageMap.put("es-us", "es-us");
        languageMap.put("es-ar", "es-us");
        languageMap.put("es-bo", "es-us");
        languageMap.put("es-cl", "es-us");
        languageMap.put("es-co", "es-us");
        languageMap.put("es-cr", "es-us");
        languageMap.put("es-cu", "es-us");
        languageMap.put("es-do", "es-us");
        languageMap.put("es-ec", "es-us");
        languageMap.put("es-gt", "es-us");
        languageMap.put("es-hn", "es-us");
        languageMap.put("es-mx", "es-us");
        languageMap.put("es-ni", "es-us");
        languageMap.put("es-pa", "es-us");
        languageMap.put("es-pe", "es-us");
        languageMap.put("es-pr", "es-us");
        languageMap.put("es-py", "es-us");
        languageMap.put("es-sv", "es-us");
        languageMap.put("es-uy", "es-us");
        languageMap.put("es-ve", "es-us");
        languageMap.put("et-ee", "et-ee");
        languageMap.put("fa-ir", "fa-ir");
        languageMap.put("fa-af", "fa-ir");
        languageMap.put("fi-fi", "fi-fi");
        languageMap.put("fr-be", "fr-fr");
        languageMap.put("fr-bf", "fr-fr");
        languageMap.put("fr-bi", "fr-fr");
        languageMap.put("fr-bj", "fr-fr");
        languageMap.put("fr-bl", "fr-fr");
        languageMap.put("fr-ca", "fr-fr");
        languageMap.put("fr-cd", "fr-fr");
        languageMap.put("fr-cf", "fr-fr");
        languageMap.put("fr-cg", "fr-fr");
        languageMap.put("fr-ch", "fr-fr");
        languageMap.put("fr-ci", "fr-fr");
        languageMap.put("fr-cm", "fr-fr");
        languageMap.put("fr-dj", "fr-fr");
        languageMap.put("fr-dz", "fr-fr");
        languageMap.put("fr-fr", "fr-fr");
        languageMap.put("fr-ga", "fr-fr");
        languageMap.put("fr-gf", "fr-fr");
        languageMap.put("fr-gn", "fr-fr");
        languageMap.put("fr-gp", "fr-fr");
        languageMap.put("fr-gq", "fr-fr");
        languageMap.put("fr-ht", "fr-fr");
        languageMap.put("fr-km", "fr-fr");
        languageMap.put("fr-lu", "fr-fr");
        languageMap.put("fr-ma", "fr-fr");
        languageMap.put("fr-mc", "fr-fr");
        languageMap.put("fr-mf", "fr-fr");
        languageMap.put("fr-mg", "fr-fr");
        languageMap.put("fr-ml", "fr-fr");
        languageMap.put("fr-mq", "fr-fr");
        languageMap.put("fr-mr", "fr-fr");
        languageMap.put("fr-mu", "fr-fr");
        languageMap.put("fr-nc", "fr-fr");
        languageMap.put("fr-ne", "fr-fr");
        languageMap.put("fr-pf", "fr-fr");
        languageMap.put("fr-pm", "fr-fr");
        languageMap.put("fr-re", "fr-fr");
        languageMap.put("fr-rw", "fr-fr");
        languageMap.put("fr-sc", "fr-fr");
        languageMap.put("fr-sn", "fr-fr");
        languageMap.put("fr-sy", "fr-fr");
        languageMap.put("fr-td", "fr-fr");
        languageMap.put("fr-tg", "fr-fr");
        languageMap.put("fr-tn", "fr-fr");
        languageMap.put("fr-vu", "fr-fr");
        languageMap.put("fr-wf", "fr-fr");
        languageMap.put("fr-yt", "fr-fr");
        languageMap.put("hr-hr", "hr-hr");
        languageMap.put("hr-ba", "hr-hr");
        languageMap.put("hu-hu", "hu-hu");
        // getWholeI18N has already rewritten "in" to "id", so "id-id" is the key a rewritten tag
        // matches; the value keeps the older "in" form. "he-il" to "iw-il" below works the same
        // way.
        languageMap.put("in-id", "in-id");
        languageMap.put("id-id", "in-id");
        languageMap.put("jv-id", "jv-id");
        languageMap.put("jv-latn-id", "jv-id");
        languageMap.put("it-it", "it-it");
        languageMap.put("it-ch", "it-it");
        languageMap.put("it-sm", "it-it");
        languageMap.put("iw-il", "iw-il");
        languageMap.put("he-il", "iw-il");
        languageMap.put("ja-jp", "ja-jp");
        languageMap.put("ka-ge", "ka-ge");
        languageMap.put("kk-kz", "kk-kz");
        languageMap.put("km-kh", "km-kh");
        languageMap.put("ko-kp", "ko-kp");
        languageMap.put("ko-kr", "ko-kr");
        languageMap.put("lo-la", "lo-la");
        languageMap.put("lt-lt", "lt-lt");
        languageMap.put("lv-lv", "lv-lv");
        languageMap.put("mk-mk", "mk-mk");
        languageMap.put("ms-my", "ms-my");
        languageMap.put("ms-bn", "ms-my");
        languageMap.put("ms-sg", "ms-my");
        languageMap.put("my-mm", "my-mm");
        languageMap.put("my-zg", "my-zg");
        languageMap.put("nb-no", "nb-no");
        languageMap.put("nb-sj", "nb-no");
        languageMap.put("ne-np", "ne-np");
        languageMap.put("ne-in", "ne-np");
        languageMap.put("nl-nl", "nl-nl");
        languageMap.put("nl-aw", "nl-nl");
        languageMap.put("nl-be", "nl-nl");
        languageMap.put("nl-bq", "nl-nl");
        languageMap.put("nl-cw", "nl-nl");
        languageMap.put("nl-sr", "nl-nl");
        languageMap.put("nl-sx", "nl-nl");
        languageMap.put("pl-pl", "pl-pl");
        languageMap.put("pt-br", "pt-br");
        languageMap.put("pt-pt", "pt-pt");
        languageMap.put("pt-ao", "pt-pt");
        languageMap.put("pt-cv", "pt-pt");
        languageMap.put("pt-gw", "pt-pt");
        languageMap.put("pt-mo", "pt-pt");
        languageMap.put("pt-mz", "pt-pt");
        languageMap.put("pt-st", "pt-pt");
        languageMap.put("pt-tl", "pt-pt");
        languageMap.put("ro-ro", "ro-ro");
        languageMap.put("ro-md", "ro-ro");
        languageMap.put("ru-ru", "ru-ru");
        languageMap.put("ru-by", "ru-ru");
        languageMap.put("ru-kg", "ru-ru");
        languageMap.put("ru-kz", "ru-ru");
        languageMap.put("ru-md", "ru-ru");
        languageMap.put("ru-ua", "ru-ru");
        languageMap.put("si-lk", "si-lk");
        languageMap.put("sk-sk", "sk-sk");
        languageMap.put("sl-sl", "sl-sl");
        languageMap.put("sl-si", "sl-sl");
        // The first three of these sr-latn keys are put again below with "sr-sp". A later put
        // replaces the value but keeps the key's first position, so those three return "sr-sp",
        // while "sr-latn-xk" is not repeated and returns "sr-rs".
        languageMap.put("sr-latn-ba", "sr-rs");
        languageMap.put("sr-latn-me", "sr-rs");
        languageMap.put("sr-latn-rs", "sr-rs");
        languageMap.put("sr-latn-xk", "sr-rs");
        languageMap.put("sr-sp", "sr-sp");
        languageMap.put("sr-latn-cl", "sr-sp");
        languageMap.put("sr-latn-rs", "sr-sp");
        languageMap.put("sr-latn-me", "sr-sp");
        languageMap.put("sr-latn-ba", "sr-sp");
        languageMap.put("sv-se", "sv-se");
        languageMap.put("sv-ax", "sv-se");
        languageMap.put("sv-fi", "sv-se");
        languageMap.put("th-th", "th-th");
        languageMap.put("tl-ph", "tl-ph");
        // Second put of an existing key with the same value, so the map is unchanged.
        languageMap.put("fil-ph", "tl-ph");
        languageMap.put("tr-tr", "tr-tr");
        languageMap.put("tr-cy", "tr-tr");
        languageMap.put("uk-ua", "uk-ua");
        languageMap.put("ug-cn", "ug-cn");
        languageMap.put("ur-pk", "ur-pk");
        languageMap.put("ur-in", "ur-pk");
        languageMap.put("uz-uz", "uz-uz");
        languageMap.put("uz-latn-uz", "uz-uz");
        languageMap.put("vi-vn", "vi-vn");
        languageMap.put("zh-cn", "zh-cn");
        languageMap.put("zh-sg", "zh-cn");
        languageMap.put("zh-hans-cn", "zh-cn");
        languageMap.put("zh-hans-hk", "zh-cn");
        languageMap.put("zh-hans-mo", "zh-cn");
        languageMap.put("zh-hans-sg", "zh-cn");
        languageMap.put("zh-hk", "zh-hk");
        languageMap.put("zh-hant-hk", "zh-hk");
        languageMap.put("zh-mo", "zh-hk");
        languageMap.put("zh-hant-mo", "zh-hk");
        languageMap.put("zh-tw", "zh-tw");
        languageMap.put("zh-hant-tw", "zh-tw");

        // Exact match comes first. Example: locale iw_IL gives getWholeI18N "he-IL", lowercased
        // "he-il", returned as "iw-il".
        String tarLanguage = languageMap.get(i18New);
        if (!StringUtil.isEmpty(tarLanguage)) {
            return tarLanguage;
        } else {
            // Chinese tags with a script but an unlisted country are resolved by script alone,
            // e.g. "zh-hant-sg" gives "zh-hk" and "zh-hans-us" gives "zh-cn".
            if (i18New.startsWith("zh-hant")) {
                return "zh-hk";
            } else if (i18New.startsWith("zh-hans")) {
                return "zh-cn";
            } else {
                // split drops trailing empty strings, so "mai-" becomes ["mai"]. A three-part
                // result is language, script, country, and temp always has at least one element
                // because the tag is non-empty here.
                String[] temp = i18New.split(String.valueOf(JOINT_CENTER_LINE));
                if (temp.length >= 3) {
                    // Drop the script part and retry with language-country
                    String tarStr = temp[0] + JOINT_CENTER_LINE + temp[2];
                    // Example: "az-cyrl-az" is not a key, so "az-az" is tried next and found,
                    // giving "az-az".
                    tarLanguage = languageMap.get(tarStr);
                    if (!StringUtil.isEmpty(tarLanguage)) {
                        return tarLanguage;
                    }
                }
                // Fall back to the first entry whose key starts with the language part
                for (Map.Entry<String, String> entry : languageMap.entrySet()) {
                    String k = entry.getKey();
                    String value = entry.getValue();
                    // The match includes the hyphen, so "fi" does not match the key "fil-ph", and
                    // the first key in insertion order wins. Example: "de-be" first meets "de-at"
                    // and returns "de-de"; any unlisted "en-" tag meets "en-us" first.
                    if (k.startsWith(temp[0] + JOINT_CENTER_LINE)) {
                        return value;
                    }
                }
                // Reached when no key shares the language part, e.g. "mai-" or "zu-za".
                return "en-us";
            }
        }
    }

    /**
     * Get the country code of the default locale.
     *
     */
    public static String getCountry() {
        // Reads the JVM default locale, not the resource configuration that getLocale and the tag
        // builders use.
        return Locale.getDefault().getCountry();
    }

    /**
     * Get the language code of the default locale.
     *
     */
    public static String getLanguage() {
        // Default-locale language code; every is* check below goes through this method.
        return Locale.getDefault().getLanguage();
    }

    /**
     * Always returns "CN".
     *
     * @param context unused
     * @return the GRS country code
     */
    public static String getGrsCountry(Context context) {
        // Logs and returns the constant without reading context. getLanguageI18N does not call
        // this; it asks GrsApp directly.
        SmartLog.i(TAG, "current version can only be used in China");
        return "CN";
    }

    /**
     * Whether the current language is Chinese.
     *
     * @return boolean
     */
    public static boolean isZh() {
        String language = getLanguage();
        // Exact match, so only the bare code "zh" counts; isChinaLan uses substring tests instead.
        return CHINESE_LANGUAGE.equals(language);
    }

    /**
     * Whether the current language is Arabic.
     *
     * @return boolean
     */
    public static boolean isArabic() {
        String language = getLanguage();
        return ARABIC_LANGUAGE.equals(language);
    }

    /**
     * True for five codes: ar, fa, iw, ur and ug. Hebrew is compared only in its "iw" form, so a
     * default locale reporting "he" returns false here.
     */
    public static boolean isRTL() {
        String language = getLanguage();
        return (ARABIC_LANGUAGE.equals(language) || FARSI_LANGUAGE.equals(language) || IW_LANGUAGE.equals(language)) ||
                URDU_LANGUAGE.equals(language) || UG_LANGUAGE.equals(language);
    }

    /**
     * Whether the current language is English.
     *
     * @return boolean
     */
    public static boolean isEn() {
        String language = getLanguage();
        return EN_LANGUAGE.equals(language);
    }

    /**
     * Whether the current language is Spanish.
     *
     * @return boolean
     */
    public static boolean isES() {
        // The first argument is a non-null constant, so TextUtils.equals acts as plain equality
        // against the default language.
        return TextUtils.equals(ES_LANGUAGE, getLanguage());
    }

    /**
     * current language, is for china
     *
     * @return boolean
     */
    public static boolean isChinaLan() {
        // toLowerCase without an argument uses the default locale's case rules.
        String language = getLanguage().toLowerCase();
        // Substring tests, so any language code containing "zh", "bo" or "ug" counts, including
        // codes longer than two letters.
        boolean isChina = language.contains(CHINESE_LANGUAGE) || language.contains("bo") || language.contains(UG_LANGUAGE);
        // Logs the lowercased code with TAG; the result was already computed and does not depend
        // on this call.
        FrameworkDrmFactory.logInfoConcat("isChinaLan ", language, TAG);
        return isChina;
    }

    /**
     * Whether the current language is French.
     *
     * @return boolean
     */
    public static boolean isFR() {
        return TextUtils.equals(FR_LANGUAGE, getLanguage());
    }


    /**
     * Whether the current language is German.
     *
     * @return boolean
     */
    public static boolean isDE() {
        return TextUtils.equals(DE_LANGUAGE, getLanguage());
    }

    /**
     * Whether the current language is Russian.
     *
     * @return boolean
     */
    public static boolean isRU() {
        return TextUtils.equals(RU_LANGUAGE, getLanguage());
    }

    /**
     * Whether the current language is Urdu.
     *
     * @return boolean
     */
    public static boolean isUrdu() {
        String language = getLanguage();
        return URDU_LANGUAGE.equals(language);
    }


    /**
     * Returns "" for a null context or when the package's Resources cannot be loaded, and in that
     * case the lookup failure is only logged.
     */
    public static String getStringToEnglish(Context context, int id) {
        if (context == null) {
            return "";
        }

        Resources res = null;
        try {
            // The Resources come from the package manager for PackageUtils.getPackageName(), not
            // from the passed context's own resources.
            res = context.getPackageManager().getResourcesForApplication(PackageUtils.getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            SmartLog.e(TAG, e.getMessage());
        }
        if (res == null) {
            return "";
        }
        // Temporarily switch to English, read the string, then restore the previous locale
        Configuration conf = res.getConfiguration();
        Locale oldLocale = conf.locale;
        // Language-only locale; no country or script is set.
        Locale newLocale = new Locale("en");
        conf.locale = newLocale;
        // The change is made on the configuration object of these Resources, so the restore below
        // must run after getString for later lookups through them to see the previous locale
        // again.
        res.updateConfiguration(conf, null);
        String text = res.getString(id);
        // Puts back the locale saved before the switch, so the text returned is the only effect of
        // the call.
        conf.locale = oldLocale;
        res.updateConfiguration(conf, null);
        return text;
    }
}
