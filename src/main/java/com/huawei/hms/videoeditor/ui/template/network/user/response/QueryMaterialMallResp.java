/*
 * Page of material mall results. resourceList holds MaterialInfo entries, hasMore tells whether
 * another page exists, and total carries a count reported alongside them; toString prints all
 * three.
 */
package com.huawei.hms.videoeditor.ui.template.network.user.response;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;

import java.util.List;

public class QueryMaterialMallResp extends BaseCloudResp {
    private List<MaterialInfo> resourceList;

    /**
     * Defaults to false when setHasMore is never called, which reads as having no further pages.
     */
    private boolean hasMore;

    private int total;

    public List<MaterialInfo> getResourceList() {
        return resourceList;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public int getTotal() {
        return total;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setResourceList(List<MaterialInfo> resourceList) {
        this.resourceList = resourceList;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public String toString() {
        return "QueryMaterialMallResp{" + "resourceList=" + resourceList + ", hasMore=" + hasMore
                + ", total=" + total + '}';
    }
}
