/*
 * Wraps a UserMaterialsCutContent and a UserBaseProfile so the pair can cross Android Parcel
 * boundaries. Writing and reading both handle cutContent first, then userInfo. CREATOR builds
 * instances through the Parcel constructor, which delegates to readFromParcel.
 */
package com.huawei.hms.videoeditor.ui.template.network.user.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.videoeditor.ui.template.network.user.base.UserBaseProfile;

public class MaterialInfo implements Parcelable {
    /**
     * Android finds this static CREATOR field by name when it rebuilds objects from a parcel. It
     * must therefore stay public static final, even though no code here refers to it.
     */
    @SuppressWarnings("unused")
    public static final Creator<MaterialInfo> CREATOR = new Parcelable.Creator<MaterialInfo>() {
        @Override
        public MaterialInfo createFromParcel(Parcel source) {
            return new MaterialInfo(source);
        }

        @Override
        public MaterialInfo[] newArray(int size) {
            return new MaterialInfo[size];
        }
    };

    private UserMaterialsCutContent cutContent;

    private UserBaseProfile userInfo;

    public MaterialInfo() {
    }

    public MaterialInfo(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Must read in the same order that writeToParcel writes. Swapping these two lines would hand
     * each field the bytes written for the other. A null field written with writeParcelable comes
     * back as null.
     */
    public void readFromParcel(Parcel in) {
        cutContent = in.readParcelable(UserMaterialsCutContent.class.getClassLoader());
        userInfo = in.readParcelable(UserBaseProfile.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public UserMaterialsCutContent getCutContent() {
        return cutContent;
    }

    public UserBaseProfile getUserInfo() {
        return userInfo;
    }

    public void setCutContent(UserMaterialsCutContent cutContent) {
        this.cutContent = cutContent;
    }

    public void setUserInfo(UserBaseProfile userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public String toString() {
        return "MaterialInfo{" + "cutContent=" + cutContent + ", userInfo=" + userInfo + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(cutContent, flags);
        dest.writeParcelable(userInfo, flags);
    }
}
