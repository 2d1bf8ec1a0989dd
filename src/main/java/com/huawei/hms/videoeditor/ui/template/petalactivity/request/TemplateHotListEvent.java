package com.huawei.hms.videoeditor.ui.template.petalactivity.request;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

/**
 * Asks one page of the hot (recommended) templates. The request is a GET with an empty body, so
 * the offset and count travel in the query string.
 */
public class TemplateHotListEvent extends BaseEvent {
    private final int offset;

    private final int count;

    public TemplateHotListEvent(int offset, int count) {
        super("/v1/petalvideoeditor/client/template/hot/list?offset=" + offset + "&count=" + count);
        this.offset = offset;
        this.count = count;
    }

    public int getOffset() {
        return offset;
    }

    public int getCount() {
        return count;
    }
}
