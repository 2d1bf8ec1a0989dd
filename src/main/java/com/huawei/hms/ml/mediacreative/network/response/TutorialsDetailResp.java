/*
 * Response wrapper that carries one tutorial detail alongside the base cloud response fields; the
 * detail is filled through its setter, for example by the JSON parser.
 */
package com.huawei.hms.ml.mediacreative.network.response;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;

/**
 * The response wrapper class of the tutorials details query.
 *
 */
public class TutorialsDetailResp extends BaseCloudResp {
    /**
     * Tutorials details.
     */
    private TutorialsDetail tutorialsDetails;

    @Override
    public String toString() {
        // The concatenation calls the detail's own toString, or prints null when no detail was
        // set.
        return "TutorialsDetailResp{"
                + "tutorialsDetails=" + tutorialsDetails
                + '}';
    }

    public TutorialsDetail getTutorialsDetails() {
        return tutorialsDetails;
    }

    public void setTutorialsDetails(TutorialsDetail tutorialsDetails) {
        this.tutorialsDetails = tutorialsDetails;
    }
}
