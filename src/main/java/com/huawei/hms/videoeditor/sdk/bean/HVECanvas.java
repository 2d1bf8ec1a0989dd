/*
 * Describes what fills the canvas behind a clip: a solid color, an image given by a local path and
 * an optional cloud id, or a blur (FUZZ). Each one-argument constructor sets the type that matches
 * its argument. The no-argument constructor leaves the type and every part null except the cloud
 * id, which starts empty. copyFrom puts new copies of the color and blur into this canvas but
 * shares the path strings and the bitmap. The bitmap is transient and is held only in memory
 * alongside the path.
 */
package com.huawei.hms.videoeditor.sdk.bean;

import android.graphics.Bitmap;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.util.Objects;

@KeepOriginal
public class HVECanvas {

    @KeepOriginal
    public enum Type{
        COLOR,
        IMAGE,
        FUZZ;
    }

    private Type mType;
    private HVEColor mColor; //COLOR
    private String mBitmapPath; //local
    private String mCloudId = ""; //cloud
    private HVEBlur mBlur; //FUZZ
    /**
     * Serializers that honor the transient modifier leave this out. It is filled only by setBitmap
     * or copyFrom.
     */
    private transient Bitmap bitmap = null;

    public HVECanvas() {
    }


    /**
     * Parts missing from the source are not cleared. If bean has no color, this canvas keeps its
     * own mColor, and the same holds for the blur. A null bean throws.
     */
    public void copyFrom(HVECanvas bean){
        this.mType = bean.getType();
        this.mBitmapPath = bean.getImagePath();
        this.mCloudId = bean.getCloudId();
        this.bitmap = bean.getBitmap();
        if (bean.getColor() != null) {
            HVEColor color = bean.getColor();
            this.mColor = new HVEColor(color);
        }
        if (bean.getBlur() != null) {
            HVEBlur blur = bean.getBlur();
            this.mBlur = new HVEBlur(blur.BLURSIZE, blur.HEIGHT, blur.WIDTH);
        }
    }

    /**
     * After the type check, a field is compared only when it is non-null on this canvas. For
     * example, take two COLOR canvases with the same color, A without a blur and B with one:
     * A.equals(B) is true, but B.equals(A) is false.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        HVECanvas hveCanvas = (HVECanvas) o;
        if (mType != hveCanvas.mType) {
            return false;
        }
        if(null != mBitmapPath && !mBitmapPath.equals(hveCanvas.mBitmapPath)){
            return false;
        }
        if(null != mColor && !mColor.equals(hveCanvas.mColor)){
            return false;
        }
        if(null != mBlur && !mBlur.equals(hveCanvas.mBlur)){
            return false;
        }
        if (null != mCloudId && !mCloudId.equals(hveCanvas.mCloudId)){
            return false;
        }
        if(null != bitmap && !bitmap.equals(hveCanvas.bitmap)){
            return false;
        }
        return true;
    }

    /**
     * Stores the given color object itself, not a copy, so later changes to that object show up
     * here.
     */
    public HVECanvas(HVEColor mColor) {
        this.mColor = mColor;
        this.mType = Type.COLOR;
    }

    public HVECanvas(String Imagepath) {
        this.mBitmapPath = Imagepath;
        this.mType = Type.IMAGE;
    }

    /**
     * Builds an image canvas that carries both a local path and a cloud id.
     */
    public HVECanvas(String Imagepath,String cloudId) {
        this.mBitmapPath = Imagepath;
        this.mCloudId = cloudId;
        this.mType = Type.IMAGE;
    }

    /**
     * Stores the given blur itself. The type FUZZ marks the blur variant.
     */
    public HVECanvas(HVEBlur hveBlur){
        this.mType = Type.FUZZ;
        this.mBlur = hveBlur;

    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public HVEBlur getBlur() {
        return mBlur;
    }

    public String getCloudId() {
        return mCloudId;
    }

    public HVEColor getColor() {
        return mColor;
    }

    public String getImagePath() {
        return mBitmapPath;
    }

    public Type getType() {
        return mType;
    }

    /**
     * Hashes all six fields, including the bitmap instance.
     */
    @Override
    public int hashCode() {
        return Objects.hash(mType, mColor, mBitmapPath, mCloudId, mBlur, bitmap);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setCloudId(String mImageId) {
        this.mCloudId = mImageId;
    }

    public void setImagePath(String Imagepath) {
        this.mBitmapPath = Imagepath;
    }

}
