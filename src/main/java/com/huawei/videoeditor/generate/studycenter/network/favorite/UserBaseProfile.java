/*
 * Carries a tutorial author's id, nickname and profile picture address as parsed from the
 * favorites reply. It parcels them so they can travel inside a TutorialsBase, and writeToParcel
 * and the Parcel constructor use the same three-string order.
 */
package com.huawei.videoeditor.generate.studycenter.network.favorite;

import android.os.Parcel;
import android.os.Parcelable;

public class UserBaseProfile implements Parcelable {

    /**
     * User id
     */
    private String userId;

    /**
     * User Nickname
     */
    private String displayName;

    /**
     * User profile picture
     */
    private String headPictureURL;

    public UserBaseProfile() {
    }

    @Override
    public String toString() {
        // The user id is replaced by asterisks so it does not appear wherever this string is
        // printed, such as inside TutorialsBase.toString. The nickname and picture address are
        // printed in full.
        return "UserBaseProfile{" +
                "userId='***'" +
                ", displayName='" + displayName + '\'' +
                ", headPictureURL='" + headPictureURL + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order userId, displayName, headPictureURL must match the Parcel constructor. All
        // three are strings, so a mismatch would swap values without any error.
        dest.writeString(userId);
        dest.writeString(displayName);
        dest.writeString(headPictureURL);
    }

    public UserBaseProfile(Parcel in) {
        userId = in.readString();
        displayName = in.readString();
        headPictureURL = in.readString();
    }

    public static final Creator<UserBaseProfile> CREATOR = new Creator<UserBaseProfile>() {
        @Override
        public UserBaseProfile createFromParcel(Parcel in) {
            return new UserBaseProfile(in);
        }

        @Override
        public UserBaseProfile[] newArray(int size) {
            return new UserBaseProfile[size];
        }
    };

    public String getDisplayName() {
        return displayName;
    }

    public String getHeadPictureURL() {
        return headPictureURL;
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

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
