/*
 * Paged request for a single resource type, sent to the owner material list path set in the
 * constructor. Callers set resourceType, pageNum and pageSize, which stay 0 until set, and
 * toString prints all three.
 */
package com.huawei.hms.videoeditor.ui.template.network.user.request;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

public class ResourceListPageReq extends BaseEvent {
    private int resourceType;

    /**
     * No bounds are enforced here, so a zero or negative page number is stored exactly as given.
     */
    private int pageNum;

    private int pageSize;

    public ResourceListPageReq() {
        super("/v1/petalvideoeditor/client/material-mall/owner/material/list");
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    @Override
    public String toString() {
        return "ResourceListPageReq{" + "resourceType=" + resourceType + ", pageNum=" + pageNum
                + ", pageSize=" + pageSize + '}';
    }
}
