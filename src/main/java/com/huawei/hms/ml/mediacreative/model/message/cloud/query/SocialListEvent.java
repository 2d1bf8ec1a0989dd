package com.huawei.hms.ml.mediacreative.model.message.cloud.query;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

/**
 * Asks one page of social messages (likes and the like) of a type; an empty cursor starts at the first page.
 */
public class SocialListEvent extends BaseEvent {
    private String cursor;

    private int limit;

    private int type;

    public SocialListEvent() {
        super("/v1/petalvideoeditor/up/message/social/list");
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
