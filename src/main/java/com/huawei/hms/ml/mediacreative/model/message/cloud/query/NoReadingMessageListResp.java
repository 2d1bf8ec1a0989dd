/*
 * Holds the parsed reply of the unread-count query as a list of MessageNoReading entries, on top
 * of the fields of BaseCloudResp.
 */
package com.huawei.hms.ml.mediacreative.model.message.cloud.query;

import com.huawei.hms.ml.mediacreative.model.message.cloud.bean.MessageNoReading;
import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;

import java.util.List;

/**
 * The unread message count of each asked type.
 */
public class NoReadingMessageListResp extends BaseCloudResp {
    /**
     * Null until set, and nothing in this class replaces a missing list with an empty one.
     */
    private List<MessageNoReading> list;

    public List<MessageNoReading> getList() {
        return list;
    }

    public void setList(List<MessageNoReading> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "NoReadingMessageListResp{list=" + list + '}';
    }
}
