/*
 * Holds one page of tutorial search results: the items, whether a next page exists, and the total
 * count. SearchContentListConverter fills it through GsonUtils, or returns an empty instance when
 * the reply is null or cannot be mapped.
 */
package com.huawei.hms.videoeditor.ui.template.network.user.search.tutorial;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;
import com.huawei.hms.videoeditor.ui.template.network.user.search.base.SearchTutorialContent;

import java.util.List;

public class SearchContentListResp extends BaseCloudResp {
    private List<SearchTutorialContent> pagedList;

    private boolean hasNextPage;

    private int total;

    /**
     * Only pagedList is relabelled in the log text, as tutorialList; the other two labels match
     * their fields.
     */
    @Override
    public String toString() {
        return "SearchContentListResp{" +
                "tutorialList=" + pagedList +
                ", hasNextPage=" + hasNextPage +
                ", total=" + total +
                '}';
    }

    public List<SearchTutorialContent> getPagedList() {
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

    public void setPagedList(List<SearchTutorialContent> pagedList) {
        this.pagedList = pagedList;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
