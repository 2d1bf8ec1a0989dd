/*
 * Request event for the favorites add path. The constructor passes that path to ActionEvent, and
 * the event names one resource by type and id; CollectBatchEvent covers deletion with a list.
 */
package com.huawei.hms.videoeditor.ui.template.detail.collect;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.action.ActionEvent;

@KeepOriginal
public class CollectEvent extends ActionEvent {

    private static final String LIKE_URL = "/v1/petalvideoeditor/up/favorites/add";

    public CollectEvent() {
        super(LIKE_URL);
    }

    private int resourceType;

    private String resourceId;

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }
}
