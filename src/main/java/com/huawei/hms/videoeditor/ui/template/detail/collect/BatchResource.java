/*
 * Pairs a resource type with a resource id; CollectBatchEvent carries a list of these for the
 * favorites delete path.
 */
package com.huawei.hms.videoeditor.ui.template.detail.collect;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class BatchResource {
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
