// Stand-in for the account kit's signed-in account (com.huawei.hms.support.account.result.AuthAccount). The stand-in
// kit never signs anyone in, so none is ever handed out.
package com.huawei.hms.support.account.result;

public class AuthAccount {
    private String openId;

    private String accessToken;

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
