/*
 * Holds one resource type and a batch of resource ids for the author batch-query path that the
 * constructor passes to BaseEvent. Both values are filled through setters, and toString prints
 * them together.
 */
package com.huawei.hms.videoeditor.ui.template.network.user.request;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

import java.util.List;

public class QueryMaterialsAuthorReq extends BaseEvent {
    private int resourceType;

    /**
     * Null until set; the caller's list object is kept as is.
     */
    private List<String> resourceIds;

    public QueryMaterialsAuthorReq() {
        super("/v1/petalvideoeditor/client/material/author/batch-query");
    }

    public List<String> getResourceIds() {
        return resourceIds;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceIds(List<String> resourceIds) {
        this.resourceIds = resourceIds;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    @Override
    public String toString() {
        return "QueryMaterialsAuthorReq{" + "resourceIds=" + resourceIds + ", resourceType="
                + resourceType + '}';
    }
}
