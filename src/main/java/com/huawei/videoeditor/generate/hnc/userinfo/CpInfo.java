/*
 * Holds a cp name and cp id plus a list of SourceInfo entries, and can be passed through an
 * Android Parcel. Only the name and id are written to and read from the parcel.
 */
package com.huawei.videoeditor.generate.hnc.userinfo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CpInfo implements Parcelable {

    /**
     * CREATOR rebuilds instances through the Parcel constructor, so that constructor must stay in
     * step with writeToParcel.
     */
    public static final Creator<CpInfo> CREATOR = new Creator<CpInfo>() {
        @Override
        public CpInfo createFromParcel(Parcel in) {
            return new CpInfo(in);
        }

        @Override
        public CpInfo[] newArray(int size) {
            return new CpInfo[size];
        }
    };

    private String cpName;

    private String cpId;

    private List<SourceInfo> sourceInfos;

    public CpInfo(Parcel in) {
        // Reads in the same order writeToParcel writes, cpName then cpId. Changing one order
        // without the other would swap the two values.
        cpName = in.readString();
        cpId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cpName);
        dest.writeString(cpId);
    }

    public CpInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCpId() {
        return cpId;
    }

    public String getCpName() {
        return cpName;
    }

    public List<SourceInfo> getSourceInfos() {
        return sourceInfos;
    }

    public void setCpId(String cpId) {
        this.cpId = cpId;
    }

    public void setCpName(String cpName) {
        this.cpName = cpName;
    }

    public void setSourceInfos(List<SourceInfo> sourceInfos) {
        this.sourceInfos = sourceInfos;
    }
}
