package com.huawei.hms.videoeditor.apk.support;

import com.huawei.hms.videoeditor.ui.ads.BannerViewModel;

/**
 * Background task on a banner model: 1 reads the cached banners of the given type.
 */
public final class BannerCacheTask implements Runnable {
    public final int type;

    public final BannerViewModel model;

    public final int bannerType;

    public BannerCacheTask(BannerViewModel model, int bannerType, int type) {
        this.type = type;
        this.model = model;
        this.bannerType = bannerType;
    }

    @Override
    public void run() {
        if (this.type == 1) {
            BannerViewModel.fetchCachedBanner(this.model, this.bannerType);
        }
    }
}
