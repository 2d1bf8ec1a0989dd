/*
 * Carries the tutorial ids to delete and gives the fixed learning-record delete path to BaseEvent
 * at construction.
 */
package com.huawei.videoeditor.generate.studycenter.network.deleterecord;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

import java.util.List;

/**
 * Request Object
 *
 */
public class DeleteRecordEvent extends BaseEvent {

    /**
     * Sent unchanged as the tutorialIds body field by DeleteRecordConverter.getDataBody, and null
     * until setTutorialIds is called.
     */
    private List<String> tutorialIds;

    public DeleteRecordEvent() {
        super("/v1/petalvideoeditor/up/learning-center/learning-record/delete");
    }

    public List<String> getTutorialIds() {
        return tutorialIds;
    }

    public void setTutorialIds(List<String> tutorialIds) {
        this.tutorialIds = tutorialIds;
    }

    @Override
    public String toString() {
        return "DeleteRecordEvent{" +
                "tutorialIds=" + tutorialIds +
                '}';
    }
}
