/*
 * Holds one page of tutorial search results, a next-page flag and a total count; the list is
 * stored and returned as the same reference.
 */
package com.huawei.hms.videoeditor.ui.template.network.user.search.base;

import java.util.List;

public class SearchTutorialContentResp {

    private List<SearchTutorialContent> searchTutorialContents;

    /**
     * Defaults to false, so an unset flag reads as the last page.
     */
    private boolean hasNextPage;

    /**
     * Not derived from the list, so it can differ from the number of entries held.
     */
    private int total;

    @Override
    public String toString() {
        return "SearchTutorialContentResp{" + "searchTutorialContents="
            + searchTutorialContents + ", hasNextPage="
            + hasNextPage + ", total=" + total + '}';
    }

    public List<SearchTutorialContent> getSearchTutorialContents() {
        return searchTutorialContents;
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

    public void setSearchTutorialContents(List<SearchTutorialContent> searchTutorialContents) {
        this.searchTutorialContents = searchTutorialContents;
    }

    public void setTotal(int total) {
        this.total = total;
    }

}
