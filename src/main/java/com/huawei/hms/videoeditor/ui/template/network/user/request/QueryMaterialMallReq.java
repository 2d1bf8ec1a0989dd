/*
 * Carries the filter and paging values for a material list query. The constructor fixes the
 * request path that it passes to BaseEvent. Callers fill resourceType, tags, pageNum and pageSize
 * through the setters before use, and toString lists all four values for logging.
 */
package com.huawei.hms.videoeditor.ui.template.network.user.request;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

import java.util.List;

public class QueryMaterialMallReq extends BaseEvent {
    private int resourceType;

    /**
     * Stays null until setTags is called. The caller's list is stored by reference, so later
     * changes to that list show through here.
     */
    private List<String> tags;

    private int pageNum;

    private int pageSize;

    public QueryMaterialMallReq() {
        super("/v1/petalvideoeditor/client/material-mall/material/list");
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

    public List<String> getTags() {
        return tags;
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

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    @Override
    public String toString() {
        return "QueryMaterialMallReq{" + "resourceType=" + resourceType + ", tags=" + tags + ", pageNum="
                + pageNum + ", pageSize=" + pageSize + '}';
    }
}
