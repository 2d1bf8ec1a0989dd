/*
 * Holds the parameters for one purchased-resource query: the resource type and the paging values
 * that PurchasedConverter copies into the request body.
 */
package com.huawei.videoeditor.generate.studycenter.network.purchased;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

/**
 * Purchased事件
 */
public class PurchasedEvent extends BaseEvent {
    private int resourceType;
    private int pageNum;
    private int pageSize;

    public PurchasedEvent() {
        // Every instance uses the same fixed path passed to BaseEvent, and the three int fields
        // stay 0 until their setters run.
        super("/v1/petalvideoeditor/orderAuth/my/material");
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
}
