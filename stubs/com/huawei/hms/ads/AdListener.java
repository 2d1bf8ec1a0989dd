// Stand-in for the ads kit's ad listener (com.huawei.hms.ads.AdListener): the app overrides what it wants to hear.
package com.huawei.hms.ads;

public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailed(int errorCode) {
    }

    public void onAdClosed() {
    }

    public void onAdClicked() {
    }
}
