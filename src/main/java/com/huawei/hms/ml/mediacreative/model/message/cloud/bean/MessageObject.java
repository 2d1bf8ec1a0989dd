/*
 * Names the object a message points at: a String id, a display text and an int type. These three
 * fields are parcelled in a fixed order. The class also defines int type codes and two URI
 * prefixes paired with them.
 */
package com.huawei.hms.ml.mediacreative.model.message.cloud.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Entity class for the message content
 *
 */
public class MessageObject implements Parcelable {
    public static final Creator<MessageObject> CREATOR = new Creator<MessageObject>() {
        @Override
        public MessageObject createFromParcel(Parcel in) {
            return new MessageObject(in);
        }

        @Override
        public MessageObject[] newArray(int size) {
            return new MessageObject[size];
        }
    };

    // Message object type
    public static final int TYPE_TEMPLATE = 13;

    public static final int TYPE_TUTORIALS = 1000;

    // Message jump URL
    public static final String TYPE_TEMPLATE_URI = "mediaapp://editor.example/templateDetail?videoCode=";

    /**
     * Each prefix ends with an open videoCode= query parameter, so only text appended after it
     * gives that parameter a value.
     */
    public static final String TYPE_TUTORIALS_URI = "mediaapp://editor.example/tutorialDetail?videoCode=";

    private String objectId;

    private String text;

    private int type;

    /**
     * Reads objectId, text, then type, matching writeToParcel. The two strings come first, so
     * swapping them on one side only would exchange id and text with no error.
     */
    public MessageObject(Parcel in) {
        objectId = in.readString();
        text = in.readString();
        type = in.readInt();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("MessageObject{");
        sb.append("objectId='").append(objectId).append('\'');
        sb.append(", text='").append(text).append('\'');
        sb.append(", type=").append(type);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(objectId);
        dest.writeString(text);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getText() {
        return text;
    }

    public int getType() {
        return type;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(int type) {
        this.type = type;
    }
}
