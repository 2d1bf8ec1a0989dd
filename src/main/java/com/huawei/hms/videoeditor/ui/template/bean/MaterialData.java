package com.huawei.hms.videoeditor.ui.template.bean;

import android.os.Parcel;

import com.huawei.hms.videoeditor.ui.common.bean.MediaData;

/**
 * The media that fills one editable slot of a template: the media fields of MediaData (path,
 * size, duration, the slot's trim range and crop) kept per slot.
 */
public class MaterialData extends MediaData {
    public static final Creator<MaterialData> CREATOR = new Creator<MaterialData>() {
        @Override
        public MaterialData createFromParcel(Parcel in) {
            return new MaterialData(in);
        }

        @Override
        public MaterialData[] newArray(int size) {
            return new MaterialData[size];
        }
    };

    public MaterialData() {
    }

    protected MaterialData(Parcel in) {
        super(in);
    }
}
