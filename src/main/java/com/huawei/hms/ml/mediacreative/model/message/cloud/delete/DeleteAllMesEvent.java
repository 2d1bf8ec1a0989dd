package com.huawei.hms.ml.mediacreative.model.message.cloud.delete;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

/**
 * The body carries only queryType; the path is fixed by the constructor, so callers set nothing
 * else.
 */
public class DeleteAllMesEvent extends BaseEvent {
    private int queryType;

    public DeleteAllMesEvent() {
        super("/v1/petalvideoeditor/up/message/delete/all");
    }

    public int getQueryType() {
        return queryType;
    }

    public void setQueryType(int queryType) {
        this.queryType = queryType;
    }
}
