/*
 * Holds paging state for one material type: the type code, the current page number and whether
 * more pages remain, with plain accessors and a toString meant for logging.
 */
package com.huawei.hms.videoeditor.ui.materialshop.model;

/**
 * Material type information
 *
 */
public class TypeInfo {
    /**
     * Resource type
     */
    private int type;

    /**
     * Current page number
     */
    private int pageNum;

    /**
     * Is there next page data
     */
    private boolean hasMore;

    public TypeInfo() {
    }

    /**
     * Stores the values as given, with no range checks on type or page number.
     */
    public TypeInfo(int type, int pageNum, boolean hasMore) {
        this.type = type;
        this.pageNum = pageNum;
        this.hasMore = hasMore;
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getType() {
        return type;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * For type 2, page 1 and more pages, this yields TypeInfo{type=2, pageNum=1, hasMore=true}.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("TypeInfo{");
        sb.append("type=").append(type);
        sb.append(", pageNum=").append(pageNum);
        sb.append(", hasMore=").append(hasMore);
        sb.append('}');
        return sb.toString();
    }
}
