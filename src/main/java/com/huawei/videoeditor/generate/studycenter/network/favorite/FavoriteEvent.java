/*
 * Describes one paged request for the favourites list: the constructor hands the endpoint path to
 * BaseEvent, and the caller sets page size and page number before the event is sent.
 */
package com.huawei.videoeditor.generate.studycenter.network.favorite;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

/**
 * Asks one page of the tutorials the signed-in user made favourites.
 */
public class FavoriteEvent extends BaseEvent {
    /**
     * Both page fields are ints that stay 0 until set; no range is enforced here.
     */
    private int pageSize;

    private int pageNum;

    public FavoriteEvent() {
        super("/v1/petalvideoeditor/up/learning-center/favorite/list");
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    @Override
    public String toString() {
        // Prints only the two page fields, not the endpoint path.
        return "FavoriteEvent{pageSize=" + pageSize + ", pageNum=" + pageNum + '}';
    }
}
