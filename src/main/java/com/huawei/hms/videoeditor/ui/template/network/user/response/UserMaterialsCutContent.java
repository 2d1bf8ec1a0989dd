/*
 * Extends MaterialsCutContent with user-side fields (resolution, state, uploadStatus, author,
 * likeCount and uploadIndex) and carries five of them through a Parcel after the parent's own
 * data. Items sort by uploadIndex through compareTo, while equals and hashCode stay with the
 * parent. The STATE_ and UPLOAD_ constants name int codes used with this class.
 */
package com.huawei.hms.videoeditor.ui.template.network.user.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;

public class UserMaterialsCutContent extends MaterialsCutContent implements Comparable<UserMaterialsCutContent> {
    public static final int STATE_PARSE = 0;

    public static final int STATE_REVIEWING = 1;

    public static final int STATE_REVIEW_FAILED = 2;

    public static final int STATE_UPLOAD_SUCCESS = 3;

    public static final int STATE_UNLOAD = 4;

    public static final int STATE_DELETE = 5;

    /**
     * UPLOAD_PARSE and UPLOAD_PARSE_FAILED reuse the numbers 3 and 5, the same values as
     * STATE_UPLOAD_SUCCESS and STATE_DELETE, so a raw int alone cannot tell which constant set it
     * came from.
     */
    public static final int UPLOAD_PARSE = 3;

    public static final int UPLOAD_PARSE_FAILED = 5;

    @SuppressWarnings("unused")
    public static final Creator<UserMaterialsCutContent> CREATOR = new Parcelable.Creator<UserMaterialsCutContent>() {
        @Override
        public UserMaterialsCutContent createFromParcel(Parcel source) {
            return new UserMaterialsCutContent(source);
        }

        @Override
        public UserMaterialsCutContent[] newArray(int size) {
            return new UserMaterialsCutContent[size];
        }
    };

    private String resolution;

    private int state;
    /**
     * Public, and not among the values written to the parcel, so a copy rebuilt through CREATOR
     * starts with uploadIndex 0. This field alone drives compareTo.
     */
    public int uploadIndex;

    private int uploadStatus;

    private String author;

    private int likeCount;

    public UserMaterialsCutContent() {
    }

    public UserMaterialsCutContent(Parcel in) {
        // The parent reads its fields first. The reads below must match the write order in
        // writeToParcel exactly: resolution, state, uploadStatus, author, likeCount.
        super(in);
        resolution = in.readString();
        state = in.readInt();
        uploadStatus = in.readInt();
        author = in.readString();
        likeCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(resolution);
        dest.writeInt(state);
        dest.writeInt(uploadStatus);
        dest.writeString(author);
        dest.writeInt(likeCount);
    }

    @Override
    public int compareTo(UserMaterialsCutContent another) {
        // Sorts in ascending order of uploadIndex. For example, 2 against 5 gives -1, 5 against 2
        // gives 1, and equal indexes give 0, so a sorted set would keep only one of two items that
        // share an index.
        if (uploadIndex > another.getUploadIndex()) {
            return 1;
        } else if (uploadIndex < another.getUploadIndex()) {
            return -1;
        }
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        // Fields declared in this class are not compared here. equals and hashCode both defer to
        // the parent, which keeps the two consistent.
        return super.equals(obj);
    }

    public String getAuthor() {
        return author;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public String getResolution() {
        return resolution;
    }

    public int getState() {
        return state;
    }

    public int getUploadIndex() {
        return uploadIndex;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUploadIndex(int uploadIndex) {
        this.uploadIndex = uploadIndex;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    @Override
    public String toString() {
        return "UserMaterialsCutContent{" + "resolution='" + resolution + '\'' + ", state="
                + state + ", author='" + author + '\'' + ", likeCount=" + likeCount + '}';
    }
}
