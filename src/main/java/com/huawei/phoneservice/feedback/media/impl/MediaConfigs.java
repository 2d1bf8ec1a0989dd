/*
 * Holds media picker settings copied from a MediaOptions and is Serializable so it can travel
 * through Java serialization. Only some fields take their values from the options. The constructor
 * fixes the rest to zero or false.
 */
package com.huawei.phoneservice.feedback.media.impl;

import androidx.annotation.Keep;

import com.huawei.hms.videoeditor.apk.support.MediaMode;
import com.huawei.hms.videoeditor.apk.support.MediaOptions;

import java.io.Serializable;

@Keep
public class MediaConfigs implements Serializable {
    /**
     * The fixed id lets deserialization accept streams written before the field set changed,
     * instead of relying on a computed default that would differ.
     */
    private static final long serialVersionUID = 1263295371663796294L;

    public MediaMode mediaMode;
    public int maxSelectNum;
    public int minSelectNum;
    public int maxSelectVideoNum;
    public long filterMaxFileSize;
    public long filterMinFileSize;
    public long selectMaxFileSize;
    public long selectMinFileSize;
    public int imageSpanCount;
    public boolean hideBottomMenuTab;
    public boolean useOriginalDefault;
    public boolean isAutoLoadMore;
    public int pageSize;

    public boolean useCamera;
    public boolean useBase64;
    public boolean useVideoThumbnail;

    /**
     * A null mediaOptions throws NullPointerException on the first field read.
     */
    public MediaConfigs(MediaOptions mediaOptions) {
        this.mediaMode = mediaOptions.mediaMode;
        this.maxSelectNum = mediaOptions.maxSelectNum;
        this.minSelectNum = mediaOptions.minSelectNum;
        this.maxSelectVideoNum = mediaOptions.maxSelectVideoNum;
        this.filterMaxFileSize = mediaOptions.filterMaxFileSize;
        // The filter minimum and both select size bounds are not read from the options. Each one
        // starts at zero, whatever MediaOptions is passed in.
        this.filterMinFileSize = 0;
        this.selectMaxFileSize = 0;
        this.selectMinFileSize = 0;
        this.imageSpanCount = mediaOptions.imageSpanCount;
        this.isAutoLoadMore = mediaOptions.isAutoLoadMore;
        this.pageSize = mediaOptions.pageSize;

        this.useCamera = mediaOptions.useCamera;
        // Base64 output and video thumbnails are off in every instance built here, regardless of
        // the options.
        this.useBase64 = false;
        this.useVideoThumbnail = false;

        this.hideBottomMenuTab = mediaOptions.hideBottomMenuTab;
        this.useOriginalDefault = mediaOptions.useOriginalDefault;
    }
}
