/*
 * Holds an account's profile as plain mutable strings: a user id, a user name, an age range, a
 * login id and an avatar location, each with its own getter and setter. Every field stays null
 * until set, except that the one-argument constructor fills in the age range.
 */
package com.huawei.videoeditor.member.account.bean;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * Account information
 */
@KeepOriginal
public class AccountInfo {
    /**
     * User id
     */
    private String userId;

    /**
     * Account username
     */
    private String userName;

    /**
     * Age group
     */
    private String ageRange;

    /**
     * HuaweiID
     */
    private String loginID;

    /**
     * Avatar url
     */
    private String avatarUri;

    public AccountInfo() {
    }

    /**
     * Builds an instance that carries only the age range. All other fields stay null until their
     * setters run.
     */
    public AccountInfo(String ageRange) {
        this.ageRange = ageRange;
    }

    public String getAgeRange() {
        return ageRange;
    }

    public String getAvatarUri() {
        return avatarUri;
    }

    public String getLoginID() {
        return loginID;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setAgeRange(String ageRange) {
        this.ageRange = ageRange;
    }

    public void setAvatarUri(String avatarUri) {
        this.avatarUri = avatarUri;
    }

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
