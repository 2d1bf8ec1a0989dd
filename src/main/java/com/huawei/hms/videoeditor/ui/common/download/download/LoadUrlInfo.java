package com.huawei.hms.videoeditor.ui.common.download.download;

import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;

/**
 * The answer of a download-address lookup: the content with its address filled in, or null when
 * the lookup failed, with the list positions the panel had when it asked.
 */
public class LoadUrlInfo {
    private MaterialsCutContent content;

    private int previousPosition;

    private int position;

    public MaterialsCutContent getContent() {
        return content;
    }

    public void setContent(MaterialsCutContent content) {
        this.content = content;
    }

    public int getPreviousPosition() {
        return previousPosition;
    }

    public void setPreviousPosition(int previousPosition) {
        this.previousPosition = previousPosition;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
