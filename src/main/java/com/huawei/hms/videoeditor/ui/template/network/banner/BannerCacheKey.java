/*
 * Holds the values that identify one banner query: user id, position code, ad flag and endpoint
 * path.
 */
package com.huawei.hms.videoeditor.ui.template.network.banner;

import com.huawei.videoeditor.member.utils.MemberSPUtils;

public class BannerCacheKey {
    /**
     * userId and interfaceName are read from MemberSPUtils when the object is created. A key built
     * before login therefore keeps the tourist path APP_API and the old user id until the setters
     * change them.
     */
    private String userId = MemberSPUtils.getInstance().getAccountUserId();
    private int positionCode;
    private boolean isShowAd;
    private String interfaceName = MemberSPUtils.getInstance().getAccountLogin() ? BannerListReq.USER_API
            : BannerListReq.APP_API;

    public BannerCacheKey(int positionCode, boolean isShowAd) {
        this.positionCode = positionCode;
        this.isShowAd = isShowAd;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public int getPositionCode() {
        return positionCode;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isShowAd() {
        return isShowAd;
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public void setPositionCode(int positionCode) {
        this.positionCode = positionCode;
    }

    public void setShowAd(boolean showAd) {
        isShowAd = showAd;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
