/*
 * Response holding a list of UserRole entries, a UserIdentityInfo and an int isHncUser value; it
 * declares no toString.
 */
package com.huawei.hms.videoeditor.ui.template.network.user.response;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;

import java.util.List;

public class QueryUserStateResp extends BaseCloudResp {
    private List<UserRole> roles;

    /**
     * The field is named userInfo, but it is read and written through getUserIdentityInfo and
     * setUserIdentityInfo, so the accessor names differ from the field name.
     */
    private UserIdentityInfo userInfo;

    private int isHncUser;

    public int getIsHncUser() {
        return isHncUser;
    }

    public List<UserRole> getRoles() {
        return roles;
    }

    public UserIdentityInfo getUserIdentityInfo() {
        return userInfo;
    }

    public void setIsHncUser(int isHncUser) {
        this.isHncUser = isHncUser;
    }

    public void setRoles(List<UserRole> roles) {
        this.roles = roles;
    }

    public void setUserIdentityInfo(UserIdentityInfo userInfo) {
        this.userInfo = userInfo;
    }
}
