/*
 * Holds one reply under a comment. It links to its parent through commentId and, through the
 * at-prefixed fields, to the reply or user it answers. It reports item type 2 through
 * DelegateType, so it can sit beside comments (1) and ReplyControlData (3) in one list.
 * CommentItemData rebuilds its replies list with this class's CREATOR, so writeToParcel,
 * readFromParcel and the Parcel constructor must keep one field order for a parent comment to
 * parcel correctly.
 */
package com.huawei.hms.videoeditor.ui.template.comment.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.videoeditor.ui.template.comment.delegate.DelegateType;

public class CommentReplyData implements DelegateType , Parcelable {
    /**
     * Used both when a reply is unparcelled on its own and when CommentItemData unparcels its
     * replies list with createTypedArrayList; it hands off to the Parcel constructor.
     */
    public static final  Parcelable.Creator<CommentReplyData> CREATOR = new Parcelable.Creator<CommentReplyData>() {
        @Override
        public CommentReplyData createFromParcel(Parcel parcel) {
            return  new CommentReplyData(parcel);
        }

        @Override
        public CommentReplyData[] newArray(int size) {
            return new CommentReplyData[size];
        }
    };

    private String commentId;

    /**
     * CommentItemData.removeReplies finds a reply by comparing this value with equals.
     */
    private  String replyId;

    private String reply;

    private String userId;

    private String nickName;

    private String headPicture;

    private String ipRegion;

    /**
     * The at-prefixed fields are parcelled after headPicture in the order atReplyId, atReply,
     * atUserId, atNickName, which differs from their declaration order; keep all three parcel
     * methods in that order.
     */
    private String atUserId;

    private String atReplyId;

    private String atReply;

    private String atNickName;

    private int likesCount;

    private int createStatus;

    private int likeStatus;

    private long time;


    /**
     * Starts false for new objects and is written to the parcel, so an unparcelled copy keeps the
     * flag.
     */
    private boolean isLikeActioning = false;

    public CommentReplyData() {
    }

    @Override
    public int getItemType() {
        // Type 2 marks a reply, distinct from comments (1) and ReplyControlData (3).
        return 2;
    }

    /**
     * Reads in writeToParcel's order: six base strings, the four at-strings, then createStatus,
     * likesCount, likeStatus, the boolean and time. The ints here put createStatus before
     * likesCount, unlike CommentItemData, which writes likesCount first.
     */
    public void readFromParcel(Parcel parcel) {
        commentId = parcel.readString();
        replyId = parcel.readString();
        reply = parcel.readString();
        userId = parcel.readString();
        nickName = parcel.readString();
        headPicture = parcel.readString();
        atReplyId = parcel.readString();
        atReply = parcel.readString();
        atUserId = parcel.readString();
        atNickName = parcel.readString();
        createStatus = parcel.readInt();
        likesCount = parcel.readInt();
        likeStatus = parcel.readInt();
        isLikeActioning = parcel.readBoolean();
        time = parcel.readLong();
    }
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(commentId);
        parcel.writeString(replyId);
        parcel.writeString(reply);
        parcel.writeString(userId);
        parcel.writeString(nickName);
        parcel.writeString(headPicture);
        parcel.writeString(atReplyId);
        parcel.writeString(atReply);
        parcel.writeString(atUserId);
        parcel.writeString(atNickName);
        parcel.writeInt(createStatus);
        parcel.writeInt(likesCount);
        parcel.writeInt(likeStatus);
        parcel.writeBoolean(isLikeActioning);
        parcel.writeLong(time);
    }

    /**
     * Called by CREATOR; it repeats readFromParcel's order and must change together with it and
     * writeToParcel.
     */
    public CommentReplyData(Parcel parcel) {
        commentId = parcel.readString();
        replyId = parcel.readString();
        reply = parcel.readString();
        userId = parcel.readString();
        nickName = parcel.readString();
        headPicture = parcel.readString();
        atReplyId = parcel.readString();
        atReply = parcel.readString();
        atUserId = parcel.readString();
        atNickName = parcel.readString();
        createStatus = parcel.readInt();
        likesCount = parcel.readInt();
        likeStatus = parcel.readInt();
        isLikeActioning = parcel.readBoolean();
        time = parcel.readLong();
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getReplyId() {
        return replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public int getCreateStatus() {
        return createStatus;
    }

    public void setCreateStatus(int createStatus) {
        this.createStatus = createStatus;
    }

    public int getLikesCount() {
        return likesCount;
    }

    public void setLikesCount(int likesCount) {
        this.likesCount = likesCount;
    }

    public int getLikeStatus() {
        return likeStatus;
    }

    public void setLikeStatus(int likeStatus) {
        this.likeStatus = likeStatus;
    }

    public String getAtUserId() {
        return atUserId;
    }

    public void setAtUserId(String atUserId) {
        this.atUserId = atUserId;
    }

    public String getAtReplyId() {
        return atReplyId;
    }

    public void setAtReplyId(String atReplyId) {
        this.atReplyId = atReplyId;
    }

    public String getAtReply() {
        return atReply;
    }

    public void setAtReply(String atReply) {
        this.atReply = atReply;
    }

    public String getAtNickName() {
        return atNickName;
    }

    public void setAtNickName(String atNickName) {
        this.atNickName = atNickName;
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
