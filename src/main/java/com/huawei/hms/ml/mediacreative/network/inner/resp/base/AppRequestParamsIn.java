/*
 * Holds the header names that BaseContentConverter.setHttpHeader writes on every request. The
 * class is final and has only string constants. Note that X_AUTHORIZATION maps to the plain
 * "Authorization" header, not to an X-prefixed name, so the constant name and the wire name
 * differ.
 */
package com.huawei.hms.ml.mediacreative.network.inner.resp.base;

public final class AppRequestParamsIn {

    /**
     * 每次请求唯一uuid
     */
    public static final String X_REQUEST_ID = "X-Request-ID";

    /**
     * package name 包名
     */
    public static final String X_PACKAGE_NAME = "X-Package-Name";

    /**
     * 鉴权token
     */
    public static final String X_AUTHORIZATION = "Authorization";

    /**
     * 语言编码
     */
    public static final String X_LANGUAGE = "X-Language";

    /**
     * SDK的版本号
     */
    public static final String X_SDK_VERSION = "X-SDK-Version";

    /**
     * 应用版本
     */
    public static final String X_APP_VERSION = "X-App-Version";

    /**
     * X-Forwarded-For
     */
    public static final String X_FORWARDED_FOR = "X-Forwarded-For";

    /**
     * 应用appId
     */
    public static final String HMS_APPLICATION_ID = "HMS-APPLICATION-ID";

    /**
     * 用户所在国家地区代码
     */
    public static final String X_COUNTRY_CODE = "X-Country-Code";

    /**
     * CertFingerprint
     */
    public static final String CERTFINGERPRINT = "CertFingerprint";

}
