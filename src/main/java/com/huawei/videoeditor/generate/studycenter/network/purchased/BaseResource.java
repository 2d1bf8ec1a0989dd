/*
 * Describes one owned resource by id, integer type code and long time value, and is Parcelable so
 * it can be passed between Android components. Instances come from either constructor plus the
 * setters, or from a Parcel through CREATOR. The Parcel constructor and writeToParcel must keep
 * the same field order. PurchasedResp holds a list of these.
 */
package com.huawei.videoeditor.generate.studycenter.network.purchased;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 基础的资源类
 */
public class BaseResource implements Parcelable {
    /**
     * 资源id
     */
    private String resourceId;
    /**
     * 资源类型
     */
    private int resourceType;
    /**
     * 时间戳
     */
    private long time;

    public BaseResource() {
    }

    /**
     * Fills all three fields at once, the same as the no-argument constructor followed by the
     * three setters.
     */
    public BaseResource(String resourceId, int resourceType, long time) {
        this.resourceId = resourceId;
        this.resourceType = resourceType;
        this.time = time;
    }

    @Override
    public String toString() {
        return "BaseResource{"
                + "resourceId='" + resourceId + '\'' +
                ", resourceType=" + resourceType +
                ", time=" + time +
                '}';
    }

    /**
     * Reads the string id, the int type and the long time in the order writeToParcel wrote them;
     * any mismatch would misread every following field.
     */
    public BaseResource(Parcel in) {
        resourceId = in.readString();
        resourceType = in.readInt();
        time = in.readLong();
    }

    /**
     * Android looks up this static field to rebuild instances; newArray only allocates, leaving
     * each slot null.
     */
    public static final Creator<BaseResource> CREATOR = new Creator<BaseResource>() {
        @Override
        public BaseResource createFromParcel(Parcel in) {
            return new BaseResource(in);
        }

        @Override
        public BaseResource[] newArray(int size) {
            return new BaseResource[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(resourceId);
        dest.writeInt(resourceType);
        dest.writeLong(time);
    }

    public String getResourceId() {
        return resourceId;
    }

    public int getResourceType() {
        return resourceType;
    }

    public long getTime() {
        return time;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
