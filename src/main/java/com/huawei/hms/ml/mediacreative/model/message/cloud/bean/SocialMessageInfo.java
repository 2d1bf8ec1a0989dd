/*
 * Carries one social message in flat form: type, id, creation time, the sender's UserBaseProfile,
 * read flag, abstract text, content, a target MessageObject, a MessageLinkUrl and a picture
 * address. It holds much the same data as a MessageInfo with its nested Message, but keeps all ten
 * fields on one object. writeToParcel and the Parcel constructor move these fields in one fixed
 * order. Each of the three nested parcelables is rebuilt by its own CREATOR through
 * readParcelable.
 */
package com.huawei.hms.ml.mediacreative.model.message.cloud.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.videoeditor.generate.studycenter.network.favorite.UserBaseProfile;

/**
 * Entity class for social messages
 *
 */
public class SocialMessageInfo implements Parcelable {
    public static final Creator<SocialMessageInfo> CREATOR = new Creator <SocialMessageInfo>() {
        @Override
        public SocialMessageInfo createFromParcel(Parcel in) {
            return new SocialMessageInfo(in);
        }

        @Override
        public SocialMessageInfo[] newArray(int size) {
            return new SocialMessageInfo[size];
        }
    };

    // Social message type
    public static final int MESSAGE_LIKING_TYPE = 2;

    /**
     * FLAG_UNREAD is 0, so a readFlag that was never set, or was read back as 0, equals it.
     */
    public static final int FLAG_UNREAD = 0;

    private int type;

    private long msgId;

    private long createTime;

    private UserBaseProfile userProfile;

    private int readFlag;

    private String abstractText;

    private String content;

    private MessageObject targetObject;

    private MessageLinkUrl linkUrl;

    private String picUrl;

    /**
     * The only constructor; it reads int, long, long, profile, int, string, string, object, link,
     * string exactly as writeToParcel writes them. picUrl is last, so adding or dropping a middle
     * field on one side only leaves picUrl and the other late fields reading another field's
     * bytes. Each nested read passes that class's loader so its CREATOR can be found.
     */
    public SocialMessageInfo(Parcel in) {
        type = in.readInt();
        msgId = in.readLong();
        createTime = in.readLong();
        userProfile = in.readParcelable(UserBaseProfile.class.getClassLoader());
        readFlag = in.readInt();
        abstractText = in.readString();
        content = in.readString();
        targetObject = in.readParcelable(MessageObject.class.getClassLoader());
        linkUrl = in.readParcelable(MessageLinkUrl.class.getClassLoader());
        picUrl = in.readString();
    }

    @Override
    public String toString() {
        // The nested profile, target and link print through their own toString. String fields are
        // quoted, so a null one prints as 'null' inside the quotes.
        final StringBuilder sb = new StringBuilder("SocialMessageInfo{");
        sb.append("type=").append(type);
        sb.append(", msgId=").append(msgId);
        sb.append(", createTime=").append(createTime);
        sb.append(", userProfile=").append(userProfile);
        sb.append(", readFlag=").append(readFlag);
        sb.append(", abstractText='").append(abstractText).append('\'');
        sb.append(", content='").append(content).append('\'');
        sb.append(", targetObject=").append(targetObject);
        sb.append(", linkUrl=").append(linkUrl);
        sb.append(", picUrl='").append(picUrl).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeLong(msgId);
        dest.writeLong(createTime);
        // The caller's flags are passed on to each nested parcelable, so all three write with the
        // same flags.
        dest.writeParcelable(userProfile, flags);
        dest.writeInt(readFlag);
        dest.writeString(abstractText);
        dest.writeString(content);
        dest.writeParcelable(targetObject, flags);
        dest.writeParcelable(linkUrl, flags);
        dest.writeString(picUrl);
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

    public long getCreateTime() {
        return createTime;
    }

    public MessageLinkUrl getLinkUrl() {
        return linkUrl;
    }

    public long getMsgId() {
        return msgId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public int getReadFlag() {
        return readFlag;
    }

    public MessageObject getTargetObject() {
        return targetObject;
    }

    public int getType() {
        return type;
    }

    public UserBaseProfile getUserProfile() {
        return userProfile;
    }

    public void setAbstractText(String abstractText) {
        this.abstractText = abstractText;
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

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setReadFlag(int readFlag) {
        this.readFlag = readFlag;
    }

    public void setTargetObject(MessageObject targetObject) {
        this.targetObject = targetObject;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserProfile(UserBaseProfile userProfile) {
        this.userProfile = userProfile;
    }
}
