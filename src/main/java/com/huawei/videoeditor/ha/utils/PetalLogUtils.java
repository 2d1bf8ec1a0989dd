/*
 * Context and list helpers. getStringToEnglish resolves a string resource under an English locale,
 * without touching the app's active configuration. isPad reports large screen layouts, and
 * getCurrentLauguage returns the default locale's language code. listToString joins strings with
 * commas.
 */
package com.huawei.videoeditor.ha.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.huawei.hms.audioeditor.common.utils.ArrayUtils;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;

import java.util.List;
import java.util.Locale;

public class PetalLogUtils {

    public static long START_TIME;

    public static String getStringToEnglish(Context context, int stringResId) {
        // The configuration is copied, so setting the locale does not change the Resources the app
        // itself is using.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(Locale.ENGLISH);
        Resources resources = context.createConfigurationContext(configuration).getResources();
        return resources.getString(stringResId);
    }

    public static String getCurrentLauguage() {
        return Locale.getDefault().getLanguage();
    }

    public static boolean isPad(Context context) {
        // The mask keeps only the screen-size bits, so both SCREENLAYOUT_SIZE_LARGE and
        // SCREENLAYOUT_SIZE_XLARGE count as a pad.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String listToString(List<String> list) {
        // A null or empty list gives null, not an empty string.
        if (ArrayUtils.isEmpty(list)) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (String s : list) {
            stringBuilder.append(s).append(",");
        }
        String stringResult = stringBuilder.toString();
        // Each element adds at least a comma, so a list that reached this point never yields an
        // empty string here.
        if (StringUtil.isEmpty(stringResult)) {
            return "";
        }
        // Drops the trailing comma: ["a","b"] builds "a,b," and returns "a,b". A null element is
        // appended as "null".
        stringResult = StringUtil.cutString(stringResult, 0, (stringResult.length() - 1));
        return stringResult;
    }

}
