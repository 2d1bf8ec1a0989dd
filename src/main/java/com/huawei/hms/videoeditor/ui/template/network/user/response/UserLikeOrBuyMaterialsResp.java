/*
 * Page of CutMaterial entries with a hasMore flag and a totalSize count. Its toString starts with
 * the UserMaterialsResp label and prints hasMore as hasNextPage and resourceList as materialInfo,
 * so its log lines look like those of the other response class.
 */
package com.huawei.hms.videoeditor.ui.template.network.user.response;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;

import java.util.List;

public class UserLikeOrBuyMaterialsResp extends BaseCloudResp {
    private boolean hasMore;

    private List<CutMaterial> resourceList;

    private int totalSize;

    /**
     * Returns false until setHasMore(true) is called.
     */
    public boolean getHasMore() {
        return hasMore;
    }

    public List<CutMaterial> getResourceList() {
        return resourceList;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setResourceList(List<CutMaterial> resourceList) {
        this.resourceList = resourceList;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    @Override
    public String toString() {
        return "UserMaterialsResp{" + ", hasNextPage=" + hasMore + ", materialInfo="
                + resourceList + ", totalSize=" + totalSize + '}';
    }
}
