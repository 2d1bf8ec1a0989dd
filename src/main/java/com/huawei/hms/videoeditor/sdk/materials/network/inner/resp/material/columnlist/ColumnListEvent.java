package com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.columnlist;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

import java.util.List;

/**
 * Asks the material server for the columns of the given ids.
 */
public class ColumnListEvent extends BaseEvent {
    private List<String> idList;

    public ColumnListEvent() {
        super("/v1/videoeditor/download/getCutColumnList");
    }

    public List<String> getIdList() {
        return idList;
    }

    public void setIdList(List<String> idList) {
        this.idList = idList;
    }
}
