package com.huawei.hms.videoeditor.apk.support;

/**
 * Parser features of the JSON helpers, in their bit order; mask is the feature's bit.
 */
public enum GsonOption {
    AutoCloseSource,
    AllowComment,
    AllowUnQuotedFieldNames,
    AllowSingleQuotes,
    InternFieldNames,
    AllowISO8601DateFormat,
    AllowArbitraryCommas,
    UseBigDecimal;

    public final int mask = 1 << ordinal();
}
