// Stand-in for the account web kit's device info (com.huawei.hwidauth.datatype.DeviceInfo): the device description the
// app builds, carried in an intent.
package com.huawei.hwidauth.datatype;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class DeviceInfo implements Parcelable {
    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel in) {
            return new DeviceInfo(in.readString());
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };

    private final String deviceInfo;

    private DeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /**
     * The device info of the given description (the JSON the app builds).
     */
    public static DeviceInfo c(Context context, String deviceInfo) {
        return new DeviceInfo(deviceInfo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceInfo);
    }
}
