/*
 * Offers a lazily created shared instance with two image helpers: one shrinks a bitmap to a
 * requested size and blurs it with RenderScript, the other builds a Glide request that loads a
 * drawable resource with center cropping and a GlideRoundTransform.
 */
package com.huawei.hms.videoeditor.ui.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.hms.videoeditor.ui.common.view.GlideRoundTransform;

/**
 * Glide Bitmap Util
 *
 */

public class GlideBitmapUtil {

    public static GlideBitmapUtil sInstance;

    public static GlideBitmapUtil instance() {
        // The check and creation run under a lock on the class, so concurrent first calls build a
        // single instance.
        synchronized (GlideBitmapUtil.class) {
            if (sInstance == null) {
                sInstance = new GlideBitmapUtil();
            }
        }
        return sInstance;
    }

    /**
     * Create a blurred copy of the bitmap
     *
     * @param context Context
     * @param sentBitmap Bitmap
     * @param radius the radius
     * @param blurWidth the blur width
     * @param blurHeight the blur height
     * @return Bitmap
     */
    public Bitmap blurBitmap(Context context, Bitmap sentBitmap, float radius, int blurWidth, int blurHeight) {
        // The blur runs on this scaled copy, so a 1080x1920 source with 108x192 blurs and returns
        // a 108x192 bitmap.
        Bitmap bitmap = Bitmap.createScaledBitmap(sentBitmap, blurWidth, blurHeight, false);
        Bitmap output = Bitmap.createBitmap(bitmap);
        RenderScript renderScript = RenderScript.create(context);
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        Allocation inAllocation = Allocation.createFromBitmap(renderScript, bitmap);
        Allocation outAllocation = Allocation.createFromBitmap(renderScript, output);
        // ScriptIntrinsicBlur accepts a radius above 0 and up to 25 and throws otherwise.
        blurScript.setRadius(radius);
        blurScript.setInput(inAllocation);
        blurScript.forEach(outAllocation);
        outAllocation.copyTo(output);
        // All allocations, the script and the context are released on each call.
        inAllocation.destroy();
        outAllocation.destroy();
        blurScript.destroy();
        renderScript.destroy();
        return output;
    }

    /**
     * load transform
     *
     * @param context Context
     * @param reSourceId reSourceId
     * @param radio the radio
     * @return RequestBuilder<Drawable>
     */
    public RequestBuilder<Drawable> loadTransform(Context context, @DrawableRes int reSourceId, int radio) {
        // The returned builder has no target, so nothing loads until the caller sets one.
        return com.bumptech.glide.Glide.with(context)
                .load(Integer.valueOf(reSourceId))
                .apply(new RequestOptions().centerCrop().transform(new GlideRoundTransform(radio)));
    }
}
