/*
 * Request event for the tutorial batch-query endpoint, carrying the tutorial ids and language that
 * TutorialsConverter places in the request body.
 */
package com.huawei.videoeditor.generate.studycenter.network.tutorial;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

import java.util.List;

public class TutorialsEvent extends BaseEvent {
    public TutorialsEvent() {
        // Fixes the endpoint path for every instance of this event.
        super("/v1/petalvideoeditor/client/tutorials/batch-query");
    }
    /**
     * Must be set to a non-null list before sending, because the converter calls size() on it.
     */
    private List<String> tutorialIds;
    private String language;

    public List<String> getTutorialIds() {
        return tutorialIds;
    }

    public void setTutorialIds(List<String> tutorialIds) {
        this.tutorialIds = tutorialIds;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    @Override
    public String toString() {
        return "TutorialsEvent{" +
                "tutorialIds=" + tutorialIds +
                ", language='" + language + '\'' +
                '}';
    }
}
