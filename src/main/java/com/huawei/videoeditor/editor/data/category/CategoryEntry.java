/*
 * Supplies the image for one style or filter entry. A bitmap cached from an earlier load is
 * returned first. Otherwise a CONSTANT entry uses the representation's own bitmap or its decoded
 * drawable, and any other style asks the delegate. The entry passes itself to the delegate as the
 * callback, so a later non-null bitmap is cached here and the listener is asked to render again.
 */
package com.huawei.videoeditor.editor.data.category;

import android.content.Context;
import android.graphics.Bitmap;

import com.huawei.videoeditor.editor.tools.ResourceUtils;
import com.huawei.videolib.Path;

/**
 * Data entry for the style and filter category.
 *
 */

public class CategoryEntry implements onRequestCallback {
    public static final int CONSTANT = 0;
    public static final int VARIABLE = 1;
    public static final int REQUEST = 2;

    private final Listener mListener;
    private final Delegate mDelegate;
    private final BaseRepresentation mRepresentation;
    private Bitmap mBitmap;
    private int mStyle = CONSTANT;

    public CategoryEntry(Delegate delegate, Listener listener, BaseRepresentation representation) {
        this(delegate, listener, CONSTANT, representation);
    }

    public CategoryEntry(Delegate delegate, Listener listener, int style,
        BaseRepresentation representation) {
        mDelegate = delegate;
        mListener = listener;
        mStyle = style;
        mRepresentation = representation;
    }

    @Override
    public void callback(Bitmap bitmap) {
        // A null result is ignored: any earlier cached bitmap stays and no render is requested.
        if (null != bitmap) {
            mBitmap = bitmap;
            mListener.requestRender();
        }
    }

    public Bitmap getBitmap() {
        if (null != mBitmap) {
            return mBitmap;
        }
        // Only CONSTANT is resolved locally; VARIABLE, REQUEST and any other value break out and
        // go to the delegate.
        switch (mStyle) {
            case CONSTANT:
                // A CONSTANT result is not stored in mBitmap, so a drawable-based entry decodes
                // its resource again on every call.
                if (null == mRepresentation.getBitmap()) {
                    return ResourceUtils
                        .decodeResource(mListener.getContext().getResources(), mRepresentation.getDrawable());
                } else {
                    return mRepresentation.getBitmap();
                }

            default:
                break;
        }

        // The delegate's return value is passed straight back and not cached; only a bitmap
        // delivered through callback is kept in mBitmap.
        return mDelegate.requestBitmap(this, mStyle, mRepresentation);
    }

    public int getNameId() {
        return mRepresentation.getNameId();
    }

    public BaseRepresentation getRepresentation() {
        return mRepresentation;
    }

    public boolean isSame(Path path) {
        return mRepresentation.isSame(path);
    }

    public interface Delegate {
        /**
         * Request to load a bitmap.
         *
         * @param  callback the callback notified when the bitmap is loaded.
         * @param  style whether the bitmap is static or changeable.
         * @param  representation the representation.
         * @return the bitmap.
         */
        Bitmap requestBitmap(onRequestCallback callback, int style, BaseRepresentation representation);
    }

    public interface Listener {
        void requestRender();

        Context getContext();
    }
}
