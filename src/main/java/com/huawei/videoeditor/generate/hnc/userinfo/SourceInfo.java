/*
 * Holds a source's cpid, id and name and can be passed through an Android Parcel. Only sourceName
 * and sourceId are written to and read from the parcel.
 */
package com.huawei.videoeditor.generate.hnc.userinfo;

import android.os.Parcel;
import android.os.Parcelable;

public class SourceInfo implements Parcelable {
    /**
     * CREATOR rebuilds instances through the Parcel constructor, so that constructor must stay in
     * step with writeToParcel.
     */
    public static final Creator<SourceInfo> CREATOR = new Creator<SourceInfo>() {
        @Override
        public SourceInfo createFromParcel(Parcel in) {
            return new SourceInfo(in);
        }

        @Override
        public SourceInfo[] newArray(int size) {
            return new SourceInfo[size];
        }
    };

    private String cpid;

    private String sourceId;

    private String sourceName;

    public SourceInfo(Parcel in) {
        // The order is sourceName then sourceId, matching writeToParcel, which is the reverse of
        // the field declaration order. Keep both methods in step when adding fields.
        sourceName = in.readString();
        sourceId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sourceName);
        dest.writeString(sourceId);
    }

    public SourceInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCpid() {
        return cpid;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setCpid(String cpid) {
        this.cpid = cpid;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }
}
