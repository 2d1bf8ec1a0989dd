/*
 * Parcelable record of one learning event, made of a user id, a tutorial id and a time value.
 * UploadRecordEvent sends these in batches. writeToParcel and the Parcel constructor must keep the
 * same field order.
 */
package com.huawei.videoeditor.generate.studycenter.network.uploadrecord;

import android.os.Parcel;
import android.os.Parcelable;

public class ReportLearningRecord implements Parcelable {
    private String userId;
    private String tutorialsId;
    private long time;

    public ReportLearningRecord() {
    }

    /**
     * Fills all three fields at once, as an alternative to the empty constructor followed by
     * setters.
     */
    public ReportLearningRecord(String userId, String tutorialsId, long time) {
        this.userId = userId;
        this.tutorialsId = tutorialsId;
        this.time = time;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTutorialsId() {
        return tutorialsId;
    }

    public void setTutorialsId(String tutorialsId) {
        this.tutorialsId = tutorialsId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        // Prints asterisks in place of the user id, so toString output never contains it.
        return "ReportLearningRecord{" +
                "userId='***" + '\'' +
                ", tutorialsId='" + tutorialsId + '\'' +
                ", time=" + time +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is userId, tutorialsId, time; the Parcel constructor reads in that same order, so
        // a change here must be mirrored there.
        dest.writeString(this.userId);
        dest.writeString(this.tutorialsId);
        dest.writeLong(this.time);
    }

    /**
     * Reads in the exact order writeToParcel writes.
     */
    public ReportLearningRecord(Parcel in) {
        this.userId = in.readString();
        this.tutorialsId = in.readString();
        this.time = in.readLong();
    }

    /**
     * Lets the framework rebuild records and record arrays from a Parcel.
     */
    public static final Creator<ReportLearningRecord> CREATOR = new Creator<ReportLearningRecord>() {
        @Override
        public ReportLearningRecord createFromParcel(Parcel source) {
            return new ReportLearningRecord(source);
        }

        @Override
        public ReportLearningRecord[] newArray(int size) {
            return new ReportLearningRecord[size];
        }
    };
}
