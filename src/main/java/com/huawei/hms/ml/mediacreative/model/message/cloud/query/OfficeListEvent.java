package com.huawei.hms.ml.mediacreative.model.message.cloud.query;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

/**
 * Asks one page of official messages; an empty cursor starts at the first page.
 */
public class OfficeListEvent extends BaseEvent {
    private String cursor;

    private int limit;

    public OfficeListEvent() {
        super("/v1/petalvideoeditor/up/message/official/list");
    }

    public String getCursor() {
        return cursor;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
