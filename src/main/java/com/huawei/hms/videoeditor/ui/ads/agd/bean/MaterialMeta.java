/*
 * Groups everything that describes one ad's material: the creative, the promoted app, show and
 * click URLs, a style type, an ad flag and a list of event tracks. AdInfo holds one of these, so
 * the usual path runs from AdInfo to MaterialMeta to AdCreative or AdAppInfo. Any link in that
 * chain may be null if it was never set.
 */
package com.huawei.hms.videoeditor.ui.ads.agd.bean;

import java.util.List;

public class MaterialMeta {
    private int adFlag;

    private AdAppInfo appInfo;

    private String clickUrl;

    private AdCreative creative;

    private String showUrl;

    private String styleType;

    /**
     * The list reference is kept as given; it can be null, and nothing prevents duplicate event
     * names within it.
     */
    private List<EventTrack> trackUrls;

    public int getAdFlag() {
        return adFlag;
    }

    public AdAppInfo getAppInfo() {
        return appInfo;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public AdCreative getCreative() {
        return creative;
    }

    public String getShowUrl() {
        return showUrl;
    }

    public String getStyleType() {
        return styleType;
    }

    public List<EventTrack> getTrackUrls() {
        return trackUrls;
    }

    public void setAdFlag(int adFlag) {
        this.adFlag = adFlag;
    }

    public void setAppInfo(AdAppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setCreative(AdCreative creative) {
        this.creative = creative;
    }

    public void setShowUrl(String showUrl) {
        this.showUrl = showUrl;
    }

    public void setStyleType(String styleType) {
        this.styleType = styleType;
    }

    public void setTrackUrls(List<EventTrack> trackUrls) {
        this.trackUrls = trackUrls;
    }
}
