package com.huawei.hms.videoeditor.ui.template.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Currency;

/**
 * Count and price text for the template, tutorial and creator pages.
 */
public final class NumUtils {
    private static final long TEN_THOUSAND = 10000L;

    private static final long HUNDRED_MILLION = 100000000L;

    private NumUtils() {
    }

    /**
     * A count as text: below ten thousand as it is, above in units of ten thousand (万) or a
     * hundred million (亿) with one decimal, e.g. 12345 gives "1.2万". Text that is no number is
     * returned unchanged, null as "0".
     */
    public static String parseNumToCN(String num) {
        if (TextUtils.isEmpty(num)) {
            return "0";
        }
        try {
            return parseNumToCN(Long.parseLong(num.trim()));
        } catch (NumberFormatException e) {
            return num;
        }
    }

    public static String parseNumToCN(long num) {
        if (num < TEN_THOUSAND) {
            return String.valueOf(num);
        }
        if (num < HUNDRED_MILLION) {
            return scale(num, TEN_THOUSAND) + "万";
        }
        return scale(num, HUNDRED_MILLION) + "亿";
    }

    private static String scale(long num, long unit) {
        return BigDecimal.valueOf(num)
            .divide(BigDecimal.valueOf(unit), 1, RoundingMode.DOWN)
            .stripTrailingZeros()
            .toPlainString();
    }

    /**
     * The symbol of an ISO 4217 currency code, e.g. "CNY" gives "CN¥" or "¥" by locale; an unknown
     * code is returned as it is, null as "".
     */
    public static String getPriceTag(String currency) {
        if (TextUtils.isEmpty(currency)) {
            return "";
        }
        try {
            return Currency.getInstance(currency).getSymbol();
        } catch (IllegalArgumentException e) {
            return currency;
        }
    }
}
