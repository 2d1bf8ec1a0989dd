/*
 * Lists the ways the editor can be entered, and writes a mode to a parcel as its ordinal.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.entry;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How the editor was entered, sent in the extra "clips_entry_mode".
 */
public enum EntryMode implements Parcelable {
    LOCAL_MEDIA_SELECT_ENTER,
    LOCAL_DRAFT_ENTER,
    LOCAL_AUTO_ENTER,
    LOCAL_TEMPLATE_ENTER,
    IMAGE_MEDIA_ENTER,
    IMAGE_SIMPLE_ENTER,
    IMAGE_LIB_ENTER;

    public static final Creator<EntryMode> CREATOR = new Creator<EntryMode>() {
        @Override
        public EntryMode createFromParcel(Parcel in) {
            // Reads the mode back by ordinal, so the order of the constants is the parcel format.
            // An unknown number throws ArrayIndexOutOfBoundsException.
            return EntryMode.values()[in.readInt()];
        }

        @Override
        public EntryMode[] newArray(int size) {
            return new EntryMode[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }
}
