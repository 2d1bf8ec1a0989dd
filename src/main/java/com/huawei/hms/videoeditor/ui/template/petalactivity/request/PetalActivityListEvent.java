/*
 * Request event for a paged list of activity materials. The constructor fixes the list endpoint
 * path. Callers then set the activity id, page number and page size through the setters before the
 * event is sent.
 */
package com.huawei.hms.videoeditor.ui.template.petalactivity.request;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

/**
 * 请求体
 *
 */
public class PetalActivityListEvent extends BaseEvent {
    /**
     * Stays null until setActivityId is called; the two page fields default to 0 until set.
     */
    private String activityId;
    private int pageNum;
    private int pageSize;

    /**
     * 构造函数
     */
    public PetalActivityListEvent() {
        super("/v1/petalvideoeditor/client/activity/material/list");
    }

    public String getActivityId() {
        return activityId;
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
