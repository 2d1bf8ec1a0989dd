/*
 * Request event for the creator tutorial detail path, which is handed to BaseEvent. The
 * tutorialsId it carries is what TutorialsAuditDetailConverter writes into the body.
 */
package com.huawei.hms.ml.mediacreative.network.creatoraudit;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

public class TutorialsAuditDetailEvent extends BaseEvent {

    private String tutorialsId;

    public TutorialsAuditDetailEvent() {
        super("/v1/petalvideoeditor/client/creator/tutorials/detail");
    }

    public String getTutorialsId() {
        return tutorialsId;
    }

    public void setTutorialsId(String tutorialsId) {
        this.tutorialsId = tutorialsId;
    }
}
