/*
 * Holds one user's total aggregated statistics for a resource type, including the integral count,
 * and carries them between Android components as a Parcelable. Field order in writeToParcel and
 * the Parcel constructor must match exactly. Unlike AggregatedStatisticDaily there is no
 * statisticDate, and integral sits between commentNum and createTime.
 */
package com.huawei.hms.videoeditor.ui.template.network.user.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 个人聚合数据模型表 - 总计
 */
public class AggregatedStatisticTotal implements Parcelable {
    // 用户ID
    private String userId;

    // 资源类型
    private int resourceType;

    // 上传数量
    private int uploadNum;

    // 热度[总使用量]
    private long usage;

    // 收藏量
    private long favoriteNum;

    // 评论量
    private long commentNum;

    // 积分
    private long integral;

    // 创建时间
    private long createTime;

    // 更新时间
    private long updateTime;

    /**
     * Public static field named CREATOR that Android uses to rebuild instances from a Parcel.
     */
    public static final Creator<AggregatedStatisticTotal> CREATOR = new Creator<AggregatedStatisticTotal>() {
        @Override
        public AggregatedStatisticTotal createFromParcel(Parcel source) {
            return new AggregatedStatisticTotal(source);
        }

        @Override
        public AggregatedStatisticTotal[] newArray(int size) {
            return new AggregatedStatisticTotal[size];
        }
    };

    @Override
    public String toString() {
        // userId is replaced by *** so that logging this object does not print the id; every other
        // field is printed as is.
        return "AggregatedStatisticTotal{" +
                "userId='***" + '\'' +
                ", resourceType=" + resourceType +
                ", uploadNum=" + uploadNum +
                ", usage=" + usage +
                ", favoriteNum=" + favoriteNum +
                ", commentNum=" + commentNum +
                ", integral=" + integral +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                '}';
    }

    /**
     * Reads userId, resourceType and uploadNum, then six longs: usage, favoriteNum, commentNum,
     * integral, createTime, updateTime. Changing this order without changing writeToParcel the
     * same way makes every later field read the wrong bytes.
     */
    public AggregatedStatisticTotal(Parcel in) {
        userId = in.readString();
        resourceType = in.readInt();
        uploadNum = in.readInt();
        usage = in.readLong();
        favoriteNum = in.readLong();
        commentNum = in.readLong();
        integral = in.readLong();
        createTime = in.readLong();
        updateTime = in.readLong();
    }

    public AggregatedStatisticTotal() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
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

    /**
     * Only this total model carries integral; the daily model has no such field.
     */
    public long getIntegral() {
        return integral;
    }

    public int getResourceType() {
        return resourceType;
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

    public void setIntegral(long integral) {
        this.integral = integral;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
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
        // Writes in the exact order the Parcel constructor reads. A field written here but not
        // read there would leave the rest of the parcel misaligned.
        dest.writeString(userId);
        dest.writeInt(resourceType);
        dest.writeInt(uploadNum);
        dest.writeLong(usage);
        dest.writeLong(favoriteNum);
        dest.writeLong(commentNum);
        dest.writeLong(integral);
        dest.writeLong(createTime);
        dest.writeLong(updateTime);
    }
}
