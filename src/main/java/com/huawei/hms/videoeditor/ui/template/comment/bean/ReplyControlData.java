/*
 * A list entry carrying a parent commentId and its totalReplyCount, reporting item type 3 so it
 * can share a DelegateType list with comments (1) and replies (2). Unlike those two types, it is
 * not Parcelable.
 */
package com.huawei.hms.videoeditor.ui.template.comment.bean;

import com.huawei.hms.videoeditor.ui.template.comment.delegate.DelegateType;

public class ReplyControlData implements DelegateType {
    private String commentId;

    private int totalReplyCount;

    public ReplyControlData() {
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public int getTotalReplyCount() {
        return totalReplyCount;
    }

    public void setTotalReplyCount(int totalReplyCount) {
        this.totalReplyCount = totalReplyCount;
    }

    @Override
    public int getItemType() {
        return 3;
    }
}
