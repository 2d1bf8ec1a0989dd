/*
 * Parsed page of official messages, together with the flag and the cursor used to ask for the page
 * after it.
 */
package com.huawei.hms.ml.mediacreative.model.message.cloud.query;

import com.huawei.hms.ml.mediacreative.model.message.cloud.bean.OfficeMessage;
import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;

import java.util.List;

/**
 * One page of official messages and the cursor of the next.
 */
public class OfficeListResp extends BaseCloudResp {
    private List<OfficeMessage> messageList;

    /**
     * Also false when the reply lacks the field, because a boolean defaults to false, so a missing
     * flag reads as no further page.
     */
    private boolean hasMore;

    /**
     * Copied into the next OfficeListEvent's cursor to continue the list after this page; null
     * when the reply has none.
     */
    private String cursor;

    public List<OfficeMessage> getMessageList() {
        return messageList;
    }

    public void setMessageList(List<OfficeMessage> messageList) {
        this.messageList = messageList;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public String getCursor() {
        return cursor;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    @Override
    public String toString() {
        return "OfficeListResp{messageList=" + messageList + ", hasMore=" + hasMore + ", cursor=" + cursor + '}';
    }
}
