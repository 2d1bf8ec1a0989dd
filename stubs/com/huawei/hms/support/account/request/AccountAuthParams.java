// Stand-in for the account kit's sign-in parameters (com.huawei.hms.support.account.request.AccountAuthParams).
package com.huawei.hms.support.account.request;

import com.huawei.hms.support.api.entity.auth.Scope;

import java.util.ArrayList;
import java.util.List;

public class AccountAuthParams {
    public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM = new AccountAuthParams(new ArrayList<>());

    private final List<Scope> scopeList;

    AccountAuthParams(List<Scope> scopeList) {
        this.scopeList = scopeList;
    }

    public List<Scope> getScopeList() {
        return scopeList;
    }
}
