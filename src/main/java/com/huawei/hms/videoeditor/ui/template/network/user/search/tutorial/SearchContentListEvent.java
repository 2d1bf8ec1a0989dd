package com.huawei.hms.videoeditor.ui.template.network.user.search.tutorial;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

/**
 * Request for fuzzy tutorial search. Unset ints are 0: the converter drops pageSize and pageNum at
 * 0 but sends sort and traceFlag as they are.
 */
public class SearchContentListEvent extends BaseEvent {
    /**
     * search keywords
     */
    private String query;

    /**
     * Number of results displayed on each page
     */
    private int pageSize;

    /**
     * Result page No
     */
    private int pageNum;

    /**
     * Search result sorting method
     */
    private int sort;

    /**
     * Search trace flag
     */
    private int traceFlag;

    /**
     * Whether to force a network request
     */
    private boolean forceNetwork;

    /**
     * The path is fixed. Changing it here changes the endpoint for every caller of this event.
     */
    public SearchContentListEvent() {
        super("/v1/petalvideoeditor/client/search/fuzzy-search/tutorial");
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getQuery() {
        return query;
    }

    public int getSort() {
        return sort;
    }

    public int getTraceFlag() {
        return traceFlag;
    }

    /**
     * The converter never puts forceNetwork in the body, and toString leaves it out as well.
     */
    public boolean isForceNetwork() {
        return forceNetwork;
    }

    public void setForceNetwork(boolean forceNetwork) {
        this.forceNetwork = forceNetwork;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setTraceFlag(int traceFlag) {
        this.traceFlag = traceFlag;
    }

    @Override
    public String toString() {
        return "SearchContentListEvent{" + "query='" + query + '\'' + ", pageSize=" + pageSize + ", pageNum=" + pageNum + ", sort=" + sort + ", traceFlag=" + traceFlag + '}';
    }
}
