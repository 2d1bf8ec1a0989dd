/*
 * Describes one ad creative: its title, slogan, links, image list and optional video. Two helpers
 * classify the creative by its type string, and each returns false when the type is empty, so an
 * unset type counts as neither text nor video.
 */
package com.huawei.hms.videoeditor.ui.ads.agd.bean;

import com.huawei.hms.videoeditor.commonutils.string.StringUtil;

import java.util.List;

public class AdCreative {
    private String adDeeplink;

    private String adWapUrl;

    private String creativeType;

    private String id;

    /**
     * The list reference is stored and returned as given, so later changes the caller makes to
     * that list show through getImages.
     */
    private List<Image> images;

    private String slogan;

    private String title;

    private Video video;

    public boolean isText() {
        // The emptiness check runs first, so equalsIgnoreCase is only reached with a non-empty
        // type.
        if (StringUtil.isEmpty(this.creativeType)) {
            return false;
        }
        // Matches ignoring case, so "TEXT" and "Text" both return true, while "video" or "image"
        // return false here.
        return this.creativeType.equalsIgnoreCase("text");
    }

    /**
     * Same check as isText but against "video"; a type such as "image" makes both methods return
     * false.
     */
    public boolean isVideo() {
        if (StringUtil.isEmpty(this.creativeType)) {
            return false;
        }
        return this.creativeType.equalsIgnoreCase("video");
    }

    public String getAdDeeplink() {
        return adDeeplink;
    }

    public String getAdWapUrl() {
        return adWapUrl;
    }

    public String getCreativeType() {
        return creativeType;
    }

    public String getId() {
        return id;
    }

    public List<Image> getImages() {
        return images;
    }

    public String getSlogan() {
        return slogan;
    }

    public String getTitle() {
        return title;
    }

    public Video getVideo() {
        return video;
    }

    public void setAdDeeplink(String adDeeplink) {
        this.adDeeplink = adDeeplink;
    }

    public void setAdWapUrl(String adWapUrl) {
        this.adWapUrl = adWapUrl;
    }

    public void setCreativeType(String creativeType) {
        this.creativeType = creativeType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideo(Video video) {
        this.video = video;
    }
}
