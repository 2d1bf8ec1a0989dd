package com.huawei.hms.videoeditor.ui.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.Glide;
import com.huawei.hms.videoeditor.commonutils.BitmapUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.util.concurrent.ExecutionException;

/**
 * Drawable conversion and compression tool class
 *
 */
public class DrawableUtils {
    public static Drawable compressDrawable(Context context, String url) {
        Bitmap bitmap = null;
        // On ExecutionException or InterruptedException, bitmap stays null and a BitmapDrawable
        // without a bitmap is returned.
        try {
            RequestBuilder<Drawable> request = Glide.with(context).asDrawable();
            // Set the model to load
            request = request.load(url);
            bitmap =
                    drawableToBitmap(request.submit().get());
            bitmap = BitmapUtils.compressBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight());
        } catch (ExecutionException | InterruptedException e) {
            SmartLog.e("DrawableUtils", e.toString());
        }
        return new BitmapDrawable(bitmap);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Requires a drawable with a positive intrinsic size; a drawable without one reports -1,
        // and createBitmap then throws.
        int width = drawable.getIntrinsicWidth(); // Take the width of the Drawable to draw
        int height = drawable.getIntrinsicHeight(); // Take the height of the Drawable to draw

        Bitmap bitmap = null;

        // Translucent drawables need the alpha channel of ARGB_8888. Opaque ones use RGB_565 at 2
        // bytes per pixel instead of 4; for example, 100x100 takes 20,000 bytes instead of 40,000.
        bitmap = Bitmap.createBitmap(width, height,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(bitmap); // Establish a canvas on the bitmap
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas); // Draw the contents of the Drawable onto the bitmap

        return bitmap;
    }

    public static Drawable zoomDrawable(Drawable drawable, int w, int h) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap oldbmp = drawableToBitmap(drawable); // Drawable converts to Bitmap objects
        Matrix matrix = new Matrix(); // Create an operation for image scaling
        // The float cast avoids integer division. Example: 200x100 scaled to w=100, h=100 gives sx
        // 0.5 and sy 1.0.
        float sx = ((float) w / width); // Compute the horizontal scaling ratio
        float sy = ((float) h / height); // Compute the vertical scaling ratio
        matrix.postScale(sx, sy); // Set the scale ratios for the image
        // filter=true smooths pixels while scaling.
        Bitmap newbmp = Bitmap.createBitmap(oldbmp, 0, 0, width, height, matrix, true);
        return new BitmapDrawable(null, newbmp);
    }
}
