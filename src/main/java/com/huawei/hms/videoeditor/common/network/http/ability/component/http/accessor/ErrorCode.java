/*
 * Holds integer error codes shared by the HTTP accessor layer: negative values for local states
 * such as an unknown error or no network, and values from 900000 up for network, login, payment
 * and parameter failures. isNetworkErrorCode takes a long so it can also check long codes, and it
 * is true for exactly four codes: -2, -4, 900000 and 900004. For example, a read timeout, 900002,
 * returns false.
 */
package com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * Final with a private constructor, so the class only groups constants and static helpers and
 * cannot be instantiated.
 */
@KeepOriginal
public final class ErrorCode {
    /**
     * 参数不合法
     */
    public static final int ERROR_PARAMETER_ILLEGAL = 1;

    /**
     * 其他未知错误
     */
    public static final int ERROR_UNKNOW = -2;

    /**
     * 系统繁忙
     */
    public static final int ERROR_SYSTEM_BUYS = -3;

    /**
     * 没网
     */
    public static final int NO_NETWORK = -4;

    /**
     * 未获取到回应
     */
    public static final int NO_RESPONSE = -5;

    /**
     * 网络错误，会有IO类型的异常
     */
    public static final int NETWORK_IO_EXCEPTION = 900000;

    /**
     * 接口没找到
     */
    public static final int NETWORK_RESOURCE_NOT_FIND = 900001;

    /**
     * 读取超时
     */
    public static final int NETWORK_READ_TIME_OUT = 900002;

    /**
     * 请求地址不合法
     */
    public static final int NETWORK_INVALID_URL = 900003;

    /**
     * 连接超时
     */
    public static final int NETWORK_CONNECT_TIME_OUT = 900004;

    /**
     * 登录错误
     */
    public static final int LOGIN_ERROR = 900005;

    /**
     * 用户未登录
     */
    public static final int NOT_LOGIN = 900006;

    /**
     * 缓存未过期
     */
    public static final int CACHE_NOT_EXPIRED = 900007;

    /**
     * sessionId过期了，需要刷新一下
     */
    public static final int LOGIN_ERROR_SESSION_EXPIRED = 900008;

    /**
     * 支付，用户取消支付
     */
    public static final int ERROR_USER_CANCELED = 900009;

    /**
     * 支付失败
     */
    public static final int ERROR_PAY_FAILED = 900010;

    /**
     * NetworkError: SSL
     */
    public static final int SSL_PROTOCOL_EXCEPTION = 900011;

    /**
     * 参数异常
     */
    public static final int PARAMETER_EXCEPTION = 900012;

    /**
     * sinaToken为空
     */
    public static final int PARAMETER_SINA_TOKEN_EMPTY = 900013;

    /**
     * sinaGsid为空
     */
    public static final int PARAMETER_SINA_GSID_EMPTY = 900014;

    /**
     * constructor
     */
    private ErrorCode() {
    }

    /**
     * 用于检测网络异常请使用此方法
     * 是否ErrorCode中指明的网络异常码
     * @param code code
     * @return whether is a network error
     */
    public static boolean isNetworkErrorCode(long code) {
        // 错误码 -2 未知错误
        // 错误码 900004 连接超时
        // 错误码 900000 IO异常
        // 错误码 -4 网络断连
        return (-2L == code || NETWORK_CONNECT_TIME_OUT == code
            || NETWORK_IO_EXCEPTION == code || -4L == code);
    }

    /**
     * Returns the empty string for every code.
     */
    public static String getErrMsg(int errCode) {
        return "";
    }
}
