/*
 * Holds one page of material search results, a flag for whether another page follows, and the
 * total count; the list is kept and returned as the same reference.
 */
package com.huawei.hms.videoeditor.ui.template.network.user.search.base;

import java.util.List;

public class SearchMaterialContentResp {

    private List<SearchMaterialContent> searchMaterialContents;

    /**
     * Defaults to false, so an unset flag reads as no further page.
     */
    private boolean hasNextPage;

    /**
     * Stored separately from the list, so nothing here makes it equal the list size.
     */
    private int total;

    @Override
    public String toString() {
        return "SearchMaterialContentResp{" + "searchMaterialContents="
            + searchMaterialContents + ", hasNextPage="
            + hasNextPage + ", total=" + total + '}';
    }

    public List<SearchMaterialContent> getSearchMaterialContents() {
        return searchMaterialContents;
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

    public void setSearchMaterialContents(List<SearchMaterialContent> searchMaterialContents) {
        this.searchMaterialContents = searchMaterialContents;
    }

    public void setTotal(int total) {
        this.total = total;
    }

}
