// Stand-in for the account picker's parameter builder (com.huawei.hms.support.picker.request.AccountPickerParamsHelper).
package com.huawei.hms.support.picker.request;

import com.huawei.hms.support.api.entity.auth.Scope;

import java.util.ArrayList;
import java.util.List;

public class AccountPickerParamsHelper {
    private final List<Scope> scopeList = new ArrayList<>();

    public AccountPickerParamsHelper(AccountPickerParams params) {
        scopeList.addAll(params.getScopeList());
    }

    /**
     * Ignored here, like the other setters before setScopeList; the kit's helper keeps each value
     * in the sign-in parameters.
     */
    public AccountPickerParamsHelper setRedirecturl(String redirectUrl) {
        return this;
    }

    public AccountPickerParamsHelper setDeviceInfo(String deviceInfo) {
        return this;
    }

    public AccountPickerParamsHelper setGrsAppName(String grsAppName) {
        return this;
    }

    public AccountPickerParamsHelper setAccessToken() {
        return this;
    }

    public AccountPickerParamsHelper setIdToken() {
        return this;
    }

    public AccountPickerParamsHelper setAuthorizationCode() {
        return this;
    }

    public AccountPickerParamsHelper setScopeList(List<Scope> scopes) {
        scopeList.addAll(scopes);
        return this;
    }

    public AccountPickerParams createParams() {
        return new AccountPickerParams(scopeList);
    }
}
