/*
 * Page of UserMaterialsCutContent entries with a hasMore flag and a totalSize count, filled
 * through setters. toString prints hasMore under the label hasNextPage.
 */
package com.huawei.hms.videoeditor.ui.template.network.user.response;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;

import java.util.List;

public class UserMaterialsResp extends BaseCloudResp {
    private boolean hasMore;

    /**
     * The element type is the parcelable UserMaterialsCutContent, so entries can be passed on in a
     * Parcel. The list is null until setMaterialInfo is called.
     */
    private List<UserMaterialsCutContent> materialInfo;

    private int totalSize;

    public boolean getHasMore() {
        return hasMore;
    }

    public List<UserMaterialsCutContent> getMaterialInfo() {
        return materialInfo;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setMaterialInfo(List<UserMaterialsCutContent> materialInfo) {
        this.materialInfo = materialInfo;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    @Override
    public String toString() {
        return "UserMaterialsResp{" + ", hasNextPage=" + hasMore + ", totalSize=" + totalSize
                + ", materialInfo=" + materialInfo + '}';
    }
}
