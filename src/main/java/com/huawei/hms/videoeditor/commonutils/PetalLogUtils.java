/*
 * Groups small device and text helpers: a tablet test from screen layout and physical diagonal, a
 * foldable test via a system property, comma joining of lists, locale lookups, and a shared start
 * timestamp. isPad runs the diagonal test only for large layouts and then rejects foldables.
 */
package com.huawei.hms.videoeditor.commonutils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class PetalLogUtils {
    /**
     * Written only by setStartTime; nothing in this class reads it.
     */
    public static long startTime;

    public static boolean isConfirmPad(Context context) {
        Display defaultDisplay = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        // The diagonal in inches is sqrt((heightPixels/ydpi)^2 + (widthPixels/xdpi)^2), using
        // float division. For example, 2560 px at 320 ydpi is 8 in and 1600 px at 320 xdpi is 5
        // in, so sqrt(89) ≈ 9.43 and this counts as a pad.
        return Math.sqrt(Math.pow(displayMetrics.heightPixels / displayMetrics.ydpi, 2.0d) + Math.pow(displayMetrics.widthPixels / displayMetrics.xdpi, 2.0d)) >= 9.0d;
    }

    public static boolean isPad(Context context) {
        boolean isLargeLayout = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        // A layout below LARGE returns isLargeLayout, which is false, without running the diagonal
        // test.
        return isLargeLayout ? isConfirmPad(context) && !isFold() : isLargeLayout;
    }

    public static String listToString(List<String> list) {
        // Empty input gives null, not "".
        if (ArrayUtil.isEmpty((Collection<?>) list)) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // Example: [a, b] builds "a,b,", and cutString up to length - 1 is used to drop the
        // trailing comma, giving "a,b".
        for (String item : list) {
            sb.append(item);
            sb.append(",");
        }
        String joined = sb.toString();
        if (StringUtil.isEmpty(joined)) {
            return "";
        }
        return StringUtil.cutString(joined, 0, joined.length() - 1);
    }

    public static String getCurrentLauguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getStringToEnglish(Context context, int resId) {
        // Copies the configuration so the context's own locale is untouched; the English string
        // comes from a separate configuration context.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(Locale.ENGLISH);
        return context.createConfigurationContext(configuration).getResources().getString(resId);
    }

    public static boolean isFold() {
        // Any non-empty value of the property counts as foldable, and the "" default covers a
        // missing property.
        return StringUtil.isNotEmpty(SystemPropertiesInvokeUtils.getString("ro.config.hw_fold_disp", ""));
    }

    public static void setStartTime(long time) {
        startTime = time;
    }
}
