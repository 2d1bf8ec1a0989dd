package com.huawei.videoeditor.editor.tools;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.Log;
import android.util.TypedValue;

import com.huawei.videolib.dfx.DfxGuard;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * create some static HashMap mapping from resources to objects.
 */
public class ResourceUtils {
    /**
     * Create one static HashMap mapping from resources to drawables.
     */
    private static HashMap<Integer, SoftReference<Drawable>> sDrawableCache
        = new HashMap<Integer, SoftReference<Drawable>>();

    /**
     * Create one static HashMap mapping from resources to bitmap.
     */
    private static HashMap<Integer, SoftReference<Bitmap>> sBitmapCache
        = new HashMap<Integer, SoftReference<Bitmap>>();

    /**
     * decode the bitmap resources which are stored in the HashMap.
     *
     * @param res One globally recognized resource of Android system.
     * @param id  One unique serial number corresponding to a resource.
     *
     * @return The bitmap corresponding to the incoming resource.
     */
    public static Bitmap decodeResource(Resources res, int id) {
        // Both caches are keyed by resource id alone, so the Resources argument only matters on a
        // miss. A cleared SoftReference counts as a miss and its entry is overwritten.
        SoftReference<Bitmap> soft = sBitmapCache.get(id);
        Bitmap bitmap;

        // Try getting bitmap from cache first
        if (soft != null) {
            bitmap = soft.get();

            if (bitmap != null) {
                return bitmap;
            }
        }
        // This is reported only for a real decode, not for cache hits.
        DfxGuard.getPolicy().onDecodeImage();
        // If decoding fails, a reference to null is cached, so the next call decodes again.
        bitmap = BitmapFactory.decodeResource(res, id);

        // Store bitmap in cache
        soft = new SoftReference<Bitmap>(bitmap);
        sBitmapCache.put(id, soft);

        return bitmap;
    }

    /**
     * get the drawable resources which are stored in the HashMap.
     *
     * @param res One globally recognized resource of Android system.
     * @param id  One unique serial number corresponding to a resource.
     *
     * @return The drawable corresponding to the incoming resource.
     */
    public static Drawable getDrawable(Resources res, Integer id) {
        // The cache is checked before the null test on res, so a cached drawable is returned even
        // when res is null. Every caller gets the same Drawable instance.
        SoftReference<Drawable> softRec = sDrawableCache.get(id);
        Drawable drawable;

        // Trying to get drawable from cache firstly
        if (softRec != null) {
            drawable = softRec.get();
            if (drawable != null) {
                return drawable;
            }
        }

        if (res == null) {
            Log.d("ResourceUtils", "getDrawable res is null.");
            return null;
        }
        // If don't find the drawable corresponding to the incoming resource,
        // call Android system interface to include it.
        drawable = res.getDrawable(id);
        sDrawableCache.put(id, new SoftReference<Drawable>(drawable));

        return drawable;
    }

    /**
     * get the drawable corresponding to the incoming resources which has been rendered.
     *
     * @param context Android resources context.
     * @param id      One unique serial number corresponding to a resource.
     *
     * @return The drawable corresponding to the incoming resources which has been rendered.
     */
    public static Drawable getHighLightDrawable(Context context, int id) {
        Drawable drawable;

        if (context == null) {
            Log.e("ResourceUtils", "getHighLightDrawable context is null.");
            return null;
        }

        int color = getHighLightColor(context);

        // getDrawable hands out a shared instance. mutate() gives this drawable its own state so
        // later changes don't reach other users of the resource.
        drawable = DrawableCompat.wrap(getDrawable(context.getResources(), id)).mutate();
        DrawableCompat.setTint(drawable, color);
        return drawable;
    }

    /**
     * get the color used to render the drawable.
     *
     * @param context Android resources context.
     * @return The color used to render the drawable.
     */
    public static int getHighLightColor(Context context) {
        int colorId;

        if (context == null) {
            Log.e("ResourceUtils", "getHighLightColor context is null.");
            return 0;
        }

        TypedValue typedValue = new TypedValue();

        // colorControlActivated must resolve to a color resource. A raw color value leaves
        // resourceId at 0, and getColor then throws Resources.NotFoundException.
        context.getTheme().resolveAttribute(android.R.attr.colorControlActivated, typedValue, true);
        colorId = context.getColor(typedValue.resourceId);

        return colorId;
    }
}
