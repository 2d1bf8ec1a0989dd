/*
 * Describes a link attached to a message: a String type, a target url and the text to show for it.
 * The three strings are parcelled in a fixed order.
 */
package com.huawei.hms.ml.mediacreative.model.message.cloud.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Entity class for a message link
 *
 */
public class MessageLinkUrl implements Parcelable {
    public static final Creator<MessageLinkUrl> CREATOR = new Creator<MessageLinkUrl>() {
        @Override
        public MessageLinkUrl createFromParcel(Parcel in) {
            return new MessageLinkUrl(in);
        }

        @Override
        public MessageLinkUrl[] newArray(int size) {
            return new MessageLinkUrl[size];
        }
    };

    /**
     * String codes in the same form as the type field, which holds a String, not an int.
     */
    public static final String TYPE_PICTURE = "1";

    public static final String TYPE_TEXT = "2";

    private String type;

    private String url;

    private String linkText;

    /**
     * Lets code build a link and fill it through setters, since the only other constructor needs a
     * Parcel.
     */
    public MessageLinkUrl() {
    }

    /**
     * Reads type, url and linkText in the order writeToParcel writes them; a null string written
     * there reads back as null.
     */
    public MessageLinkUrl(Parcel in) {
        type = in.readString();
        url = in.readString();
        linkText = in.readString();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("LinkUrl{");
        sb.append("type='").append(type).append('\'');
        sb.append(", url='").append(url).append('\'');
        sb.append(", linkText='").append(linkText).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(url);
        dest.writeString(linkText);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getLinkText() {
        return linkText;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setLinkText(String linkText) {
        this.linkText = linkText;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
