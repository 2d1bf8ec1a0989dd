/*
 * Wraps a Message with list-level data: an int type, a long id, a creation time, the sender's
 * UserBaseProfile and an int read flag. It travels through a Parcel like the other beans here.
 * writeToParcel and the Parcel constructor handle the same six fields in the same order. The
 * nested Message and UserBaseProfile are each written with writeParcelable, so their own CREATORs
 * rebuild them on read.
 */
package com.huawei.hms.ml.mediacreative.model.message.cloud.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.videoeditor.generate.studycenter.network.favorite.UserBaseProfile;

/**
 * Entity class for the message list
 *
 */
public class MessageInfo implements Parcelable {
    public static final Creator<MessageInfo> CREATOR = new Creator<MessageInfo>() {
        @Override
        public MessageInfo createFromParcel(Parcel in) {
            return new MessageInfo(in);
        }

        @Override
        public MessageInfo[] newArray(int size) {
            return new MessageInfo[size];
        }
    };

    private int type;

    private long msgId;

    private Message message;

    private long createTime;

    private UserBaseProfile userProfile;

    private int readFlag;

    /**
     * Reads fields in write order: int, long, Message, long, UserBaseProfile, int. Reading a long
     * where an int was written, or swapping the two nested reads, shifts every later value.
     */
    public MessageInfo(Parcel in) {
        type = in.readInt();
        msgId = in.readLong();
        message = in.readParcelable(Message.class.getClassLoader());
        createTime = in.readLong();
        userProfile = in.readParcelable(UserBaseProfile.class.getClassLoader());
        readFlag = in.readInt();
    }

    @Override
    public String toString() {
        // Prints under the label MessageList. The nested message and profile print through their
        // own toString, and a null one prints as null.
        final StringBuilder sb = new StringBuilder("MessageList{");
        sb.append("type=").append(type);
        sb.append(", msgId=").append(msgId);
        sb.append(", message=").append(message);
        sb.append(", createTime=").append(createTime);
        sb.append(", userProfile=").append(userProfile);
        sb.append(", readFlag=").append(readFlag);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeLong(msgId);
        // The caller's flags are passed on, so the nested Message writes itself with the same
        // flags.
        dest.writeParcelable(message, flags);
        dest.writeLong(createTime);
        dest.writeParcelable(userProfile, flags);
        dest.writeInt(readFlag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getCreateTime() {
        return createTime;
    }

    public Message getMessage() {
        return message;
    }

    public long getMsgId() {
        return msgId;
    }

    public int getReadFlag() {
        return readFlag;
    }

    public int getType() {
        return type;
    }

    public UserBaseProfile getUserProfile() {
        return userProfile;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setReadFlag(int readFlag) {
        this.readFlag = readFlag;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserProfile(UserBaseProfile userProfile) {
        this.userProfile = userProfile;
    }
}
