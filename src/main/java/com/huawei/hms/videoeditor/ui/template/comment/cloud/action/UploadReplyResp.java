/*
 * Result of adding a reply: the returned reply id and the UploadReplyEvent that was sent.
 */
package com.huawei.hms.videoeditor.ui.template.comment.cloud.action;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class UploadReplyResp extends BaseCloudResp {
    private String replyId;

    /**
     * Set by UploadReplyConverter.convert after parsing, including when parsing yields nothing and
     * an empty response is used.
     */
    private UploadReplyEvent mUploadReplyEvent;

    public String getReplyId() {
        return replyId;
    }

    public UploadReplyEvent getUploadReplyEvent() {
        return mUploadReplyEvent;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public void setUploadReplyEvent(UploadReplyEvent uploadReplyEvent) {
        mUploadReplyEvent = uploadReplyEvent;
    }

}
