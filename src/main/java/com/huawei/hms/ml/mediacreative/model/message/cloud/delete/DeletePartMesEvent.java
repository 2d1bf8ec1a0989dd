package com.huawei.hms.ml.mediacreative.model.message.cloud.delete;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

import java.util.List;

/**
 * Posted to the unread/clear path. msgIdList is sent exactly as set, so null or empty lists are
 * not filtered here.
 */
public class DeletePartMesEvent extends BaseEvent {
    private List<Long> msgIdList;

    private int queryType;

    public DeletePartMesEvent() {
        super("/v1/petalvideoeditor/up/message/delete");
    }

    public List<Long> getMsgIdList() {
        return msgIdList;
    }

    public int getQueryType() {
        return queryType;
    }

    public void setMsgIdList(List<Long> msgIdList) {
        this.msgIdList = msgIdList;
    }

    public void setQueryType(int queryType) {
        this.queryType = queryType;
    }
}
