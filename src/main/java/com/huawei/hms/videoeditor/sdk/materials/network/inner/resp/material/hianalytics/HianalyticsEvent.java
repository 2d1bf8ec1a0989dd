/*
 * Holds the three values the Hianalytics converter writes into the request body, and hands
 * BaseEvent a fixed endpoint path.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.hianalytics;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

public class HianalyticsEvent extends BaseEvent {
    private String contentId;
    /**
     * Defaults to 0 when never set, and the converter sends it either way.
     */
    private int dotType;
    private String targetId;

    public HianalyticsEvent() {
        super("/v1/videoeditor/download/cutContentDotInfo");
    }

    public String getContentId() {
        return contentId;
    }

    public int getDotType() {
        return dotType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setDotType(int dotType) {
        this.dotType = dotType;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    @Override
    public String toString() {
        // Quotes the two strings but not dotType, so an unset string prints as 'null' inside
        // quotes.
        return "HianalyticsEvent{" +
                "contentId='" + contentId + '\'' +
                ", dotType=" + dotType +
                ", targetId='" + targetId + '\'' +
                '}';
    }
}
