/*
 * Holds one page of CreatorMaterialCutContent elements together with a total count and a hasMore
 * flag, on top of BaseCloudResp. It defines only getters and setters, and until set the fields are
 * null, 0 and false.
 */
package com.huawei.hms.ml.mediacreative.network.response;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;
import com.huawei.hms.videoeditor.sdk.materials.network.response.CreatorMaterialCutContent;

import java.util.List;

public class CreatorMaterialGetCutContentResp extends BaseCloudResp {
    private List<CreatorMaterialCutContent> elements;

    private int total;

    private boolean hasMore;

    public List<CreatorMaterialCutContent> getElements() {
        return elements;
    }

    public int getTotal() {
        return total;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setElements(List<CreatorMaterialCutContent> elements) {
        this.elements = elements;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
