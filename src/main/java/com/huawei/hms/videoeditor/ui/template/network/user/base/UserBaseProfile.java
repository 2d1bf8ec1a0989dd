/*
 * Holds a cloud user's id, display name, head picture URL and materials id as four strings and
 * carries them between Android components as a Parcelable. The Parcel constructor and
 * readFromParcel read in the same order writeToParcel writes, so any new field must be added at
 * the same position in all three.
 */
package com.huawei.hms.videoeditor.ui.template.network.user.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Model class for fetching cloud user profile.
 */
public class UserBaseProfile implements Parcelable {
    private static final String TAG = "UserBaseProfile";

    /**
     * Android finds this public static CREATOR field by name to rebuild profiles from a Parcel.
     */
    public static final Creator<UserBaseProfile> CREATOR = new Creator<UserBaseProfile>() {
        @Override
        public UserBaseProfile createFromParcel(Parcel source) {
            return new UserBaseProfile(source);
        }

        @Override
        public UserBaseProfile[] newArray(int size) {
            return new UserBaseProfile[size];
        }
    };

    private String userId;
    private String displayName;
    private String headPictureURL;
    private String materialsId;

    public UserBaseProfile() {
    }

    public UserBaseProfile(Parcel in) {
        userId = in.readString();
        displayName = in.readString();
        headPictureURL = in.readString();
        materialsId = in.readString();
    }

    /**
     * Lets a caller refill an existing instance from a Parcel instead of going through CREATOR,
     * overwriting all four fields.
     */
    public void readFromParcel(Parcel in) {
        userId = in.readString();
        displayName = in.readString();
        headPictureURL = in.readString();
        materialsId = in.readString();
    }

    @Override
    public String toString() {
        // Prints all four fields in plain text, userId included.
        return "UserBaseProfile{" +
                "userId='" + userId + '\'' +
                ", displayName='" + displayName + '\'' +
                ", headPictureURL='" + headPictureURL + '\'' +
                ", materialsId='" + materialsId + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getHeadPictureURL() {
        return headPictureURL;
    }

    public String getMaterialsId() {
        return materialsId;
    }

    public String getUserId() {
        return userId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setHeadPictureURL(String headPictureURL) {
        this.headPictureURL = headPictureURL;
    }

    public void setMaterialsId(String materialsId) {
        this.materialsId = materialsId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are allowed here: Parcel writes a marker that readString turns back into
        // null.
        dest.writeString(userId);
        dest.writeString(displayName);
        dest.writeString(headPictureURL);
        dest.writeString(materialsId);
    }
}
