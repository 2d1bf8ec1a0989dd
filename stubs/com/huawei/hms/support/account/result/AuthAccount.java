// Stand-in for the account kit's signed-in account (com.huawei.hms.support.account.result.AuthAccount). The stand-in
// kit never signs anyone in, so none is ever handed out.
package com.huawei.hms.support.account.result;

public class AuthAccount {
    private String openId;

    private String accessToken;

    private String authorizationCode;

    private String serviceCountryCode;

    private String ageRange;

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public String getServiceCountryCode() {
        return serviceCountryCode;
    }

    public String getAgeRange() {
        return ageRange;
    }
}
