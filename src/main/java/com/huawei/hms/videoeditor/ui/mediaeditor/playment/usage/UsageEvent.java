/*
 * Request event for a usage call, holding a content id and an integer type; the constructor passes
 * BaseEvent its fixed endpoint path, and UsageConverter copies both fields into the body.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.playment.usage;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

public class UsageEvent extends BaseEvent {
    private String contentId;
    private int type;

    public UsageEvent() {
        super("/v1/petalvideoeditor/orderAuth/product/usage");
    }

    public String getContentId() {
        return contentId;
    }

    public int getType() {
        return type;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
