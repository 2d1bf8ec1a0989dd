/*
 * Response holder extending BaseCloudResp with a list of TutorialsDetailEx elements, a total and a
 * hasMore flag, all exposed through plain getters and setters. Until set, these fields are null, 0
 * and false.
 */
package com.huawei.hms.ml.mediacreative.network.response;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;

import java.util.List;

public class CreatorTutorialsListResp extends BaseCloudResp {
    private List<TutorialsDetailEx> elements;

    private int total;

    private boolean hasMore;

    public List<TutorialsDetailEx> getElements() {
        return elements;
    }

    public int getTotal() {
        return total;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setElements(List<TutorialsDetailEx> elements) {
        this.elements = elements;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
