// Stand-in for the account kit's entry (com.huawei.hms.support.account.AccountAuthManager): hands out sign-in services
// that report no account signed in.
package com.huawei.hms.support.account;

import android.content.Context;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;

public final class AccountAuthManager {
    /**
     * The kit's status code for "no account is signed in".
     */
    public static final int SIGN_IN_REQUIRED = 2002;

    /**
     * The kit's status code for "the user cancelled the sign-in".
     */
    public static final int SIGN_IN_CANCELLED = 2012;

    private AccountAuthManager() {
    }

    public static AccountAuthService getService(Context context, AccountAuthParams params) {
        return new AccountAuthService();
    }

    public static ApiException signInRequired() {
        return new ApiException(new Status(SIGN_IN_REQUIRED, "sign in required"));
    }
}
