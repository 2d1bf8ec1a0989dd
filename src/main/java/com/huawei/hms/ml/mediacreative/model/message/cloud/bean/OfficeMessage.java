/*
 * Carries one official message: its int type, long id, read flag, title, content, picture address,
 * an optional MessageLinkUrl and a creation time. writeToParcel and the Parcel constructor move
 * these eight fields in the same order. The link goes through writeParcelable, so its own CREATOR
 * rebuilds it. The class has no toString, and its only constructor takes a Parcel.
 */
package com.huawei.hms.ml.mediacreative.model.message.cloud.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Entity class for official messages
 *
 */
public class OfficeMessage implements Parcelable {
    public static final Creator<OfficeMessage> CREATOR = new Creator<OfficeMessage> () {
        @Override
        public OfficeMessage createFromParcel(Parcel in) {
            return new OfficeMessage(in);
        }

        @Override
        public OfficeMessage[] newArray(int size) {
            return new OfficeMessage[size];
        }
    };

    // Message type
    public static final int MESSAGE_OFFICIAL_TYPE = 3;

    /**
     * Int codes alongside MESSAGE_OFFICIAL_TYPE; none of them is checked inside this class.
     */
    public static final int MESSAGE_SYSTEM_TYPE = 3001;

    public static final int MESSAGE_CUSTOM_TYPE = 3002;

    /**
     * FLAG_UNREAD is 0, the same value an int field holds before it is set, so a readFlag never
     * assigned equals it.
     */
    public static final int FLAG_UNREAD = 0;

    private int msgType;

    private long msgId;

    private int readFlag;

    private String title;

    private String content;

    private String picUrl;

    private MessageLinkUrl linkUrl;

    private long createTime;

    /**
     * Reads in write order: int msgType, long msgId, int readFlag, three strings, the link, then
     * long createTime. createTime comes last, so any change to the middle fields must be mirrored
     * in writeToParcel, or createTime is read from the wrong bytes.
     */
    public OfficeMessage(Parcel in) {
        msgType = in.readInt();
        msgId = in.readLong();
        readFlag = in.readInt();
        title = in.readString();
        content = in.readString();
        picUrl = in.readString();
        linkUrl = in.readParcelable(MessageLinkUrl.class.getClassLoader());
        createTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(msgType);
        dest.writeLong(msgId);
        dest.writeInt(readFlag);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(picUrl);
        dest.writeParcelable(linkUrl, flags);
        dest.writeLong(createTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public MessageLinkUrl getLinkUrl() {
        return linkUrl;
    }

    public long getMsgId() {
        return msgId;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public int getReadFlag() {
        return readFlag;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setLinkUrl(MessageLinkUrl linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setReadFlag(int readFlag) {
        this.readFlag = readFlag;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
