/*
 * Holds a String message id and an int type and parcels them in that order. Unlike MessageInfo and
 * OfficeMessage, the id here is a String, not a long.
 */
package com.huawei.hms.ml.mediacreative.model.message.cloud.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Entity class for a message update part
 *
 */
public class MessagePart implements Parcelable {
    public static final Creator<MessagePart> CREATOR = new Creator<MessagePart>() {
        @Override
        public MessagePart createFromParcel(Parcel in) {
            return new MessagePart(in);
        }

        @Override
        public MessagePart[] newArray(int size) {
            return new MessagePart[size];
        }
    };

    private String msgId;

    private int type;

    /**
     * Empty constructor for building an instance through setters; the fields then start as null
     * and 0.
     */
    public MessagePart() {
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("MessageUpdatePart{");
        sb.append("msgId='").append(msgId).append('\'');
        sb.append(", type=").append(type);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msgId);
        dest.writeInt(type);
    }

    /**
     * Reads msgId, then type, the order writeToParcel uses. This constructor sits after
     * writeToParcel in the file but must stay in step with it.
     */
    public MessagePart(Parcel in) {
        msgId = in.readString();
        type = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getMsgId() {
        return msgId;
    }

    public int getType() {
        return type;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
