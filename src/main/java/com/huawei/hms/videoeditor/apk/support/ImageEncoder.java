/*
 * Turns images from a content Uri, a file path or a Bitmap into Base64 text of a quality-100 JPEG.
 * Both decoding paths pass their Bitmap to toBase64. Any failure is logged and gives an empty
 * string, never an exception.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.huawei.phoneservice.faq.base.util.FaqLogger;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;

public final class ImageEncoder {
    /**
     * Returns at once for null, and swallows any exception thrown by close.
     */
    public static void closeQuietly(@Nullable Closeable com) {
        if (!(com instanceof Closeable)) {
            return;
        }
        try {
            com.close();
        } catch (Exception ignore) {
        }
    }

    /**
     * The ImageDecoder class was added in API level 28.
     */
    @RequiresApi(api = Build.VERSION_CODES.P)
    public static String fromUri(Uri uri, Application context) {
        // createSource runs outside the try, so a failure there is not caught here.
        ImageDecoder.Source mSource = ImageDecoder.createSource(context.getContentResolver(), uri);
        try {
            // Catching Throwable also covers errors such as running out of memory while decoding;
            // all of them yield "".
            Bitmap bitmap = ImageDecoder.decodeBitmap(mSource);
            return toBase64(bitmap);
        } catch (Throwable t) {
            FaqLogger.e("model_medias", "uri2Base64Code error" + t.getMessage());
        }
        return "";
    }

    public static String fromFile(String path) {
        try {
            // decodeFile gives null for an unreadable path, and toBase64 turns that into "".
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            return toBase64(bitmap);
        } catch (Throwable t) {
            FaqLogger.e("model_medias", "file2Base64Code error" + t.getMessage());
        }
        return "";
    }

    /**
     * Bitmap To Base64Code
     */
    public static String toBase64(Bitmap mBitmap) {
        String result = "";
        ByteArrayOutputStream baos = null;
        if (mBitmap == null) {
            return "";
        }
        try {
            baos = new ByteArrayOutputStream();
            // At quality 100 JPEG compression is the least lossy, but any alpha channel is lost.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            baos.flush();
            baos.close();
            // Base64.DEFAULT inserts line breaks in long output, so callers get wrapped text.
            result = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        } catch (IOException e) {
            FaqLogger.e("model_medias", "bmp2Base64Code error" + e.getMessage());
        } finally {
            closeQuietly(baos);
        }
        return result;
    }
}
