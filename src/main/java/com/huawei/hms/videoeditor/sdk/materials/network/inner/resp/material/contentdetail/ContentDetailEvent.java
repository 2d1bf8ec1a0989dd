package com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.contentdetail;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

import java.util.List;

/**
 * Asks the material server for the details of the given contents.
 */
public class ContentDetailEvent extends BaseEvent {
    private List<String> idList;

    public ContentDetailEvent() {
        super("/v1/videoeditor/download/getCutContentDetail");
    }

    public List<String> getIdList() {
        return idList;
    }

    public void setIdList(List<String> idList) {
        this.idList = idList;
    }
}
