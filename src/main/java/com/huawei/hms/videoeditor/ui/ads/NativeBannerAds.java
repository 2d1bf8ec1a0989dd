/*
 * Bundles a banner list entry, which is handed to the base banner model, with a native ad object,
 * so one object carries both the banner data and the ad to show with it.
 */
package com.huawei.hms.videoeditor.ui.ads;

import com.huawei.hms.ads.nativead.NativeAd;
import com.huawei.hms.videoeditor.ui.common.view.banner.core.HiBannerMo;
import com.huawei.hms.videoeditor.ui.template.network.banner.BannerListResp.BannerInfo;

/**
 * 非激励-广告类
 */
public class NativeBannerAds extends HiBannerMo {
    /**
     * This field is not final and has no null check, so the ad can be null or replaced later
     * through setNativeAd.
     */
    private NativeAd mNativeAd;

    public NativeBannerAds(BannerInfo bannerInfo, NativeAd nativeAd) {
        super(bannerInfo);
        this.mNativeAd = nativeAd;
    }

    public NativeAd getNativeAd() {
        return mNativeAd;
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.mNativeAd = nativeAd;
    }
}
