/*
 * Holds one learning record (a user id, a tutorial id, a long time value and a nested
 * TutorialsBase) and carries it between Android components as a Parcelable. Setters fill it field
 * by field, writeToParcel flattens it, and CREATOR rebuilds it through the Parcel constructor,
 * which must read fields in exactly the order they were written. It is the element type of
 * StudyRecordResp's record list.
 */
package com.huawei.videoeditor.generate.studycenter.network.learningrecord;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.videoeditor.generate.studycenter.network.favorite.TutorialsBase;

/**
 * 学习记录类
 *
 */
public class LearningRecord implements Parcelable {

    /**
     * Framework entry point for unparcelling: createFromParcel delegates to the Parcel
     * constructor, and newArray only allocates, leaving every slot null.
     */
    public static final Creator<LearningRecord> CREATOR = new Creator<LearningRecord>() {
        @Override
        public LearningRecord createFromParcel(Parcel in) {
            return new LearningRecord(in);
        }

        @Override
        public LearningRecord[] newArray(int size) {
            return new LearningRecord[size];
        }
    };

    public LearningRecord() {

    }

    /**
     * Reads userId, tutorialsId, time, then tutorialsBase, mirroring writeToParcel; changing one
     * order without the other makes every later read land on the wrong field.
     */
    public LearningRecord(Parcel in) {
        userId = in.readString();
        tutorialsId = in.readString();
        time = in.readLong();
        // The TutorialsBase class loader is needed to instantiate the nested Parcelable.
        tutorialsBase = in.readParcelable(TutorialsBase.class.getClassLoader());
    }

    @Override
    public String toString() {
        // userId is printed as a fixed mask so log output does not show the real id, while the
        // other fields appear as they are.
        return "LearningRecord{" +
                "userId='***'" +
                ", tutorialsId='" + tutorialsId + '\'' +
                ", time=" + time +
                ", tutorialsBase=" + tutorialsBase +
                '}';
    }

    /**
     * 用户id
     */
    private String userId;

    /**
     * 教程id
     */
    private String tutorialsId;

    /**
     * 时间
     */
    private long time;

    /**
     * 教程基本信息
     */
    private TutorialsBase tutorialsBase;

    public long getTime() {
        return time;
    }

    public TutorialsBase getTutorialsBase() {
        return tutorialsBase;
    }

    public String getTutorialsId() {
        return tutorialsId;
    }

    public String getUserId() {
        return userId;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTutorialsBase(TutorialsBase tutorialsBase) {
        this.tutorialsBase = tutorialsBase;
    }

    public void setTutorialsId(String tutorialsId) {
        this.tutorialsId = tutorialsId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(tutorialsId);
        dest.writeLong(time);
        dest.writeParcelable(tutorialsBase, flags);
    }
}
