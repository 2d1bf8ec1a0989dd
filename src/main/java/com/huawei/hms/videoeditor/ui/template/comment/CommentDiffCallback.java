/*
 * Compares an old and a new list of comment rows so DiffUtil can work out minimal list updates.
 * Two rows are the same item when their item types match and, for comments, replies and
 * reply-control rows, their ids match. Their contents are equal when the id, like count and like
 * status match, or for control rows the id and total reply count. The constructor keeps references
 * to both lists, so they must not change while the diff runs.
 */
package com.huawei.hms.videoeditor.ui.template.comment;

import androidx.recyclerview.widget.DiffUtil;

import com.huawei.hms.videoeditor.ui.template.comment.bean.CommentItemData;
import com.huawei.hms.videoeditor.ui.template.comment.bean.CommentReplyData;
import com.huawei.hms.videoeditor.ui.template.comment.bean.ReplyControlData;
import com.huawei.hms.videoeditor.ui.template.comment.delegate.DelegateType;

import java.util.List;

public class CommentDiffCallback extends DiffUtil.Callback {

    private final List<DelegateType> newData;

    private final List<DelegateType> oldData;

    public CommentDiffCallback(List<DelegateType> oldData, List<DelegateType> newData) {
        this.oldData = oldData;
        this.newData = newData;
    }

    @Override
    public boolean areItemsTheSame(int oldPosition, int newPosition) {
        DelegateType oldData = this.oldData.get(oldPosition);
        DelegateType newData = this.newData.get(newPosition);
        // Items match on type and on the id of the comment, reply or reply-control row.
        if (oldData.getItemType() != newData.getItemType()) {
            return false;
        }
        if (oldData instanceof CommentItemData) {
            return ((CommentItemData) oldData).getCommentId().equals(((CommentItemData) newData).getCommentId());
        } else if (oldData instanceof CommentReplyData) {
            return ((CommentReplyData) oldData).getReplyId().equals(((CommentReplyData) newData).getReplyId());
        } else if (oldData instanceof ReplyControlData) {
            return ((ReplyControlData) oldData).getCommentId().equals(((ReplyControlData) newData).getCommentId());
        }
        // Rows of any other class with the same item type are treated as the same item.
        return true;
    }

    @Override
    public boolean areContentsTheSame(int oldPosition, int newPosition) {
        DelegateType oldData = this.oldData.get(oldPosition);
        DelegateType newData = this.newData.get(newPosition);
        if (oldData.getItemType() != newData.getItemType()) {
            return false;
        } else {
            if (oldData instanceof CommentItemData) {
                CommentItemData oldItem = (CommentItemData) oldData;
                CommentItemData newItem = (CommentItemData) newData;
                // For example, if a comment's like count goes from 3 to 4 under the same
                // commentId, it is the same item with changed contents, so DiffUtil reports a
                // change and rebinds the row. Fields not compared here, such as text, never
                // trigger a rebind on their own.
                return oldItem.getCommentId().equals(newItem.getCommentId())
                        && oldItem.getLikesCount() == newItem.getLikesCount()
                        && oldItem.getLikeStatus() == newItem.getLikeStatus();
            } else if (oldData instanceof CommentReplyData) {
                CommentReplyData oldItem = (CommentReplyData) oldData;
                CommentReplyData newItem = (CommentReplyData) newData;
                return oldItem.getReplyId().equals(newItem.getReplyId())
                        && oldItem.getLikesCount() == newItem.getLikesCount()
                        && oldItem.getLikeStatus() == newItem.getLikeStatus();
            } else if (oldData instanceof ReplyControlData) {
                ReplyControlData oldItem = (ReplyControlData) oldData;
                ReplyControlData newItem = (ReplyControlData) newData;
                return oldItem.getCommentId().equals(newItem.getCommentId()) && oldItem.getTotalReplyCount() == newItem.getTotalReplyCount();
            }
        }
        // Rows of any other class always count as changed, so they are rebound on every diff.
        return false;
    }

    @Override
    public int getNewListSize() {
        // A null list counts as empty.
        return newData == null ? 0 : newData.size();
    }

    @Override
    public int getOldListSize() {
        return oldData == null ? 0 : oldData.size();
    }
}
