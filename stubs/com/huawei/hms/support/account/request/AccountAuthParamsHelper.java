// Stand-in for the account kit's sign-in parameter builder (com.huawei.hms.support.account.request.AccountAuthParamsHelper).
package com.huawei.hms.support.account.request;

import com.huawei.hms.support.api.entity.auth.Scope;

import java.util.ArrayList;
import java.util.List;

public class AccountAuthParamsHelper {
    private final List<Scope> scopeList = new ArrayList<>();

    public AccountAuthParamsHelper(AccountAuthParams params) {
        scopeList.addAll(params.getScopeList());
    }

    public AccountAuthParamsHelper setScopeList(List<Scope> scopes) {
        scopeList.addAll(scopes);
        return this;
    }

    /**
     * A no-op here, as is setAccessToken; the kit's helper requests that token with the sign-in.
     */
    public AccountAuthParamsHelper setAuthorizationCode() {
        return this;
    }

    public AccountAuthParamsHelper setAccessToken() {
        return this;
    }

    public AccountAuthParams createParams() {
        return new AccountAuthParams(scopeList);
    }
}
