/*
 * Parsed page of social messages, together with the flag and the cursor used to ask for the page
 * after it.
 */
package com.huawei.hms.ml.mediacreative.model.message.cloud.query;

import com.huawei.hms.ml.mediacreative.model.message.cloud.bean.SocialMessageInfo;
import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;

import java.util.List;

/**
 * One page of social messages and the cursor of the next.
 */
public class SocialListResp extends BaseCloudResp {
    private List<SocialMessageInfo> messageList;

    /**
     * Also false when the reply lacks the field, because a boolean defaults to false, so a missing
     * flag reads as no further page.
     */
    private boolean hasMore;

    /**
     * Copied into the next SocialListEvent's cursor to continue the list after this page; null
     * when the reply has none.
     */
    private String cursor;

    public List<SocialMessageInfo> getMessageList() {
        return messageList;
    }

    public void setMessageList(List<SocialMessageInfo> messageList) {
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
        return "SocialListResp{messageList=" + messageList + ", hasMore=" + hasMore + ", cursor=" + cursor + '}';
    }
}
