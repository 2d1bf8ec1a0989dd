/*
 * Holds one message's title, content, picture address and abstract text, plus two nested
 * parcelables: a MessageObject target and a MessageLinkUrl link. This lets it pass between Android
 * components inside a Parcel. writeToParcel writes the six fields, and the Parcel constructor
 * reads them back in exactly that order; the CREATOR uses that constructor to rebuild instances.
 * Any field added or reordered must change both methods together, or every later field will be
 * read from the wrong bytes.
 */
package com.huawei.hms.ml.mediacreative.model.message.cloud.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Entity class for message information
 *
 */
public class Message implements Parcelable {
    /**
     * Required by Parcelable: Android looks up this static field to unmarshal a Message. newArray
     * only allocates an array of nulls of the given size.
     */
    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    private String title;

    private String content;

    private String picUrl;

    private String abstractText;

    private MessageObject targetObject;

    private MessageLinkUrl linkUrl;

    /**
     * The only constructor, and its read order must mirror writeToParcel. Each nested object is
     * read with its own class's loader so the unmarshaller can find that class. A null written
     * with writeParcelable comes back as null here.
     */
    public Message(Parcel in) {
        title = in.readString();
        content = in.readString();
        picUrl = in.readString();
        abstractText = in.readString();
        targetObject = in.readParcelable(MessageObject.class.getClassLoader());
        linkUrl = in.readParcelable(MessageLinkUrl.class.getClassLoader());
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Message{");
        sb.append("title='").append(title).append('\'');
        sb.append(", content='").append(content).append('\'');
        sb.append(", picUrl='").append(picUrl).append('\'');
        sb.append(", abstractText='").append(abstractText).append('\'');
        sb.append(", targetObject=").append(targetObject);
        sb.append(", linkUrl=").append(linkUrl);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(picUrl);
        dest.writeString(abstractText);
        dest.writeParcelable(targetObject, flags);
        dest.writeParcelable(linkUrl, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAbstractText() {
        return abstractText;
    }

    public String getContent() {
        return content;
    }

    public MessageLinkUrl getLinkUrl() {
        return linkUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public MessageObject getTargetObject() {
        return targetObject;
    }

    public String getTitle() {
        return title;
    }

    public void setAbstractText(String abstractText) {
        this.abstractText = abstractText;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLinkUrl(MessageLinkUrl linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setTargetObject(MessageObject targetObject) {
        this.targetObject = targetObject;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
