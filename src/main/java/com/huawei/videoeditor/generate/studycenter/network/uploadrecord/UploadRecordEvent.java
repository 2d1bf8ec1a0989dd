/*
 * Request event for the learning-record report endpoint, holding the ReportLearningRecord list
 * that UploadRecordConverter writes into the POST body.
 */
package com.huawei.videoeditor.generate.studycenter.network.uploadrecord;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

import java.util.List;

public class UploadRecordEvent extends BaseEvent {
    public UploadRecordEvent() {
        // Fixes the report endpoint path for every instance of this event.
        super("/v1/petalvideoeditor/up/learning-center/learning-record/report");
    }
    /**
     * Sent as-is under "records"; entries come from ReportLearningRecord instances.
     */
    private List<ReportLearningRecord> records;

    public List<ReportLearningRecord> getRecords() {
        return records;
    }

    public void setRecords(List<ReportLearningRecord> records) {
        this.records = records;
    }

    @Override
    public String toString() {
        return "UploadRecordEvent{" +
                "records=" + records +
                '}';
    }
}
