/*
 * Reply to the tutorial batch query: the base cloud response fields plus the parsed list of
 * TutorialsDetail entries.
 */
package com.huawei.videoeditor.generate.studycenter.network.tutorial;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;

import java.util.List;

public class TutorialsResp extends BaseCloudResp {
    /**
     * Stays null when TutorialsConverter hit a JSONException and returned an empty response, so
     * callers must check it before iterating.
     */
    private List<TutorialsDetail> tutorialsDetailList;

    public List<TutorialsDetail> getTutorialsDetailList() {
        return tutorialsDetailList;
    }

    public void setTutorialsDetailList(List<TutorialsDetail> tutorialsDetailList) {
        this.tutorialsDetailList = tutorialsDetailList;
    }

    @Override
    public String toString() {
        return "TutorialsResp{" +
                "tutorialsDetailList=" + tutorialsDetailList +
                '}';
    }
}
