/*
 * Pairs banner info, passed to the HiBannerMo superclass constructor, with a MediaData item that
 * callers can read or replace later.
 */
package com.huawei.videoeditor.generate.bean;

import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.common.view.banner.core.HiBannerMo;
import com.huawei.hms.videoeditor.ui.template.network.banner.BannerListResp;

/**
 * Media data bean
 *
 */
public class MediaBannerData extends HiBannerMo {
    /**
     * Kept apart from the banner info and may be null, because the constructor and the setter
     * store whatever they are given.
     */
    private MediaData categoryData;

    public MediaBannerData(BannerListResp.BannerInfo data, MediaData categoryData) {
        super(data);
        this.categoryData = categoryData;
    }

    public MediaData getMediaBannerData() {
        return categoryData;
    }

    public void setMediaBannerData(MediaData categoryData) {
        this.categoryData = categoryData;
    }
}
