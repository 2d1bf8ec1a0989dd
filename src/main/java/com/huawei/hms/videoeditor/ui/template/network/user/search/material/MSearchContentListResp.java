/*
 * One page of material search results as parsed through GsonUtils: pagedList holds the items,
 * total the overall count, and hasNextPage whether another page exists. When the converter
 * substitutes an empty response, pagedList is null, total is 0 and hasNextPage is false, so a
 * caller paging by hasNextPage stops there.
 */
package com.huawei.hms.videoeditor.ui.template.network.user.search.material;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;
import com.huawei.hms.videoeditor.ui.template.network.user.search.base.SearchMaterialContent;

import java.util.List;

public class MSearchContentListResp extends BaseCloudResp {
    /**
     * search return data
     */
    private List<SearchMaterialContent> pagedList;

    /**
     * Total items
     */
    private int total;

    /**
     * Whether data has next page
     */
    private boolean hasNextPage;

    /**
     * May be null, not just empty, when the reply omits the list.
     */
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

    @Override
    public String toString() {
        return "MSearchContentListResp{" + "pagedList=" + pagedList + ", hasNextPage=" + hasNextPage + ", total=" + total + '}';
    }
}
