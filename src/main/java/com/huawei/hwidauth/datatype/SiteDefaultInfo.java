/*
 * Holds four site strings and carries them across a Parcel. The creator reads them back in the
 * order writeToParcel writes them: url, domain, code, then type. Every field starts as an empty
 * string, and getStringOrEmpty reads an optional JSON key.
 */
package com.huawei.hwidauth.datatype;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class SiteDefaultInfo implements Parcelable {
    public static final Parcelable.Creator<SiteDefaultInfo> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            SiteDefaultInfo siteDefaultInfo = new SiteDefaultInfo();
            // This order must match writeToParcel exactly. Swapping two reads here would silently
            // put one field's value into another.
            siteDefaultInfo.siteUrl = parcel.readString();
            siteDefaultInfo.siteDomain = parcel.readString();
            siteDefaultInfo.siteCode = parcel.readString();
            siteDefaultInfo.siteType = parcel.readString();
            return siteDefaultInfo;
        }

        @Override
        public final Object[] newArray(int size) {
            return new SiteDefaultInfo[size];
        }
    };
    public String siteUrl = "";
    public String siteDomain = "";
    public String siteCode = "";
    public String siteType = "";

    public static String getStringOrEmpty(JSONObject json, String key) throws JSONException {
        // A missing key gives an empty string instead of the JSONException that getString throws
        // for absent keys.
        return json.has(key) ? json.getString(key) : "";
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Null fields can be written as well as non-null ones, because writeString and readString
        // both handle null.
        parcel.writeString(this.siteUrl);
        parcel.writeString(this.siteDomain);
        parcel.writeString(this.siteCode);
        parcel.writeString(this.siteType);
    }
}
