/*
 * Holds one page of template search results, a next-page flag and a total count; its elements use
 * the same SearchMaterialContent type as material results.
 */
package com.huawei.hms.videoeditor.ui.template.network.user.search.base;

import java.util.List;

public class SearchTemplateContentResp {

    private List<SearchMaterialContent> searchTemplateContents;

    /**
     * Defaults to false when never set, meaning no further page.
     */
    private boolean hasNextPage;

    /**
     * Independent of the list length; nothing here keeps the two in step.
     */
    private int total;

    @Override
    public String toString() {
        return "SearchTemplateContentResp{" + "searchTemplateContents="
            + searchTemplateContents + ", hasNextPage="
            + hasNextPage + ", total=" + total + '}';
    }

    public List<SearchMaterialContent> getSearchTemplateContents() {
        return searchTemplateContents;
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

    public void setSearchTemplateContents(List<SearchMaterialContent> searchTemplateContents) {
        this.searchTemplateContents = searchTemplateContents;
    }

    public void setTotal(int total) {
        this.total = total;
    }

}
