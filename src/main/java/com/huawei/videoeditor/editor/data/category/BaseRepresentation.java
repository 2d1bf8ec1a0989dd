/*
 * Holds a category entry's name resource id and its image. The image is given either as a drawable
 * resource id or as a ready bitmap, and subclasses override isSame to match the entry against a
 * path.
 */
package com.huawei.videoeditor.editor.data.category;

import android.graphics.Bitmap;

import com.huawei.videolib.Path;

/**
 * The base class for all entries in the category.
 *
 */

public abstract class BaseRepresentation {
    private final int mNameId;

    private final int mDefaultDrawableID;
    private final Bitmap mBitmap;

    public BaseRepresentation(int nameId, int drawableId) {
        mNameId = nameId;
        mDefaultDrawableID = drawableId;
        // Drawable-based entries keep a null bitmap, which CategoryEntry checks before it falls
        // back to decoding the drawable id.
        mBitmap = null;
    }

    public BaseRepresentation(int nameId, Bitmap bitmap) {
        mNameId = nameId;
        mBitmap = bitmap;
        // Bitmap-based entries report drawable id 0.
        mDefaultDrawableID = 0;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public int getDrawable() {
        return mDefaultDrawableID;
    }

    public int getNameId() {
        return mNameId;
    }

    /**
     * The default matches no path.
     */
    public boolean isSame(Path path) {
        return false;
    }
}
