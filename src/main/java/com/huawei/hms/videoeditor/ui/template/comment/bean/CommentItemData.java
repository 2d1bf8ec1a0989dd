/*
 * Holds one top-level comment: its text, author details, like and reply counters, and the replies
 * loaded under it as CommentReplyData items. It reports item type 1 through DelegateType, so it
 * can share a list with replies (type 2) and ReplyControlData (type 3). The Parcel constructor and
 * readFromParcel read the fields in exactly the order writeToParcel writes them, and nested
 * replies are written and rebuilt through CommentReplyData's own Parcelable methods. removeReplies
 * deletes a reply and lowers the reply counter in the same step.
 */
package com.huawei.hms.videoeditor.ui.template.comment.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.ui.template.comment.delegate.DelegateType;

import java.util.List;

public class CommentItemData implements DelegateType, Parcelable {
    /**
     * Parcelable needs this public static CREATOR; it hands the parcel to the Parcel constructor,
     * so any change to the field order must be made there too.
     */
    public static final Parcelable.Creator<CommentItemData> CREATOR =
        new Parcelable.Creator<CommentItemData>() {
            @Override
            public CommentItemData createFromParcel(Parcel parcel) {
                return new CommentItemData(parcel);
            }

            @Override
            public CommentItemData[] newArray(int size) {
                return new CommentItemData[size];
            }
        };

    private String resourceId;

    private String commentId;

    private String comment;

    private String userId;

    private String nickName;

    private String headPicture;

    private String ipRegion;

    /**
     * Stored apart from the replies list, so it can differ from replies.size(); removeReplies
     * lowers it by one for each reply it removes.
     */
    private int replyCount;

    private int likesCount;

    private int likeStatus;

    private int createStatus;

    private List<CommentReplyData> replies;

    private long time;

    /**
     * Starts false for new objects and is written to the parcel, so an unparcelled copy keeps the
     * same flag.
     */
    private boolean isLikeActioning = false;

    public CommentItemData() {
    }

    /**
     * Fills an existing object from a parcel; the read sequence must stay identical to
     * writeToParcel and the Parcel constructor, or each later field receives another field's
     * value.
     */
    public void readFromParcel(Parcel parcel) {
        resourceId = parcel.readString();
        commentId = parcel.readString();
        comment = parcel.readString();
        userId = parcel.readString();
        nickName = parcel.readString();
        headPicture = parcel.readString();
        likesCount = parcel.readInt();
        replyCount = parcel.readInt();
        createStatus = parcel.readInt();
        likeStatus = parcel.readInt();
        isLikeActioning = parcel.readBoolean();
        // Returns null when writeTypedList was given a null list, so replies can be null after
        // unparcelling.
        replies = parcel.createTypedArrayList(CommentReplyData.CREATOR);
        time = parcel.readLong();
    }

    /**
     * Removes the first reply whose id equals id and lowers replyCount by one; for example, with
     * replies a, b, c and replyCount 5, removeReplies("b") leaves a, c and replyCount 4. A null
     * list, an empty id or an id with no match changes nothing.
     */
    public void removeReplies(String id) {
        if (replies == null || StringUtil.isEmpty(id)) {
            return;
        }

        // -1 means no match; the range check below removes only when the loop found a real index.
        int removePos = -1;
        for (int i = 0; i < replies.size(); i++) {
            if (replies.get(i).getReplyId().equals(id)) {
                removePos = i;
                // Stops at the first match, so when two replies share an id, each call removes
                // only one.
                break;
            }
        }

        if (removePos >= 0 && removePos < replies.size()) {
            replies.remove(removePos);
            // 设置评论回复的数量
            setReplyCount(replyCount -1);
        }

    }


    /**
     * Type 1 tells a top-level comment apart from replies (2) and ReplyControlData (3) among
     * DelegateType items.
     */
    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(resourceId);
        parcel.writeString(commentId);
        parcel.writeString(comment);
        parcel.writeString(userId);
        parcel.writeString(nickName);
        parcel.writeString(headPicture);
        parcel.writeInt(likesCount);
        parcel.writeInt(replyCount);
        parcel.writeInt(createStatus);
        parcel.writeInt(likeStatus);
        parcel.writeBoolean(isLikeActioning);
        // Each reply is flattened with its own writeToParcel; a null list is written as a marker,
        // so reading it back gives null.
        parcel.writeTypedList(replies);
        parcel.writeLong(time);
    }

    /**
     * Called by CREATOR; it repeats readFromParcel's read order and must change together with it.
     */
    public CommentItemData(Parcel parcel) {
        resourceId = parcel.readString();
        commentId = parcel.readString();
        comment = parcel.readString();
        userId = parcel.readString();
        nickName = parcel.readString();
        headPicture = parcel.readString();
        likesCount = parcel.readInt();
        replyCount = parcel.readInt();
        createStatus = parcel.readInt();
        likeStatus = parcel.readInt();
        isLikeActioning = parcel.readBoolean();
        replies = parcel.createTypedArrayList(CommentReplyData.CREATOR);
        time = parcel.readLong();
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }


    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadPicture() {
        return headPicture;
    }

    public void setHeadPicture(String headPicture) {
        this.headPicture = headPicture;
    }

    public String getIpRegion() {
        return ipRegion;
    }

    public void setIpRegion(String ipRegion) {
        this.ipRegion = ipRegion;
    }

    public int getLikesCount() {
        return likesCount;
    }

    public void setLikesCount(int likesCount) {
        this.likesCount = likesCount;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public int getLikeStatus() {
        return likeStatus;
    }

    public void setLikeStatus(int likeStatus) {
        this.likeStatus = likeStatus;
    }

    public List<CommentReplyData> getReplies() {
        return replies;
    }

    public void setReplies(List<CommentReplyData> replies) {
        this.replies = replies;
    }

    public int getCreateStatus() {
        return createStatus;
    }

    public void setCreateStatus(int createStatus) {
        this.createStatus = createStatus;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isLikeActioning() {
        return isLikeActioning;
    }

    public void setLikeActioning(boolean likeActioning) {
        isLikeActioning = likeActioning;
    }
}
