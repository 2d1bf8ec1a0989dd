/*
 * Keeps a banner view and a native view together as a PPSNativeView.i, with both references fixed
 * at construction.
 */
package com.huawei.openalliance.ad.views;

public final class BannerNativeBinding implements PPSNativeView.i {

    public final PPSBannerView bannerView;

    public final PPSNativeView nativeView;

    public BannerNativeBinding(PPSBannerView pPSBannerView, PPSNativeView pPSNativeView) {
        this.bannerView = pPSBannerView;
        this.nativeView = pPSNativeView;
    }

}
