/*
 * Banner model for the banner view, built by handing one response BannerInfo to HiBannerMo.
 */
package com.huawei.hms.videoeditor.ui.template.network.banner;

import com.huawei.hms.videoeditor.ui.common.view.banner.core.HiBannerMo;

public class BannerData extends HiBannerMo {
    public BannerData(BannerListResp.BannerInfo bannerInfo) {
        super(bannerInfo);
    }
}
