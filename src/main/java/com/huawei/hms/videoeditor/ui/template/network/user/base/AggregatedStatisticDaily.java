/*
 * Holds one user's aggregated resource statistics for a single statistic date and carries them
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must keep
 * the same field order and types, because a Parcel is read back strictly in the order it was
 * written. CREATOR is how Android rebuilds instances, while the no-argument constructor and
 * setters serve other ways of building one.
 */
package com.huawei.hms.videoeditor.ui.template.network.user.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 个人聚合数据模型表 - 按天
 */
public class AggregatedStatisticDaily implements Parcelable {
    private String userId;
	private int resourceType;
    private int statisticDate;
    private int uploadNum;
    private long usage;
    private long favoriteNum;
    private long commentNum;
    private long createTime;
    private long updateTime;

    /**
     * Android looks up this static field by name to unparcel the class, so it must stay public,
     * static and named CREATOR.
     */
    public static final Creator<AggregatedStatisticDaily> CREATOR = new Creator<AggregatedStatisticDaily>() {
        @Override
        public AggregatedStatisticDaily createFromParcel(Parcel source) {
            return new AggregatedStatisticDaily(source);
        }

        @Override
        public AggregatedStatisticDaily[] newArray(int size) {
            // Returns an array of nulls with the requested length, as Parcel expects for typed
            // arrays.
            return new AggregatedStatisticDaily[size];
        }
    };

    @Override
    public String toString() {
        // Prints every field with userId in plain text, whereas AggregatedStatisticTotal masks it.
        return "AggregatedStatisticDaily{" +
                "userId='" + userId + '\'' +
                ", resourceType=" + resourceType +
                ", statisticDate=" + statisticDate +
                ", uploadNum=" + uploadNum +
                ", usage=" + usage +
                ", favoriteNum=" + favoriteNum +
                ", commentNum=" + commentNum +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                '}';
    }

    /**
     * Reads in the write order: userId, then resourceType, statisticDate and uploadNum as ints,
     * then usage, favoriteNum, commentNum, createTime and updateTime as longs. Reading a long
     * where an int was written shifts every later field.
     */
    public AggregatedStatisticDaily(Parcel in) {
        userId = in.readString();
		resourceType = in.readInt();
        statisticDate = in.readInt();
        uploadNum = in.readInt();
        usage = in.readLong();
        favoriteNum = in.readLong();
        commentNum = in.readLong();
        createTime = in.readLong();
        updateTime = in.readLong();
    }

    public AggregatedStatisticDaily() {
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    public long getCommentNum() {
        return commentNum;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getFavoriteNum() {
        return favoriteNum;
    }

	public int getResourceType() {
        return resourceType;
    }

    public int getStatisticDate() {
        return statisticDate;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getUploadNum() {
        return uploadNum;
    }

    public long getUsage() {
        return usage;
    }

    public String getUserId() {
        return userId;
    }

    public void setCommentNum(long commentNum) {
        this.commentNum = commentNum;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setFavoriteNum(long favoriteNum) {
        this.favoriteNum = favoriteNum;
    }

	public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public void setStatisticDate(int statisticDate) {
        this.statisticDate = statisticDate;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUploadNum(int uploadNum) {
        this.uploadNum = uploadNum;
    }

    public void setUsage(long usage) {
        this.usage = usage;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any new field must be written here and read in the Parcel constructor at the same
        // position.
        dest.writeString(userId);
		dest.writeInt(resourceType);
        dest.writeInt(statisticDate);
        dest.writeInt(uploadNum);
        dest.writeLong(usage);
        dest.writeLong(favoriteNum);
        dest.writeLong(commentNum);
        dest.writeLong(createTime);
        dest.writeLong(updateTime);
    }
}
