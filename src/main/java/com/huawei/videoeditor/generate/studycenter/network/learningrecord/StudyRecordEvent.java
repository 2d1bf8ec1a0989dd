/*
 * Describes one paged request for learning records: the constructor passes the endpoint path to
 * BaseEvent, and the caller must set page size and number before sending.
 */
package com.huawei.videoeditor.generate.studycenter.network.learningrecord;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

/**
 * Asks one page of the signed-in user's learning records.
 */
public class StudyRecordEvent extends BaseEvent {
    /**
     * Stays 0 until setPageSize runs; neither page field is range-checked here.
     */
    private int pageSize;

    private int pageNum;

    public StudyRecordEvent() {
        super("/v1/petalvideoeditor/up/learning-center/learning-record/list");
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    @Override
    public String toString() {
        // Shows only the two page fields; the endpoint path is left out.
        return "StudyRecordEvent{pageSize=" + pageSize + ", pageNum=" + pageNum + '}';
    }
}
