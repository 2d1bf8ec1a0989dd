/*
 * Builds the metadata record for a still image at construction: it reads the pixel size from the
 * file header, and for files whose type code is 34 it turns the EXIF orientation tag into a
 * rotation in degrees. A failed EXIF read marks the record for deletion through setDelete.
 * Aesthetic score, label and a normalized face box are filled in later by setters.
 */
package com.huawei.videolib.media;

import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.media.ExifInterface;

import com.huawei.videolib.dfx.DfxGuard;
import com.huawei.videolib.log.Logger;

import java.io.FileNotFoundException;
import java.io.IOException;

public class ImageFileInfo extends MediaFileInfo {
    private static final Logger LOG = Logger.get("ImageFileInfo");
    private float mAestheticScore;
    private RectF mFacePos;
    /**
     * Starts at -1 and keeps that value until setLabel is called.
     */
    private int mLabel = -1;

    public ImageFileInfo(String path) {
        super(path, MEDIA_TYPE_IMAGE);
        scan(path);
    }

    private void scan(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Only the bounds are decoded, so no pixel memory is allocated; outWidth and outHeight are
        // the result, and BitmapFactory sets them to -1 when it cannot decode the file.
        opts.inJustDecodeBounds = true;

        DfxGuard.getPolicy().onReadDisk();
        BitmapFactory.decodeFile(path, opts);
        setWidth(opts.outWidth);
        setHeight(opts.outHeight);
        Integer type = FileType.getFileType(path);
        // 34 is the JPEG file type, the only one read for EXIF orientation
        if( type != null && type.intValue() == 34) {
            try {
                ExifInterface exif = new ExifInterface(path);
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
                // An absent tag yields the -1 default, and the rotation is then left untouched.
                if(orientation != -1) {
                    int degree;
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            degree = 270;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            degree = 180;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            degree = 90;
                            break;
                        // Normal, flipped, transposed and transverse orientations all fall back to
                        // no rotation.
                        default:
                            degree = 0;
                            break;
                    }
                    setRotation(degree);
                }
            } catch (FileNotFoundException e) {
                LOG.w("Could not find file to read exif: " + path +"." + e.getMessage());
                setDelete();
            } catch (IOException e) {
                LOG.w("Could not read exif from file: " + path+"." + e.getMessage());
                setDelete();
            } catch (Throwable e) {
                LOG.w("fail to get exif thumb file:" + path+"." + e.getMessage());
                setDelete();
            }
        }
    }

    public float getAestheticScore() {
        return this.mAestheticScore;
    }

    public int getLabel() {
        return this.mLabel;
    }

    public RectF getPortraitPosition() {
        // Returns a copy so callers cannot move the stored face box.
        return hasFace() ? new RectF(this.mFacePos) : null;
    }

    public boolean hasFace() {
        return this.mFacePos != null;
    }

    public void setAestheticScore(float score) {
        this.mAestheticScore = score;
    }

    public void setLabel(int label) {
        this.mLabel = label;
    }

    public void setPortraitPosition(float left, float top, float right, float bottom) {
        // Coordinates are fractions of the image in [0, 1], and the box must have positive width
        // and height; e.g. (0.2, 0.1, 0.6, 0.5) is stored, while (0.6, 0.1, 0.2, 0.5) fails left
        // >= right, is only logged, and any earlier box stays.
        if (top >= bottom || left >= right || left < 0 || top < 0
                || right > 1 || bottom > 1 ) {
            LOG.d(String.format("illegal face position(%s,%s - %s,%s) %s",
                    left,top,right,bottom,getFilePath()));
        } else {
            this.mFacePos = new RectF(left, top, right, bottom);
        }
    }

    @Override
    public String toString() {
        return "image:" + getFilePath();
    }
}
