/*
 * Lazily created singleton that keeps an account token in memory and a login flag in shared
 * preferences. The token exists only in this instance, so it is null after the process starts
 * until setAccountTokenToSDK runs. The login flag is stored in preferences and outlives the
 * process.
 */
package com.huawei.hms.videoeditor.common.network.http.request.base;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;

@KeepOriginal
public class AccountTokenToSDKUtils {

    private static final String ACCOUNT_LOGIN_INFO = "account_login_info";

    private static final String ACCOUNT_LOGIN_VALUE = "account_login_value";
    private static AccountTokenToSDKUtils instance;
    private String mAccountTokenValue;

    public static AccountTokenToSDKUtils getInstance() {
        // The null check and the construction both happen under the class lock, so concurrent
        // first calls still create just one instance.
        synchronized (AccountTokenToSDKUtils.class) {
            if (instance == null) {
                instance = new AccountTokenToSDKUtils();
            }
        }
        return instance;
    }

    public boolean getAccountLogin() {
        // Reads the flag from the preference file named by ACCOUNT_LOGIN_INFO and returns false
        // when nothing has been stored yet.
        return SharedPreferenceUtil.get(ACCOUNT_LOGIN_INFO).getBoolean("account_login_value", false);
    }

    public void setAccountLogin(boolean isLogin) {
        SharedPreferenceUtil.get(ACCOUNT_LOGIN_INFO).put("account_login_value", isLogin);
    }

    /**
     * BaseCloudAuthConverter reads this value to build the Authorization header for user-level
     * requests.
     */
    public String getAccountTokenToSDK() {
        return this.mAccountTokenValue;
    }

    public void setAccountTokenToSDK(String mAccountTokenValue) {
        this.mAccountTokenValue = mAccountTokenValue;
    }
}
