/*
 * Holds one detected face: an integer id, a bounding box given by minx, miny, maxx and maxy, angle
 * and feature arrays, a face bitmap and a list of extra ids. Equality and hashing use only the id,
 * so two instances with the same id but different boxes count as the same face in sets and map
 * keys.
 */
package com.huawei.hms.videoeditor.ai.sdk.faceprivacy;

import android.graphics.Bitmap;

import com.huawei.hms.videoeditor.ai.Objects;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.util.ArrayList;
import java.util.List;

@KeepOriginal
/**
 * 功能描述 人脸信息类
 */
public class AIFacePrivacy {
    /**
     * 人脸Id
     */
    public int id;

    /**
     * 人脸角度
     */
    private float[] angle = new float[]{};

    /**
     * 人脸坐标
     */
    public float minx;

    /**
     * 人脸坐标
     */
    public float miny;

    /**
     * 人脸坐标
     */
    public float maxx;

    /**
     * 人脸坐标
     */
    public float maxy;

    /**
     * 人脸特征
     */
    private float[] feature = new float[]{};

    /**
     * 人脸图片
     */
    private Bitmap faceImg;

    /**
     * 扩充id列表
     */
    public List<Integer> extIds  = new ArrayList<Integer>();

    /**
     * The arrays, bitmap and list are stored by reference. Later changes made through the caller's
     * references show through the getters. A null angle or feature replaces the empty-array
     * default, so the field is then null.
     */
    public AIFacePrivacy(int id, float[] angle, float minx, float miny, float maxx, float maxy, float[] feature, Bitmap faceImg, List<Integer> extIds) {
        this.id = id;
        this.angle = angle;
        this.minx = minx;
        this.miny = miny;
        this.maxx = maxx;
        this.maxy = maxy;
        this.feature = feature;
        this.faceImg = faceImg;
        this.extIds = extIds;
    }

    /**
     * An identical reference returns true at once. Null or any other type fails the instanceof
     * test. Otherwise only the ids are compared.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof AIFacePrivacy)) {
            return false;
        }
        AIFacePrivacy aiFacePrivacy = (AIFacePrivacy) o;
        return Objects.equal(id, aiFacePrivacy.getId());
    }

    public float[] getAngle() {
        return angle;
    }

    public List<Integer> getExtIds() {
        return extIds;
    }

    public Bitmap getFaceImg() {
        return faceImg;
    }

    public float[] getFeature() {
        return feature;
    }

    public int getId() {
        return id;
    }

    public float getMaxx() {
        return maxx;
    }

    public float getMaxy() {
        return maxy;
    }

    public float getMinx() {
        return minx;
    }

    public float getMiny() {
        return miny;
    }

    /**
     * Hashes the id alone, which matches equals. Because id is a public field, changing it while
     * the object sits in a hash set or map key moves it to a different bucket.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }

    /**
     * Replaces the list reference rather than copying its elements.
     */
    public void setExtIds(List<Integer> extIds) {
        this.extIds = extIds;
    }
}
