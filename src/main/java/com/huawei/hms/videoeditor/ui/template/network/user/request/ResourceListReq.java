/*
 * Works like the single-type paged request but filters by a list of resource types. The
 * constructor fixes the owner list path, and the setters fill the filter and page values that
 * toString prints.
 */
package com.huawei.hms.videoeditor.ui.template.network.user.request;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

import java.util.List;

public class ResourceListReq extends BaseEvent {
    /**
     * This is a boxed Integer list, so it may hold null entries. The field itself is null until
     * setResourceTypes is called, and it keeps the caller's list object.
     */
    private List<Integer> resourceTypes;

    private int pageNum;

    private int pageSize;

    public ResourceListReq() {
        super("/v1/petalvideoeditor/client/material-mall/owner/list");
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public List<Integer> getResourceTypes() {
        return resourceTypes;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setResourceTypes(List<Integer> resourceTypes) {
        this.resourceTypes = resourceTypes;
    }

    @Override
    public String toString() {
        return "ResourceListReq{" + "resourceTypes=" + resourceTypes + ", pageNum=" + pageNum
                + ", pageSize=" + pageSize + '}';
    }
}
