/*
 * Holds one page of template search results: the matching items, whether another page exists, and
 * the total count. TSearchContentListConverter fills it from the reply through GsonUtils, and
 * returns a fresh, empty instance when there is nothing to parse.
 */
package com.huawei.hms.videoeditor.ui.template.network.user.search.template;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;
import com.huawei.hms.videoeditor.ui.template.network.user.search.base.SearchMaterialContent;

import java.util.List;

public class TSearchContentListResp extends BaseCloudResp {
    private List<SearchMaterialContent> pagedList;

    private boolean hasNextPage;

    private int total;

    /**
     * The log text labels pagedList as templateList and hasNextPage as hasMore, so those labels
     * rather than the field names show up in logs.
     */
    @Override
    public String toString() {
        return "TSearchContentListResp{" +
                "templateList=" + pagedList +
                ", hasMore=" + hasNextPage +
                ", total=" + total +
                '}';
    }

    public List<SearchMaterialContent> getPagedList() {
        return pagedList;
    }

    public int getTotal() {
        return total;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public void setPagedList(List<SearchMaterialContent> pagedList) {
        this.pagedList = pagedList;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
