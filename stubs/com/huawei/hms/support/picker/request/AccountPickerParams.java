// Stand-in for the account picker's sign-in parameters (com.huawei.hms.support.picker.request.AccountPickerParams).
package com.huawei.hms.support.picker.request;

import com.huawei.hms.support.api.entity.auth.Scope;

import java.util.ArrayList;
import java.util.List;

public class AccountPickerParams {
    public static final AccountPickerParams DEFAULT_AUTH_REQUEST_PARAM = new AccountPickerParams(new ArrayList<>());

    private final List<Scope> scopeList;

    AccountPickerParams(List<Scope> scopeList) {
        this.scopeList = scopeList;
    }

    public List<Scope> getScopeList() {
        return scopeList;
    }
}
