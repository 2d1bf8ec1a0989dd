package com.huawei.hms.videoeditor.ui.common.view.banner.core;

import com.huawei.hms.videoeditor.ui.template.network.banner.BannerListResp;

/**
 * One page of a banner: the banner's information from the server.
 */
public class HiBannerMo {
    private BannerListResp.BannerInfo bannerInfo;

    public HiBannerMo(BannerListResp.BannerInfo bannerInfo) {
        this.bannerInfo = bannerInfo;
    }

    public BannerListResp.BannerInfo getBannerInfo() {
        return bannerInfo;
    }

    public void setBannerInfo(BannerListResp.BannerInfo bannerInfo) {
        this.bannerInfo = bannerInfo;
    }
}
