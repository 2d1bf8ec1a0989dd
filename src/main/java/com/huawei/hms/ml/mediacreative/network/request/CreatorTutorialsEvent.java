/*
 * Carries the paging values and a list of state filters for a creator tutorial-list request, with
 * the request path fixed by the constructor. The class defines only plain accessors and a toString
 * that prints all three fields.
 */
package com.huawei.hms.ml.mediacreative.network.request;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

import java.util.List;

public class CreatorTutorialsEvent extends BaseEvent {
    private int pageSize;

    private int pageNum;

    /**
     * Holds the list reference passed to setStates without copying it; it is null until set.
     */
    private List<Integer> states;

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CreatorTutorialsEvent{");
        sb.append("pageSize=").append(pageSize);
        sb.append(", pageNum=").append(pageNum);
        sb.append(", states=").append(states);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Passes the fixed request path to BaseEvent; pageSize and pageNum start at 0.
     */
    public CreatorTutorialsEvent() {
        super("/v1/petalvideoeditor/client/creator/tutorials/list");
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public List<Integer> getStates() {
        return states;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setStates(List<Integer> states) {
        this.states = states;
    }
}
