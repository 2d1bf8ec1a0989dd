/*
 * Response body listing the running activities, each an ActivityInfo holding an id and a name.
 */
package com.huawei.hms.videoeditor.ui.template.petalactivity.response;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;

import java.util.List;

/**
 * The activities running now, each shown as a template column.
 */
public class PetalActivityColumnResp extends BaseCloudResp {
    private List<ActivityInfo> activityList;

    public List<ActivityInfo> getActivityList() {
        return activityList;
    }

    public void setActivityList(List<ActivityInfo> activityList) {
        this.activityList = activityList;
    }

    @Override
    public String toString() {
        // List.toString calls each element's toString, so every activity prints as its id and
        // name.
        return "PetalActivityColumnResp{activityList=" + activityList + '}';
    }
}
