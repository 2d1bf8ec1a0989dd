/*
 * Shared constants for the member module: local broadcast actions for sign-in, sign-out, errors
 * and country changes. They also include the account-center URI, a purchase request code and the
 * relative paths of account server endpoints.
 */
package com.huawei.videoeditor.member.utils;

/**
 * ACTION_COUNTRY_CHANGED is the action AccountCountryCodeHelp broadcasts. The interface paths
 * begin with a slash and carry no host, so a host must be prefixed before a request can use them.
 */
public class MemberConstant {
    // 登录账号变化
    public static final String ACCOUNT_LOCAL_CHANGE_ACTION = "com.huawei.videoEditor.ACTION_SIGN_CHANGE";

    // 账号登录最新状态
    public static final String ACCOUNT_LOCAL_SING_IN_ACTION = "com.huawei.videoEditor.ACTION_SIGN_IN";

    // 账号登录错误
    public static final String ACCOUNT_LOCAL_SING_ERROR = "com.huawei.videoEditor.ACTION_SIGN_ERROR";

    // 账号登出最新状态
    public static final String ACCOUNT_LOCAL_SING_OUT_ACTION = "com.huawei.videoEditor.ACTION_SIGN_OUT";

    /**
     * 帐号中心schema
     */
    public static final String ACCOUNT_CENTER_SCHEMA = "hwid://com.huawei.hwid/AccountCenter";

    /**
     * 购买请求码
     */
    public static final int REQ_CODE_BUY = 4002;

    /**
     * 登录后，查询账号信息domain
     */
    public static final String ACCOUNT_INFO_INTERFACE = "/v1/petalvideoeditor/user/base-profile";

    /**
     * 登录后，查询账号凭据接口
     */
    public static final String ACCOUNT_TOKEN_INTERFACE = "/v1/petalvideoeditor/user/access-token/query";

    /**
     * 删除账号接口
     */
    public static final String ACCOUNT_DELETE_INTERFACE = "/v1/petalvideoeditor/user/identity/delete";

    /**
     * 登录后，刷新凭据接口
     */
    public static final String ACCOUNT_TOKEN_REFRESH_INTERFACE = "/v1/petalvideoeditor/user/access-token/refresh";


    /**
     * 广播传国家码变化事件
     */
    public static final String ACTION_COUNTRY_CHANGED = "com.huawei.videoEditor.action_account_countryCode_changed";

    /**
     * 账号不可用事件
     */
    public static final String ACTION_ACCOUNT_OUT_OF_SERVICE = "com.huawei.videoEditor.action_account_out_of_service";

}
