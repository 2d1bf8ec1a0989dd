// Stand-in for the account picker's signed-in account (com.huawei.hms.support.picker.result.AuthAccountPicker). The
// stand-in picker never signs anyone in, so none is ever handed out.
package com.huawei.hms.support.picker.result;

public class AuthAccountPicker {
    private String authorizationCode;

    private String serviceCountryCode;

    private String ageRange;

    private String openId;

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public String getServiceCountryCode() {
        return serviceCountryCode;
    }

    public String getAgeRange() {
        return ageRange;
    }

    public String getOpenId() {
        return openId;
    }
}
