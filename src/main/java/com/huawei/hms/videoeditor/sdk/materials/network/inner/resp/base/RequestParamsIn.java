/*
 * Collects HTTP header names and related key strings as public constants, so requests can refer to
 * them by field instead of repeating literals. The class has no state and no methods.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.base;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public final class RequestParamsIn {
    /**
     * Header names here use mixed casing; HTTP matches header names case-insensitively, so the
     * casing does not change which header is meant.
     */
    public static final String X_FEATURES = "X-Features";

    public static final String X_AUTHORIZATION = "Authorization";

    public static final String X_APPID = "x-appId";

    public static final String X_APP_VERSION = "X-APP-Version";

    public static final String X_LANGUAGE = "X-Language";

    public static final String X_COUNTRY_CODE = "X-Country-Code";

    public static final String X_SDK_VERSION = "X-SDK-Version";

    public static final String X_USER_MODE = "X-User-Mode";

    public static final String X_REQUEST_ID = "X-Request-ID";

    public static final String X_FORWARDED_FOR = "X-Forwarded-For";

    public static final String X_COUNTRY = "x-country";

    public static final String X_IS_GRAY = "x-is-gray";

    public static final String X_TRACED = "x-traceId";

    /**
     * Same value as HNC_CONTENT_TYPE, so both constants name one header.
     */
    public static final String X_CONTENT_TYPE = "Content-Type";

    public static final String X_TERMINAL_VERSION = "X-TERMINAL-TYPE";

    public static final String X_MLKIT_VERSION = "X-Mlkit-Version";

    public static final String X_PACKAGE_NAME = "X-Package-Name";

    public static final String X_APP_TYPE = "X-APP-TYPE";

    /**
     * Differs from CERTFINGERPRINT only by the case of its first letter. Java treats them as
     * different strings, while HTTP header name matching ignores case.
     */
    public static final String CERT_FINGER_PRINT = "certFingerprint";

    public static final String CERTFINGERPRINT = "CertFingerprint";

    public static final String HMS_APPLICATION_ID = "HMS-APPLICATION-ID";

    // Hnc contentType
    public static final String HNC_CONTENT_TYPE = "Content-Type";

    // HNC auth token
    public static final String HNC_AT = "X-HW-AT";

    // HNC appId
    public static final String HNC_APP_ID = "X-HW-BS-AppID";

    // HNC udid type
    public static final String HNC_UDID_TYPE = "X-HW-BS-UDIDTYPE";

    // HNC udid
    public static final String HNC_UDID = "X-HW-BS-UDID";
}
