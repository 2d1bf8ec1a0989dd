/*
 * Carries a template search's name and paging window to the templates endpoint.
 * TContentNameConverter turns its three fields into query parameters.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.template.contentname;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class TSearchContentListEvent extends BaseEvent {
    private String name;
    /**
     * searchCount and searchOffset default to 0 and go out as the count and offset query
     * parameters.
     */
    private int searchCount;
    private int searchOffset;

    public TSearchContentListEvent() {
        super("/v1/mlkit/videostudio/templates");
    }

    public String getName() {
        return this.name;
    }

    public int getSearchCount() {
        return searchCount;
    }

    public int getSearchOffset() {
        return this.searchOffset;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSearchCount(int searchCount) {
        this.searchCount = searchCount;
    }

    public void setSearchOffset(int searchOffset) {
        this.searchOffset = searchOffset;
    }

    @Override
    public String toString() {
        // Labels the fields offset and count, matching the query parameter names rather than the
        // field names.
        return "TSearchContentListEvent{" +
                "name='" + name + '\'' +
                ", offset=" + searchOffset +
                ", count=" + searchCount +
                '}';
    }
}
