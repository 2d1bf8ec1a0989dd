/*
 * Describes one tutorial entry from the favorites reply, with its author as a UserBaseProfile and
 * its thumbnails as Picture objects, and lets the whole entry travel through an Android Parcel.
 * writeToParcel and the Parcel constructor must write and read the same twelve fields in the same
 * order. CREATOR is the hook Android uses to rebuild entries and arrays of them.
 */
package com.huawei.videoeditor.generate.studycenter.network.favorite;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.ml.mediacreative.network.response.Picture;

import java.util.List;

public class TutorialsBase implements Parcelable {

    /**
     * Tutorial entry ID
     */
    private String tutorialsId;

    /**
     * Tutorial category ID
     */
    private int categoryId;

    /**
     * Tutorial entry title
     */
    private String title;

    /**
     * Tutorial entry duration
     */
    private long duration;

    private long visits;

    /**
     * Parceled between visits and description and settable, but left out of toString.
     */
    private long count;

    /**
     * Tutorial Introduction
     */
    private String description;

    /**
     * Tutorial label
     */
    private List<String> tags;

    /**
     * Content thumbnail list
     */
    private List<Picture> pictures;

    /**
     * Policy label
     */
    private String strategyTag;

    private int state;

    /**
     * Author Information
     */
    private UserBaseProfile author;

    public TutorialsBase() {
    }

    @Override
    public String toString() {
        // Every field except count appears here; author is printed through
        // UserBaseProfile.toString, which masks the user id.
        return "TutorialsBase{" +
                "tutorialsId='" + tutorialsId + '\'' +
                ", categoryId=" + categoryId +
                ", title='" + title + '\'' +
                ", duration=" + duration +
                ", visits=" + visits +
                ", description='" + description + '\'' +
                ", tags=" + tags +
                ", pictures=" + pictures +
                ", strategyTag='" + strategyTag + '\'' +
                ", state=" + state +
                ", author=" + author +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero declares that the parceled data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tutorialsId);
        dest.writeInt(categoryId);
        dest.writeString(title);
        dest.writeLong(duration);
        dest.writeLong(visits);
        dest.writeLong(count);
        dest.writeString(description);
        // A null tags list is written as a null marker, so createStringArrayList on the read side
        // gives back null rather than an empty list.
        dest.writeStringList(tags);
        // Each Picture is written with its own writeToParcel, so Picture must stay Parcelable and
        // be read back with Picture.CREATOR.
        dest.writeTypedList(pictures);
        dest.writeString(strategyTag);
        dest.writeInt(state);
        // The author's class name is written before its fields so readParcelable can find
        // UserBaseProfile.CREATOR.
        dest.writeParcelable(author, flags);
    }

    public TutorialsBase(Parcel in) {
        tutorialsId = in.readString();
        categoryId = in.readInt();
        title = in.readString();
        duration = in.readLong();
        visits = in.readLong();
        count = in.readLong();
        description = in.readString();
        tags = in.createStringArrayList();
        pictures = in.createTypedArrayList(Picture.CREATOR);
        strategyTag = in.readString();
        state = in.readInt();
        // UserBaseProfile's class loader is passed so the author's class can be resolved when the
        // parcel is read.
        author = in.readParcelable(UserBaseProfile.class.getClassLoader());
    }

    public static final Creator<TutorialsBase> CREATOR = new Creator<TutorialsBase>() {
        @Override
        public TutorialsBase createFromParcel(Parcel in) {
            return new TutorialsBase(in);
        }

        @Override
        public TutorialsBase[] newArray(int size) {
            return new TutorialsBase[size];
        }
    };

    public UserBaseProfile getAuthor() {
        return author;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public long getCount() {
        return count;
    }

    public String getDescription() {
        return description;
    }

    public long getDuration() {
        return duration;
    }

    public List<Picture> getPictures() {
        return pictures;
    }

    public int getState() {
        return state;
    }

    public String getStrategyTag() {
        return strategyTag;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public String getTutorialsId() {
        return tutorialsId;
    }

    public long getVisits() {
        return visits;
    }

    public void setAuthor(UserBaseProfile author) {
        this.author = author;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setPictures(List<Picture> pictures) {
        this.pictures = pictures;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStrategyTag(String strategyTag) {
        this.strategyTag = strategyTag;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTutorialsId(String tutorialsId) {
        this.tutorialsId = tutorialsId;
    }

    public void setVisits(long visits) {
        this.visits = visits;
    }
}
