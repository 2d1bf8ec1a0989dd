/*
 * Holds the parameters of the older segment template query: segment count, durations, how many
 * templates to fetch and a paging offset. The constructor fixes an endpoint path different from
 * TemplateBySegmentsEvent. TemplateBySegmentsConverterOld reads these getters and skips zero and
 * empty values.
 */
package com.huawei.hms.videoeditor.ui.mediatemplate.network.contentlist;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

import java.util.List;

public class TemplateBySegmentsEventOld extends BaseEvent {
    private int segments;

    /**
     * Sent under the key durations, not duration, and only when non-null and non-empty.
     */
    private List<Long> durations;

    /**一次获取模板的数量*/
    private int count;

    private int offset;

    public TemplateBySegmentsEventOld() {
        super("/v1/videoeditor/download/getTemplateBySegments");
    }

    @Override
    public String toString() {
        return "TemplateBySegmentsEvent{" +
                "segments=" + segments +
                ", durations=" + durations +
                ", count=" + count +
                ", offset=" + offset + '}';
    }

    public int getCount() {
        return count;
    }

    public List<Long> getDurations() {
        return durations;
    }

    public int getOffset() {
        return offset;
    }

    public int getSegments() {
        return segments;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDurations(List<Long> durations) {
        this.durations = durations;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setSegments(int segments) {
        this.segments = segments;
    }
}
