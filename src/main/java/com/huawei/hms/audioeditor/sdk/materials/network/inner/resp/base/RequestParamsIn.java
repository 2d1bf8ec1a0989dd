/*
 * Holds string constants for HTTP header names and request field names used when building network
 * requests. The class is final and declares only constants.
 */
package com.huawei.hms.audioeditor.sdk.materials.network.inner.resp.base;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * Core request parameters
 */
@KeepOriginal
public final class RequestParamsIn {

    /**
     * content type
     */
    public static final String X_CONTENT_TYPE = "Content-Type";

    public static final String X_AUTHORIZATION = "Authorization";

    public static final String X_LANGUAGE = "X-Language";

    public static final String X_TERMINAL_VERSION = "X-TERMINAL-TYPE";

    public static final String X_COUNTRY_CODE = "X-Country-Code";

    /**
     * X-Forwarded-For is the conventional proxy header that carries the originating client address
     * chain.
     */
    public static final String X_FORWARDED_FOR = "X-Forwarded-For";

    public static final String X_REQUEST_ID = "X-Request-ID";

    public static final String X_PACKAGE_NAME = "X-Package-Name";

    public static final String X_APP_VERSION = "X-APP-Version";

    public static final String X_SDK_VERSION = "X-SDK-Version";

    /**
     * HTTP header names are matched case-insensitively, so the mixed casing of these constants,
     * such as HMS-APPLICATION-ID against x-appId, does not affect how a standard server finds
     * them.
     */
    public static final String HMS_APPLICATION_ID = "HMS-APPLICATION-ID";

    public static final String X_APPID = "x-appId";

    public static final String X_COUNTRY = "x-country";

    public static final String X_TRACED = "x-traceId";

    /**
     * Whether or not to gray
     */
    public static final String X_IS_GRAY = "x-is-gray";

    /**
     * Version
     */
    public static final String X_MLKIT_VERSION = "X-Mlkit-Version";

    /**
     * Cert
     */
    public static final String CERTFINGERPRINT = "CertFingerprint";

    /**
     * report cert_finger_print
     */
    public static final String CERT_FINGER_PRINT = "certFingerprint";

    /**
     * x_appver
     */
    public static final String X_APPVER = "x-appVer";
}
