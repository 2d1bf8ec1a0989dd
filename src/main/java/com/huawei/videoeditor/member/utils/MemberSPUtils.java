/*
 * Keeps the signed-in account's state in one process-wide instance. Login flag, user info, open
 * id, nickname, profile, account-change flag, user id, country code, login id and local sign-out
 * flag go through SharedPreferenceUtil. Each uses a pair of keys: the INFO name selects the store
 * and the VALUE name the entry within it. The account token and both real-name flags are plain
 * fields, not stored through SharedPreferenceUtil, so each new process starts them at null and
 * false. String getters return "" and boolean getters false when nothing has been stored.
 */
package com.huawei.videoeditor.member.utils;

import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;

public class MemberSPUtils {

    /**
     * 账号登录状态存储
     */
    private static final String ACCOUNT_LOGIN_INFO = "account_login_info";

    /**
     * 账号登录状态存储
     */
    private static final String ACCOUNT_LOGIN_VALUE = "account_login_value";

    /**
     * 账号登录昵称存储
     */
    private static final String ACCOUNT_USER_NICKNAME_INFO = "account_user_nickname_info";

    /**
     * 账号登录昵称存储
     */
    private static final String ACCOUNT_USER_NICKNAME_VALUE = "account_user_nickname_value";

    /**
     * 账号登录头像存储
     */
    private static final String ACCOUNT_USER_PROFILE_INFO = "account_user_profile_info";

    /**
     * 账号登录头像存储
     */
    private static final String ACCOUNT_USER_PROFILE_VALUE = "account_user_profile_value";

    /**
     * 账号OpenId存储
     */
    private static final String ACCOUNT_OPEN_ID_INFO = "account_open_id_info";

    /**
     * 账号OpenId存储
     */
    private static final String ACCOUNT_OPEN_ID_VALUE = "account_open_id_value";

    /**
     * 账号登录内容存储
     */
    private static final String ACCOUNT_SIGN_INFO = "account_sign_info";

    /**
     * 账号登录内容存储
     */
    private static final String ACCOUNT_SIGN_VALUE = "account_sign_value";

    /**
     * 用户实名状态
     * <p>
     * 是否已经实名认证
     */
    private static final String ACCOUNT_REAL_NAME_STATUS_INFO = "account_real_name_status_info";

    /**
     * 用户实名状态
     * <p>
     * 是否已经实名认证
     */
    private static final String ACCOUNT_REAL_NAME_STATUS_VALUE = "account_real_name_status_value";


    /**
     * 账号切换
     */
    private static final String ACCOUNT_HAS_CHANGE_INFO = "account_has_change_info";

    /**
     * 账号切换
     */
    private static final String ACCOUNT_HAS_CHANGE_VALUE = "account_has_change_value";

    /**
     * 账号用户ID
     */
    private static final String ACCOUNT_USER_ID_INFO = "account_user_id_info";

    /**
     * 账号用户ID
     */
    private static final String ACCOUNT_USER_ID_VALUE = "account_user_id_value";


    /**
     * 国家码
     */
    private static final String ACCOUNT_COUNTRY_CODE_INFO = "account_country_code_info";

    /**
     * 国家码
     */
    private static final String ACCOUNT_COUNTRY_CODE_VALUE = "account_country_code_value";

    /**
     * AGC鉴权账号ID
     */
    private static final String ACCOUNT_LOGIN_ID_INFO = "account_login_id_info";

    /**
     * AGC鉴权账号ID
     */
    private static final String ACCOUNT_LOGIN_ID_VALUE = "account_login_id_value";

    // 本地是否登出的存储
    private static final String ACCOUNT_LOCAL_SIGN_OUT_INFO = "account_local_sign_out_info";

    // 本地是否登出的存储
    private static final String ACCOUNT_LOCAL_SIGN_OUT_VALUE = "account_local_sign_out_value";

    /**
     * Created lazily by getInstance and kept for the life of the process; the in-memory fields
     * below live on this one object.
     */
    private static MemberSPUtils sharedPreferencesUtils;

    /**
     * 内存中缓存的账号token
     */
    private String mAccountTokenValue;

    /**
     * 实名认证状态
     */
    private boolean isUserCertification = false;

    /**
     * 弱实名认证状态
     */
    private boolean isWeakUserCertification = false;

    /**
     * The class lock makes the null check and the creation one step, so concurrent first calls
     * still share a single instance; the lock is taken on every call, not only the first.
     */
    public static MemberSPUtils getInstance() {
        synchronized (MemberSPUtils.class) {
            if (sharedPreferencesUtils == null) {
                sharedPreferencesUtils = new MemberSPUtils();
            }
        }
        return sharedPreferencesUtils;
    }

    /**
     * Returns "" until setLoginUserInfoValue has stored a value under the ACCOUNT_SIGN_INFO store.
     */
    public String getLoginUserInfoValue() {
        return SharedPreferenceUtil.get(ACCOUNT_SIGN_INFO).getString(ACCOUNT_SIGN_VALUE, "");
    }

    public void setLoginUserInfoValue(String loginUserInfoValue) {
        SharedPreferenceUtil.get(ACCOUNT_SIGN_INFO).put(ACCOUNT_SIGN_VALUE, loginUserInfoValue);
    }

    /**
     * Returns null until setAccountTokenValue runs in this process, because the token is kept only
     * in memory.
     */
    public String getAccountTokenValue() {
        return mAccountTokenValue;
    }

    public void setAccountTokenValue(String accountTokenValue) {
        this.mAccountTokenValue = accountTokenValue;
    }

    /**
     * false covers both an explicit false and a flag that was never stored.
     */
    public boolean getAccountLogin() {
        return SharedPreferenceUtil.get(ACCOUNT_LOGIN_INFO).getBoolean(ACCOUNT_LOGIN_VALUE, false);
    }

    public void setAccountLogin(boolean isLogin) {
        SharedPreferenceUtil.get(ACCOUNT_LOGIN_INFO).put(ACCOUNT_LOGIN_VALUE, isLogin);
    }

    public String getAccountOpenId() {
        return SharedPreferenceUtil.get(ACCOUNT_OPEN_ID_INFO).getString(ACCOUNT_OPEN_ID_VALUE, "");
    }

    public void setAccountOpenId(String accountOpenId) {
        SharedPreferenceUtil.get(ACCOUNT_OPEN_ID_INFO).put(ACCOUNT_OPEN_ID_VALUE, accountOpenId);
    }

    public void setAccountUserNickName(String accountUserNickName) {
        SharedPreferenceUtil.get(ACCOUNT_USER_NICKNAME_INFO)
                .put(ACCOUNT_USER_NICKNAME_VALUE, accountUserNickName);
    }

    public String getAccountUserNickName() {
        return SharedPreferenceUtil.get(ACCOUNT_USER_NICKNAME_INFO).getString(ACCOUNT_USER_NICKNAME_VALUE, "");
    }

    public void setAccountUserProfile(String accountUserProfile) {
        SharedPreferenceUtil.get(ACCOUNT_USER_PROFILE_INFO)
                .put(ACCOUNT_USER_PROFILE_VALUE, accountUserProfile);
    }

    public String getAccountUserProfile() {
        return SharedPreferenceUtil.get(ACCOUNT_USER_PROFILE_INFO).getString(ACCOUNT_USER_PROFILE_VALUE, "");
    }

    /**
     * Real-name status is kept only in memory, like the token, so it must be set again in each new
     * process.
     */
    public void setAccountRealNameStatus(boolean isUserCertification) {
        this.isUserCertification = isUserCertification;
    }

    public boolean getAccountRealNameStatus() {
        return isUserCertification;
    }

    /**
     * The weak real-name flag is separate from the full one; setting one does not change the
     * other.
     */
    public void setAccountWeakRealNameStatus(boolean isWeakUserCertification) {
        this.isWeakUserCertification = isWeakUserCertification;
    }

    public boolean getAccountWeakRealNameStatus() {
        return isWeakUserCertification;
    }

    /**
     * The account-change flag is stored persistently, unlike the real-name flags, and reads as
     * false until first set.
     */
    public void setAccountChange(boolean accountChange) {
        SharedPreferenceUtil.get(ACCOUNT_HAS_CHANGE_INFO)
                .put(ACCOUNT_HAS_CHANGE_VALUE, accountChange);
    }

    public boolean isAccountChange() {
        return SharedPreferenceUtil.get(ACCOUNT_HAS_CHANGE_INFO).getBoolean(ACCOUNT_HAS_CHANGE_VALUE, false);
    }

    public void setAccountUserId(String accountUserId) {
        SharedPreferenceUtil.get(ACCOUNT_USER_ID_INFO).put(ACCOUNT_USER_ID_VALUE, accountUserId);
    }

    public String getAccountUserId() {
        return SharedPreferenceUtil.get(ACCOUNT_USER_ID_INFO).getString(ACCOUNT_USER_ID_VALUE, "");
    }

    /**
     * AccountCountryCodeHelp reads this value as the baseline for both of its change checks. While
     * it is "", compareCountryCode compares against the routing manager's code instead, and
     * logoutCompareCountryCodeChanged never reports a change.
     */
    public void setCountryCode(String newCountryCode) {
        SharedPreferenceUtil.get(ACCOUNT_COUNTRY_CODE_INFO).put(ACCOUNT_COUNTRY_CODE_VALUE, newCountryCode);
    }

    public String getCountryCode() {
        return SharedPreferenceUtil.get(ACCOUNT_COUNTRY_CODE_INFO).getString(ACCOUNT_COUNTRY_CODE_VALUE, "");
    }

    public void setAccountLoginID(String loginID) {
        SharedPreferenceUtil.get(ACCOUNT_LOGIN_ID_INFO).put(ACCOUNT_LOGIN_ID_VALUE, loginID);
    }

    public String getAccountLoginID() {
        return SharedPreferenceUtil.get(ACCOUNT_LOGIN_ID_INFO).getString(ACCOUNT_LOGIN_ID_VALUE, "");
    }

    /**
     * Stored persistently; getAccountLocalSignOut reads false until this has been called with
     * true.
     */
    public void setAccountLocalSignOut(boolean isLocalSign) {
        SharedPreferenceUtil.get(ACCOUNT_LOCAL_SIGN_OUT_INFO).put(ACCOUNT_LOCAL_SIGN_OUT_VALUE, isLocalSign);
    }

    public boolean getAccountLocalSignOut() {
        return SharedPreferenceUtil.get(ACCOUNT_LOCAL_SIGN_OUT_INFO)
                .getBoolean(ACCOUNT_LOCAL_SIGN_OUT_VALUE, false);
    }
}
