/*
 * Holds member error codes and sorts server error strings into the handling categories of
 * ErrorCodeHandle. The int constants describe sign-in failures, and getErrorCodeType does not read
 * them. The string codes are matched by exact equality in one switch, and each listed code leads
 * to exactly one category. Unlisted strings map to UNKNOWN_ERROR.
 */
package com.huawei.videoeditor.member.utils;

import android.text.TextUtils;

/**
 * 会员错误码列表
 */
public class MemberErrorCode {

    /**
     * 账号登录中授权码获取失败
     */
    public static final int ACCOUNT_SIGN_ERROR_AUTH_CODE_ERROR = 4001010;

    /**
     * 账号登录中无网络错误
     */
    public static final int ACCOUNT_SIGN_ERROR_NO_NETWORK = 4001011;

    /**
     * 账号登录中内部错误
     */
    public static final int ACCOUNT_SIGN_ERROR_UCS_INNER = 4001012;

    /**
     * 云侧服务错误
     */
    public static final int ACCOUNT_SIGN_ERROR_CLOUD_CLIENT = 4001013;

    /**
     * 账号鉴权超时
     */
    public static final int ACCOUNT_SIGN_TIMEOUT = 4001100;

    /**
     * 账号未实名
     */
    public static final int ACCOUNT_REAL_NAME_ERROR = 4001014;

    /**
     * 网络请求网关GatewayError：请求无效
     */
    private static final String HTTP_WITH_GATEWAY_REQUEST_INVALID_ERROR = "40000001001";

    /**
     * 网络请求GatewayError：公共接口调用无权限
     */
    private static final String HTTP_WITH_PUBLIC_REQUEST_NO_PERMISSION_ERROR = "40300000001";

    /**
     * 网络请求网关GatewayError：接口调用无权限
     */
    private static final String HTTP_WITH_GATEWAY_REQUEST_NO_PERMISSION_ERROR = "40300001001";

    /**
     * 网络请求网关GatewayError：请求内容类型不支持
     */
    private static final String HTTP_WITH_GATEWAY_REQUEST_CONTENT_TYPE_ERROR = "40600001001";

    /**
     * 网络请求网关GatewayError：AT过期
     */
    public static final String HTTP_WITH_GATEWAY_AT_EXPIRED_ERROR = "40100001001";

    /**
     * 网络请求网关GatewayError：服务不可用
     */
    private static final String HTTP_WITH_GATEWAY_SERVICE_UNABLE_ERROR = "50300001001";

    /**
     * 服务端配置错误
     */
    private static final String HTTP_WITH_APP_USER_CLIENT_CONFIG_ERROR = "4010006001";

    /**
     * 服务端授权码过期错误
     */
    private static final String HTTP_WITH_APP_USER_AUTH_CODE_EXPIRED_ERROR = "4010006002";

    /**
     * 需要重新刷新RT以授权接口
     */
    private static final String HTTP_WITH_APP_USER_RT_EXPIRED_CODE_RE_AUTH_ERROR = "4010006003";

    /**
     * 需要重新登录接口
     */
    private static final String HTTP_WITH_APP_USER_RT_EXPIRED_CODE_RE_LOGIN_ERROR = "4010006004";

    /**
     * RT过期错误
     */
    private static final String HTTP_WITH_APP_USER_RT_EXPIRED_CODE_ERROR = "4010006005";

    /**
     * 需要再次登录授权错误
     */
    private static final String HTTP_WITH_APP_USER_RE_RT_UCS_LOGIN_ERROR = "4010006006";

    /**
     * 请求无AccountToken
     */
    public static final String APP_WITH_NO_ACCOUNT_TOKEN_ERROR = "with_no_account_token";

    private static final String NETWORK_CONNECT_TIME_OUT = "900004";

    /**
     * Null or empty input returns UNKNOWN_ERROR before the switch, which would otherwise throw on
     * null. Matching is exact, so surrounding whitespace or extra characters fall to default. For
     * example, "4010006004" gives RT_HANDLE_ERROR, "4010006006" gives AT_HANDLE_ERROR and "900004"
     * gives TIME_OUT_ERROR. HTTP_WITH_GATEWAY_AT_EXPIRED_ERROR and APP_WITH_NO_ACCOUNT_TOKEN_ERROR
     * have no case, so they return UNKNOWN_ERROR.
     */
    public static ErrorCodeHandle getErrorCodeType(String errorCode) {
        if (TextUtils.isEmpty(errorCode)) {
            return ErrorCodeHandle.UNKNOWN_ERROR;
        }
        switch (errorCode) {
            // The client-config, expired-auth-code and five gateway codes (invalid request, both
            // no-permission codes, service unavailable and content type) all map to
            // SHOW_HITS_ERROR.
            case HTTP_WITH_APP_USER_CLIENT_CONFIG_ERROR:
            case HTTP_WITH_APP_USER_AUTH_CODE_EXPIRED_ERROR:
            case HTTP_WITH_GATEWAY_REQUEST_INVALID_ERROR:
            case HTTP_WITH_PUBLIC_REQUEST_NO_PERMISSION_ERROR:
            case HTTP_WITH_GATEWAY_REQUEST_NO_PERMISSION_ERROR:
            case HTTP_WITH_GATEWAY_SERVICE_UNABLE_ERROR:
            case HTTP_WITH_GATEWAY_REQUEST_CONTENT_TYPE_ERROR:
                return ErrorCodeHandle.SHOW_HITS_ERROR;
            // The three refresh-token codes share RT_HANDLE_ERROR, while the re-login code below
            // maps to AT_HANDLE_ERROR.
            case HTTP_WITH_APP_USER_RT_EXPIRED_CODE_RE_AUTH_ERROR:
            case HTTP_WITH_APP_USER_RT_EXPIRED_CODE_RE_LOGIN_ERROR:
            case HTTP_WITH_APP_USER_RT_EXPIRED_CODE_ERROR:
                return ErrorCodeHandle.RT_HANDLE_ERROR;
            case HTTP_WITH_APP_USER_RE_RT_UCS_LOGIN_ERROR:
                return ErrorCodeHandle.AT_HANDLE_ERROR;
            case NETWORK_CONNECT_TIME_OUT:
                return ErrorCodeHandle.TIME_OUT_ERROR;
            default:
                return ErrorCodeHandle.UNKNOWN_ERROR;
        }
    }

    /**
     * UNKNOWN_ERROR covers null, empty and unlisted input as well as genuinely unknown failures.
     */
    public enum ErrorCodeHandle {
        UNKNOWN_ERROR, // 未知错误
        SHOW_HITS_ERROR, // 出现该错误直接弹窗提示
        AT_HANDLE_ERROR, // 出现该错误需要走刷新AT流程
        RT_HANDLE_ERROR, // 出现该错误需要走刷新RT流程
        TIME_OUT_ERROR // 超时
    }
}
