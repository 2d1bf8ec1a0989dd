/*
 * One page of purchased resources as BaseResource entries plus a hasMore flag, layered on the
 * common BaseCloudResp fields and produced by PurchasedConverter.
 */
package com.huawei.videoeditor.generate.studycenter.network.purchased;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;

import java.util.List;

/**
 * 数据结构
 */
public class PurchasedResp extends BaseCloudResp {

    @Override
    public String toString() {
        return "PurchasedResp{"
                + "resourceList=" + resourceList +
                ", hasMore=" + hasMore +
                '}';
    }

    /**
     * Null until set; the empty response built after a parse failure keeps it null.
     */
    private List<BaseResource> resourceList;

    /**
     * False by default, so a failed parse reads as having no further pages.
     */
    private boolean hasMore;

    public List<BaseResource> getResourceList() {
        return resourceList;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setResourceList(List<BaseResource> resourceList) {
        this.resourceList = resourceList;
    }
}
