/*
 * Holds one detected face for the face privacy feature: an id, a box given by its min and max
 * corners, a confidence, optional pose angles, a feature vector, a face crop, extra ids and a
 * count. It crosses process boundaries through writeToParcel and the Parcel constructor. These two
 * must agree field for field on the numbered slots 2 to 11, and CREATOR routes incoming parcels to
 * that constructor.
 */
package com.huawei.hms.videoeditor.ai.faceprivacy.common;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.videoeditor.ai.base.AbstractSafeParcelable;
import com.huawei.hms.videoeditor.ai.base.ParcelReader;
import com.huawei.hms.videoeditor.ai.base.ParcelWriter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 人脸隐私保护遮挡解析结果
 */
public class FacePrivacyParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<FacePrivacyParcel> CREATOR = new Parcelable.Creator<FacePrivacyParcel>() {
        @Override
        public FacePrivacyParcel createFromParcel(Parcel source) {
            return new FacePrivacyParcel(source);
        }

        @Override
        public FacePrivacyParcel[] newArray(int size) {
            return new FacePrivacyParcel[size];
        }
    };
    public int id;

    public float minx;

    public float miny;

    public float maxx;

    public float maxy;

    public float conf;// 置信度。

    public float[] angle;// 三维姿态角

    public float[] feature;// 人脸特征

    public List<Integer> extIds = new ArrayList<>();

    /**
     * Starts at 1 and is neither written to nor read from the parcel, so a received copy holds 1
     * until setCount is called.
     */
    public int count = 1;

    public Bitmap faceImg;// 人脸截图

    public FacePrivacyParcel(int id, float conf, float minx, float miny, float maxx, float maxy) {
        super();
        this.id = id;
        this.minx = minx;
        this.miny = miny;
        this.maxx = maxx;
        this.maxy = maxy;
        this.conf = conf;
    }

    @Override
    public void writeToParcel(Parcel out, int flag) {
        ParcelWriter writer = new ParcelWriter(out);
        // The header position is kept so finishObjectHeader can close the object after every
        // numbered field is written. The slot numbers here must match those read in the Parcel
        // constructor.
        int headerPosition = writer.beginObjectHeader();
        writer.writeInt(2, id);
        writer.writeFloat(3, minx);
        writer.writeFloat(4, miny);
        writer.writeFloat(5, maxx);
        writer.writeFloat(6, maxy);
        writer.writeFloat(7, conf);
        writer.writeFloatArray(8, angle, false);
        writer.writeFloatArray(9, feature, false);
        writer.writeParcelable(10, faceImg, flag, false);
        writer.writeIntegerList(11, extIds, false);
        writer.finishObjectHeader(headerPosition);
    }

    public FacePrivacyParcel(Parcel in) {
        ParcelReader reader = new ParcelReader(in);

        this.id = reader.readInt(2, 0);
        this.minx = reader.readFloat(3, 0.0F);
        this.miny = reader.readFloat(4, 0.0F);
        this.maxx = reader.readFloat(5, 0.0F);
        this.maxy = reader.readFloat(6, 0.0F);
        this.conf = reader.readFloat(7, 0.0F);
        // Absent arrays, bitmap and id list come back as null, and for extIds that null replaces
        // the empty list from the field initializer.
        this.angle = reader.createFloatArray(8, null);
        this.feature = reader.createFloatArray(9, null);
        this.faceImg = reader.readParcelable(10, Bitmap.CREATOR, null);
        this.extIds = reader.createIntegerList(11, null);
        reader.finish();
    }

    public void addExtId(int id) {
        this.extIds.add(id);
    }

    /**
     * Null or empty input does nothing; otherwise ids are appended in order and duplicates are
     * kept.
     */
    public void addExtIds(List<Integer> ids) {
        if (ids == null || ids.isEmpty()) {
            return;
        }
        this.extIds.addAll(ids);
    }

    public int getCount() {
        return count;
    }

    /**
     * Builds a new array on each call in the order minx, miny, maxx, maxy; for example, a box from
     * (10, 20) to (50, 80) gives [10, 20, 50, 80].
     */
    public float[] getFaceBox() {
        return new float[]{minx, miny, maxx, maxy};
    }

    public Bitmap getFaceImg() {
        return faceImg;
    }

    /**
     * Returns the stored array itself, so changes made by the caller show in this object.
     */
    public float[] getFeature() {
        return feature;
    }

    public int getId() {
        return id;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Stores a copy, so later changes to the caller's array do not reach this object; a null
     * argument throws NullPointerException.
     */
    public void setFaceAngle(float[] angle) {
        this.angle = Arrays.copyOf(angle, angle.length);
    }

    public void setFaceFeature(float[] feature) {
        this.feature = Arrays.copyOf(feature, feature.length);
    }

    public void setFaceImg(Bitmap faceImg) {
        this.faceImg = faceImg;
    }

    public void setId(int id) {
        this.id = id;
    }
}
