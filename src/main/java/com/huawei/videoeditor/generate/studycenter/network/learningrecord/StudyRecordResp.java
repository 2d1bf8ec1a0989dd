/*
 * Paged reply for learning records: the LearningRecord entries of the requested page, a flag
 * telling whether more pages exist, and a total count, on top of the common BaseCloudResp fields.
 */
package com.huawei.videoeditor.generate.studycenter.network.learningrecord;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;

import java.util.List;

/**
 * 学习记录返回
 */
public class StudyRecordResp extends BaseCloudResp {

    @Override
    public String toString() {
        return "StudyRecordResp{" + "records=" + records + ", hasMore=" + hasMore + ", total="
            + total + '}';
    }

    /**
     * 记录列表
     */
    private List<LearningRecord> records;

    /**
     * 是否有更多
     */
    private boolean hasMore;

    /**
     * 总计
     */
    private int total;

    public List<LearningRecord> getRecords() {
        // Null until set, because the field has no initial value; the empty fallback built by the
        // converter leaves it null.
        return records;
    }

    public int getTotal() {
        return total;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setRecords(List<LearningRecord> records) {
        this.records = records;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
