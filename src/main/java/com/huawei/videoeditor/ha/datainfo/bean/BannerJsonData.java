/*
 * Fixes a banner's id and title at construction for a tracking event; with no setters, the pair
 * cannot change afterwards.
 */
package com.huawei.videoeditor.ha.datainfo.bean;

/**
 * BannerJsonData
 *
 * The banner a tracking event is about.
 */
public class BannerJsonData extends BaseJsonData {
    private String bannerID;

    private String bannerTitle;

    public BannerJsonData(String bannerID, String bannerTitle) {
        this.bannerID = bannerID;
        this.bannerTitle = bannerTitle;
    }

    public String getBannerID() {
        return bannerID;
    }

    public String getBannerTitle() {
        return bannerTitle;
    }
}
