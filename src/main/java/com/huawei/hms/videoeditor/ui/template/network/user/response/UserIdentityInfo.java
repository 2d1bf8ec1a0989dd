/*
 * Holds a display name, a head picture URL and a user id. The fields are public and also have
 * getters and setters, so they can be changed either way, and neither path runs any checks.
 */
package com.huawei.hms.videoeditor.ui.template.network.user.response;

public class UserIdentityInfo {
    public String displayName;

    public String headPictureURL;

    public String userId;

    public String getDisplayName() {
        return displayName;
    }

    public String getHeadPictureURL() {
        return headPictureURL;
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

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
