// Stand-in for the ads kit's native ad (com.huawei.hms.ads.nativead.NativeAd). The stand-in kit delivers no ads, so
// none is ever made.
package com.huawei.hms.ads.nativead;

public abstract class NativeAd {
    /**
     * Told of each native ad that loads.
     */
    public interface NativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract String getTitle();

    public abstract String getDescription();

    public abstract MediaContent getMediaContent();
}
