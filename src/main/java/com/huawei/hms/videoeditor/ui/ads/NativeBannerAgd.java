/*
 * Bundles a banner list entry, which is passed to the base banner model, with an app detail
 * response, so the banner and the details of the app it promotes travel together as one model.
 */
package com.huawei.hms.videoeditor.ui.ads;

import com.huawei.hms.videoeditor.ui.ads.agd.net.AgdDetailResp;
import com.huawei.hms.videoeditor.ui.common.view.banner.core.HiBannerMo;
import com.huawei.hms.videoeditor.ui.template.network.banner.BannerListResp.BannerInfo;

/**
 * 非激励安装 agd 类
 */
public class NativeBannerAgd extends HiBannerMo {
    /**
     * The constructor and the setter store whatever reference they receive without checks, so
     * callers must handle a null detail response.
     */
    private AgdDetailResp mNativeAgd;

    public NativeBannerAgd(BannerInfo bannerInfo, AgdDetailResp nativeAgd) {
        super(bannerInfo);
        this.mNativeAgd = nativeAgd;
    }

    public AgdDetailResp getNativeAgd() {
        return mNativeAgd;
    }

    public void setNativeAgd(AgdDetailResp nativeAgd) {
        this.mNativeAgd = nativeAgd;
    }
}
