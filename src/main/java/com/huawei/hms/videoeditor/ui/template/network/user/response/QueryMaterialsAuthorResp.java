/*
 * Response carrying a list of UserBaseProfile entries in the field userInfos; note that toString
 * labels this list userBaseProfiles, not userInfos.
 */
package com.huawei.hms.videoeditor.ui.template.network.user.response;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;
import com.huawei.hms.videoeditor.ui.template.network.user.base.UserBaseProfile;

import java.util.List;

public class QueryMaterialsAuthorResp extends BaseCloudResp {
    /**
     * Null until setUserInfos is called; the caller's list object is kept as is.
     */
    private List<UserBaseProfile> userInfos;

    public List<UserBaseProfile> getUserInfos() {
        return userInfos;
    }

    public void setUserInfos(List<UserBaseProfile> userInfos) {
        this.userInfos = userInfos;
    }

    @Override
    public String toString() {
        return "QueryMaterialsAuthorResp{" + "userBaseProfiles=" + userInfos + '}';
    }
}
