package com.huawei.hms.videoeditor.ui.template.network.user.request;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

/**
 * Asks the signed-in creator's statistics for one resource type (0 all works, 1 videos, and so
 * on as the creator pages pass it).
 */
public class CreatorInfoEvent extends BaseEvent {
    private int resourceType;

    public CreatorInfoEvent() {
        super("/v1/petalvideoeditor/user/creator/info");
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }
}
