/*
 * Request event that carries the single tutorialsId for a tutorial-detail lookup, with its request
 * path set in the constructor.
 */
package com.huawei.hms.ml.mediacreative.network.request;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

public class TutorialsDetailEvent extends BaseEvent {
    /**
     * TutorialsDetailConverter reads this and leaves it out of the body when it is empty.
     */
    private String tutorialsId;

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("TutorialsDetailEvent{");
        sb.append("materialsId=").append(tutorialsId);
        sb.append('}');
        return sb.toString();
    }

    public TutorialsDetailEvent() {
        super("/v1/petalvideoeditor/client/tutorials/detail");
    }

    public String getTutorialsId() {
        return tutorialsId;
    }

    public void setTutorialsId(String tutorialsId) {
        this.tutorialsId = tutorialsId;
    }
}
