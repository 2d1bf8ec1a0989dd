/*
 * Parcelable model of one tutorial as listed in TutorialsResp: its id, title, pictures, duration,
 * description, visit count, strategy tag, author profile and video URL. The Parcel constructor
 * reads fields in exactly the order writeToParcel writes them, so the two must always change
 * together. CREATOR rebuilds instances and arrays through that constructor when the object crosses
 * a Parcel.
 */
package com.huawei.videoeditor.generate.studycenter.network.tutorial;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.ml.mediacreative.network.response.Picture;
import com.huawei.videoeditor.generate.studycenter.network.favorite.UserBaseProfile;

import java.util.List;

public class TutorialsDetail implements Parcelable {
    private String tutorialsId;
    private String title;
    /**
     * Written with writeTypedList and read back with createTypedArrayList, so after unparceling
     * this is an ArrayList, or null if null was written.
     */
    private List<Picture> pictures;
    private long duration;
    private String description;
    private long visits;
    private String strategyTag;
    /**
     * Nested Parcelable, written with its class name and read back with UserBaseProfile's class
     * loader.
     */
    private UserBaseProfile author;
    private String videoUrl;

    public String getDescription() {
        return description;
    }
    public UserBaseProfile getAuthor() {
        return author;
    }
    public String getTutorialsId() {
        return tutorialsId;
    }
    public String getStrategyTag() {
        return strategyTag;
    }
    public long getDuration() {
        return duration;
    }
    public long getVisits() {
        return visits;
    }
    public String getTitle() {
        return title;
    }
    public List<Picture> getPictures() {
        return pictures;
    }
    public String getVideoUrl() {
        return videoUrl;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public void setStrategyTag(String strategyTag) { this.strategyTag = strategyTag; }
    public void setAuthor(UserBaseProfile author) {
        this.author = author;
    }
    public void setTutorialsId(String tutorialsId) {
        this.tutorialsId = tutorialsId;
    }
    public void setVisits(long visits) {
        this.visits = visits;
    }
    public void setDuration(long duration) {
        this.duration = duration;
    }
    public void setPictures(List<Picture> pictures) {
        this.pictures = pictures;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }


    /**
     * Leaves every reference field null and both long fields at zero until the setters fill them.
     */
    public TutorialsDetail() {
    }

    @Override
    public String toString() {
        return "TutorialsDetail{" +
                "tutorialsId='" + tutorialsId + '\'' +
                ", title='" + title + '\'' +
                ", pictures=" + pictures +
                ", duration=" + duration +
                ", description='" + description + '\'' +
                ", visits=" + visits +
                ", strategyTag='" + strategyTag + '\'' +
                ", author=" + author +
                ", videoUrl='" + videoUrl + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields holds a file descriptor.
        return 0;
    }

    /**
     * Reads in the same sequence writeToParcel writes: id, title, pictures, duration, description,
     * visits, tag, author, video URL. Adding, removing or reordering a field in only one of the
     * two methods makes every later read land on the wrong data.
     */
    public TutorialsDetail(Parcel in) {
        this.tutorialsId = in.readString();
        this.title = in.readString();
        // Needs Picture.CREATOR because writeTypedList stores the elements without their class
        // names.
        this.pictures = in.createTypedArrayList(Picture.CREATOR);
        this.duration = in.readLong();
        this.description = in.readString();
        this.visits = in.readLong();
        this.strategyTag = in.readString();
        this.author = in.readParcelable(UserBaseProfile.class.getClassLoader());
        this.videoUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.tutorialsId);
        dest.writeString(this.title);
        // Writes the element count and then each Picture's own fields; a null list is written as a
        // count of -1.
        dest.writeTypedList(this.pictures);
        dest.writeLong(this.duration);
        dest.writeString(this.description);
        dest.writeLong(this.visits);
        dest.writeString(this.strategyTag);
        // Writes the author's class name before its contents, which readParcelable needs in order
        // to find the type.
        dest.writeParcelable(this.author, flags);
        dest.writeString(this.videoUrl);
    }

    /**
     * Required by the Parcelable contract so the framework can recreate single instances and
     * arrays from a Parcel.
     */
    public static final Creator<TutorialsDetail> CREATOR = new Creator<TutorialsDetail>() {
        @Override
        public TutorialsDetail createFromParcel(Parcel source) {
            return new TutorialsDetail(source);
        }

        @Override
        public TutorialsDetail[] newArray(int size) {
            return new TutorialsDetail[size];
        }
    };
}
