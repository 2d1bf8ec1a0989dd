/*
 * Result of adding a comment: the returned comment id plus a reference to the UploadCommentEvent
 * that was sent.
 */
package com.huawei.hms.videoeditor.ui.template.comment.cloud.action;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class UploadCommentResp extends BaseCloudResp {
    private String commentId;

    /**
     * Kept alongside the parsed id so a listener that holds only the response can still read what
     * was submitted.
     */
    private UploadCommentEvent mUploadCommentEvent;

    public String getCommentId() {
        return commentId;
    }

    public UploadCommentEvent getUploadCommentEvent() {
        return mUploadCommentEvent;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setUploadCommentEvent(UploadCommentEvent uploadCommentEvent) {
        mUploadCommentEvent = uploadCommentEvent;
    }

}
