/*
 * Holds a site count and three site strings and carries them across a Parcel. The int is written
 * and read first, followed by url, domain and code in a fixed order on both sides.
 * getStringOrEmpty reads an optional JSON key.
 */
package com.huawei.hwidauth.datatype;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class SiteListInfo implements Parcelable {
    public static final Parcelable.Creator<SiteListInfo> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            SiteListInfo siteListInfo = new SiteListInfo();
            // siteCount is read with readInt before any string, mirroring writeInt in
            // writeToParcel. Reading a string first would misalign every later value.
            siteListInfo.siteCount = parcel.readInt();
            siteListInfo.siteUrl = parcel.readString();
            siteListInfo.siteDomain = parcel.readString();
            siteListInfo.siteCode = parcel.readString();
            return siteListInfo;
        }

        @Override
        public final Object[] newArray(int size) {
            return new SiteListInfo[size];
        }
    };
    public int siteCount = 0;
    public String siteUrl = "";
    public String siteDomain = "";
    public String siteCode = "";

    public static String getStringOrEmpty(JSONObject json, String key) throws JSONException {
        // An absent key yields an empty string rather than a JSONException. A key that is present
        // still goes through getString.
        return json.has(key) ? json.getString(key) : "";
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.siteCount);
        parcel.writeString(this.siteUrl);
        parcel.writeString(this.siteDomain);
        parcel.writeString(this.siteCode);
    }
}
