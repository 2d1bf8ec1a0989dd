/*
 * Carries a query type and a count as two ints through a Parcel.
 */
package com.huawei.hms.ml.mediacreative.model.message.cloud.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Entity class for message-to-be-read data
 *
 */
public class MessageNoReading implements Parcelable {
    public static final Creator<MessageNoReading> CREATOR = new Creator<MessageNoReading>() {
        @Override
        public MessageNoReading createFromParcel(Parcel in) {
            return new MessageNoReading(in);
        }

        @Override
        public MessageNoReading[] newArray(int size) {
            return new MessageNoReading[size];
        }
    };

    private int queryType;

    private int count;

    /**
     * Reads queryType before count, matching writeToParcel. Because both are ints, swapping the
     * order on one side only would exchange the two values with no error. Each int takes four
     * bytes, so the body is eight bytes; for example, queryType 1 and count 5 are read back as 1
     * then 5.
     */
    public MessageNoReading(Parcel in) {
        queryType = in.readInt();
        count = in.readInt();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("MessageNoReading{");
        sb.append("queryType=").append(queryType);
        sb.append(", count=").append(count);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(queryType);
        dest.writeInt(count);
    }

    @Override
    public int describeContents() {
        // Zero means none of the parcelled fields is a file descriptor.
        return 0;
    }

    public int getCount() {
        return count;
    }

    public int getQueryType() {
        return queryType;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setQueryType(int queryType) {
        this.queryType = queryType;
    }
}
