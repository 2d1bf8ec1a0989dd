/*
 * One tag record with id, tag text and creation time, all strings, that can travel between Android
 * components in a Parcel. JsonUtils builds instances through the no-argument constructor and
 * setters, while the Parcel constructor and CREATOR rebuild them from what writeToParcel wrote.
 */
package com.huawei.videoeditor.generate.network.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.EditorUtils;
import com.huawei.hms.videoeditor.apk.support.StringFormatter;

/**
 * Tag Info
 *
 */
public class TagInfo implements Parcelable {
    private String id;
    private String tag;
    private String createTime;

    public TagInfo() {
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = CommonUtils.newBuilderWith("TagInfo{id=");
        stringBuilder.append(id);
        stringBuilder.append(", tag='");
        StringFormatter.appendValueAndText(stringBuilder, tag, '\'', ", createTime='");
        return EditorUtils.appendStringAndTwoChars(stringBuilder, createTime, '\'', '}');
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is id, tag, createTime and must match the reads in TagInfo(Parcel); adding
        // or reordering a field in one place only shifts every later value.
        dest.writeString(id);
        dest.writeString(tag);
        dest.writeString(createTime);
    }

    public TagInfo(Parcel in) {
        id = in.readString();
        tag = in.readString();
        createTime = in.readString();
    }

    /**
     * Android looks up this static field by name to recreate TagInfo objects and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<TagInfo> CREATOR = new Creator<TagInfo>() {
        @Override
        public TagInfo createFromParcel(Parcel source) {
            return new TagInfo(source);
        }

        @Override
        public TagInfo[] newArray(int size) {
            return new TagInfo[size];
        }
    };
}
