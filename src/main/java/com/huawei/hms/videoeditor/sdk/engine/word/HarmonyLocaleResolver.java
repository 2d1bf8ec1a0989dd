/*
 * Reports the language and script that the word engine should use, taken from the first entry of
 * the default locale list. The OS version is read by reflection on android.os.SystemProperties and
 * cached in a static field. On HarmonyOS at version 3.0.0 or newer, the script of the first locale
 * whose language is "my" replaces the first locale's script. isHarmonyOs caches its answer after
 * the first successful lookup.
 */
package com.huawei.hms.videoeditor.sdk.engine.word;

import android.os.LocaleList;

import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.render.ExceptionReporter;
import com.huawei.hms.videoeditor.sdk.render.StringBuilders;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;

/**
 * HarmonyLocaleResolver class
 */
public final class HarmonyLocaleResolver {

    /**
     * Cached version string; while it is null or empty, each detectLocale call queries the
     * platform version property first and then the emui property.
     */
    private static String osVersion;

    /**
     * Index 0 says whether a result is cached and index 1 holds it; a failed reflective lookup
     * returns false without caching, so it is retried on the next call.
     */
    private static boolean[] harmonyOsCache = { false, false };

    /**
     * LocaleInfo class
     */
    public static final class LocaleInfo {
        /**
         * LocaleInfo Constructor
         *
         * @param locale
         * @param string
         */
        public LocaleInfo(String locale, String string) {
            this.language   = locale;
            this.script = string;
        }

        public String language;

        public String script;
    }

    /**
     * Judging OS Version
     *
     * @return true/false
     */
    public static boolean isHarmonyOs() {

        if (harmonyOsCache[0]) {
            return harmonyOsCache[1];
        }

        boolean result = false;

        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method get = clz.getDeclaredMethod("get", String.class);
            // Any non-empty value of this property counts as HarmonyOS.
            String name = (String) get.invoke(clz, "hw_sc.build.platform.version");
            result = !StringUtil.isEmpty(name);
        } catch (Exception e) {
            ExceptionReporter.reportException(e, StringBuilders.create("checkHarmonyOs error: "), "TAG");
            return false;
        }
        harmonyOsCache[0] = true;
        harmonyOsCache[1] = result;
        return result;
    }

    /**
     * detectLocale
     *
     * @return locale info value
     */
    public static LocaleInfo detectLocale() {
        // The locale list is copied so the later search for a "my" locale can walk every entry,
        // not just the first.
        ArrayList<Locale> sysAppLocales = new ArrayList<>();
        LocaleList appLocaleLists = LocaleList.getDefault();
        int appLocaleLen = appLocaleLists.size();
        for (int i = 0; i < appLocaleLen; i++) {
            sysAppLocales.add(appLocaleLists.get(i));
        }

        String version = osVersion;
        if (osVersion == null || osVersion.equals("")) {
            osVersion = null;
            try {
                Class<?> clz = Class.forName("android.os.SystemProperties");
                Method get = clz.getDeclaredMethod("get", String.class);
                osVersion = (String) get.invoke(clz, "hw_sc.build.platform.version");
                if (StringUtil.isEmpty(osVersion)) {
                    osVersion = (String) get.invoke(clz, "ro.build.version.emui");
                }
                version = osVersion;
            } catch (Exception e) {
                ExceptionReporter.reportException(e, StringBuilders.create("getOsVersion error: "), "TAG");
                version = "";
            }
        }

        // With no locales, both fields come back as empty strings.
        if (!sysAppLocales.isEmpty() && (version != null)) {
            String language = sysAppLocales.get(0).getLanguage();
            String script = sysAppLocales.get(0).getScript();
            if (isHarmonyOs()) {
                // Compare the OS version with 3.0.0: 1 newer, 0 equal, -1 older.
                int verResult = 1;
                if (!version.equals("3.0.0")) {
                    long diff = 0;
                    // Parts split on dots or underscores are compared numerically from the left
                    // until one differs, e.g. "2.1" gives diff -1 at the first part (older) and
                    // "3.1" gives diff 1 at the second part (newer).
                    String[] firstVerArr = version.split("[._]");
                    String[] secondVerArr = "3.0.0".split("[._]");
                    int minVerLen = Math.min(firstVerArr.length, secondVerArr.length);
                    int j = 0;
                    while (j < minVerLen) {
                        diff = Long.parseLong(firstVerArr[j]) - Long.parseLong(secondVerArr[j]);
                        if (diff != 0) {
                            break;
                        }
                        j++;
                    }
                    if (diff == 0) {
                        int firstVerArrLen = firstVerArr.length;
                        int k = j;
                        while (k < firstVerArrLen) {
                            if (Long.parseLong(firstVerArr[k]) > 0) {
                                break;
                            }
                            k++;
                        }
                        if (k == firstVerArrLen) {
                            verResult = 0;
                            for (int secondVerArrLen = secondVerArr.length; j < secondVerArrLen; j++){
                                if (Long.parseLong(secondVerArr[j]) > 0) {
                                    verResult = -1;
                                    break;
                                }
                            }
                        }
                    } else if (diff <= 0) {
                        verResult = -1;
                    }
                }
                // Only the script changes here; the language still comes from the first locale,
                // and the first "my" entry found wins.
                if (verResult >= 0) {
                    for (Locale localTemp : sysAppLocales) {
                        if (localTemp.getLanguage().equals("my")) {
                            script = localTemp.getScript();
                            break;
                        }
                    }
                }
            }
            return new LocaleInfo(language, script);
        } else {
            return new LocaleInfo("", "");
        }
    }
}
