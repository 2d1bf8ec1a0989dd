/*
 * Carries the current account's profile: display name, picture URL, login id, mobile number and
 * user id. Each is a plain get/set pair over the shared base response. Every field is a String
 * that may be null, and nothing here checks or fills in missing values.
 * AccountRepository.getAccountInfoData gives the whole object to its listener only after the base
 * return code has passed isCompleteErrorHandle, meaning the code is empty or "0".
 */
package com.huawei.videoeditor.member.network.account.reponse;

import com.huawei.videoeditor.member.network.account.base.BaseAccountResp;

/**
 * Account information response
 *
 */
public class AccountInfoResp extends BaseAccountResp {
    private String displayName;

    private String headPictureURL;

    private String loginID;

    private String mobileNumber;

    private String userId;

    public String getDisplayName() {
        return displayName;
    }

    public String getHeadPictureURL() {
        return headPictureURL;
    }

    public String getLoginID() {
        return loginID;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getUserId() {
        return userId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setHeadPictureURL(String headPictureURL) {
        this.headPictureURL = headPictureURL;
    }

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
