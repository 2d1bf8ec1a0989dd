/*
 * Runs off the main thread to copy a picture from a content Uri into a fresh file, then shrink,
 * rotate and re-encode that file in place as JPEG. The constructor stores the context, source Uri
 * and callback, and doInBackground reads all three. Each outcome it reports goes through a cast to
 * PictureCompressListener, so the callback must be one. On success the new file's Uri is handed to
 * the listener's WebViewActivity through n; each failure calls onError and returns false.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.huawei.hwidauth.ui.WebViewActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

public final class CompressPictureTask extends AsyncTask<Integer, Integer, Boolean> {
    public CompressCallback callback;

    public Context context;

    public Uri uri;

    public CompressPictureTask(Context context, Uri uri, CompressCallback compressCallback) {
        this.context = context;
        this.uri = uri;
        this.callback = compressCallback;
    }

    /**
     * Does all the work and all the reporting inside the background method, so the listener is
     * called from the worker thread rather than from onPostExecute.
     */
    @Override // android.os.AsyncTask
    public final Boolean doInBackground(Integer[] params) {
        AnnotationUtils.info("CompressPictureCase", "startCompressPic");
        // With no source Uri the task fails before any destination file is created.
        if (this.uri == null) {
            CompressCallback compressCallback = this.callback;
            Bundle bundle = new Bundle();
            ((PictureCompressListener) compressCallback).onError();
            return Boolean.FALSE;
        }
        Objects.toString(this.uri);
        // The destination comes from PicUtils.createCompressUri; null means no output file is
        // available, so the task fails at once.
        Uri compressUri = PicUtils.createCompressUri(this.context);
        if (compressUri == null) {
            CompressCallback compressCallback2 = this.callback;
            Bundle bundle2 = new Bundle();
            ((PictureCompressListener) compressCallback2).onError();
            return Boolean.FALSE;
        }
        compressUri.toString();
        boolean compressed = false;
        // Copy the source picture into the compress file before scaling it down
        InputStream inputStream = null;
        FileOutputStream copyOutputStream = null;
        AssetFileDescriptor descriptor = null;
        try {
            // The target is opened "rw" and the source is copied over in 16 KiB chunks. If the
            // copy fails, onError is called and the task ends.
            descriptor = this.context.getContentResolver().openAssetFileDescriptor(compressUri, "rw");
            // If the descriptor or source is null, nothing is copied and decoding later runs on
            // whatever the destination file holds.
            if (descriptor != null && this.uri != null) {
                copyOutputStream = descriptor.createOutputStream();
                inputStream = this.context.getContentResolver().openInputStream(this.uri);
                byte[] buffer = new byte[16384];
                if (inputStream != null) {
                    int read;
                    // read returns -1 at end of stream, which ends the loop; each chunk writes
                    // only the bytes actually read.
                    while ((read = inputStream.read(buffer)) > 0) {
                        copyOutputStream.write(buffer, 0, read);
                    }
                }
            }
        } catch (IOException e) {
            // a failed copy ends the task with onError
            AnnotationUtils.error("PicUtil", "copy error = " + e.getClass().getSimpleName());
            ((PictureCompressListener) this.callback).onError();
            return Boolean.FALSE;
        } finally {
            // Close failures are only logged and do not fail the task.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (copyOutputStream != null) {
                    copyOutputStream.close();
                }
                if (descriptor != null) {
                    descriptor.close();
                }
            } catch (IOException e) {
                AnnotationUtils.info("PicUtil", "error e = " + e.getClass().getSimpleName());
            }
        }
        // Both paths name the same file, so the copied original is decoded and then overwritten by
        // its compressed version.
        String path = compressUri.getPath();
        String outputPath = compressUri.getPath();
        Point screenSize = PicUtils.getScreenSize(this.context);
        // A non-positive screen dimension falls back to 1920 by 1080.
        int maxWidth = screenSize.x > 0 ? screenSize.x : 1920;
        int maxHeight = screenSize.y > 0 ? screenSize.y : 1080;
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            // The bounds-only pass fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int outWidth = options.outWidth;
            int outHeight = options.outHeight;
            // Integer ratios against the screen size; the smaller one is used so one axis stays at
            // least screen-sized. For example, 8000x6000 against 1920x1080 gives 4 and 5, so the
            // sample size is 4. A failed bounds decode gives negative sizes, which clamp to 1.
            int widthScale = outWidth / maxWidth;
            int heightScale = outHeight / maxHeight;
            int min = widthScale < heightScale ? widthScale : heightScale;
            if (min < 1) {
                min = 1;
            }
            AnnotationUtils.info("PicUtil", "Picture resolution compression scale：" + min);
            options.inSampleSize = min;
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, options);
            // Rotation from PicUtils.getPictureDegree is applied after decoding. If rotation
            // throws, the catch blocks leave the decoded but unrotated bitmap in place, and it is
            // still written.
            int degree = PicUtils.getPictureDegree(path);
            AnnotationUtils.info("PicUtil", "Picture resolution degree：" + degree);
            if (degree != 0) {
                bitmap = PicUtils.rotateBitmap(degree, bitmap);
            }
        } catch (OutOfMemoryError e) {
            AnnotationUtils.error("PicUtil", "compressByResolution OutOfMemoryError");
        } catch (RuntimeException e) {
            AnnotationUtils.error("PicUtil", "compressByResolution RuntimeException");
        } catch (Exception e) {
            AnnotationUtils.error("PicUtil", "compressByResolution Exception");
        }
        if (bitmap == null) {
            AnnotationUtils.info("PicUtil", "bitmap is null");
        } else {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            int quality = 100;
            // The first encode at full quality only measures the size.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            int length = byteArrayOutputStream.toByteArray().length;
            AnnotationUtils.info("PicUtil", "compressBitmap length = " + length);
            // Above 20971520 bytes (20 MiB) nothing is written, compressed stays false and onError
            // follows.
            if (length > 20971520) {
                AnnotationUtils.info("PicUtil", "compressBitmap too large return false");
            } else {
                // Lowers quality by a size-dependent step and re-encodes until the JPEG is at most
                // 4194304 bytes (4 MiB) or quality reaches 0.
                while (byteArrayOutputStream.toByteArray().length > 4194304 && quality > 0) {
                    // The loop only runs above 4194304 bytes, which is over 4096 KB, so sizeKb
                    // always exceeds 1000 here. The step is therefore 60, and quality goes 100,
                    // 40, 0.
                    int sizeKb = byteArrayOutputStream.toByteArray().length / 1024;
                    int step;
                    if (sizeKb > 1000) {
                        step = 60;
                    } else if (sizeKb > 750) {
                        step = 40;
                    } else if (sizeKb > 500) {
                        step = 20;
                    } else {
                        step = 10;
                    }
                    byteArrayOutputStream.reset();
                    // Clamping at 0 makes the last pass encode at quality 0, which ends the loop
                    // even if the JPEG is still too large.
                    quality = Math.max(quality - step, 0);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
                }
                // Write errors are logged. compressed is set to true only if the write succeeded.
                FileOutputStream fileOutputStream = null;
                try {
                    // Overwrites the copied source file with the final JPEG bytes.
                    fileOutputStream = new FileOutputStream(new File(outputPath));
                    byte[] byteArray = byteArrayOutputStream.toByteArray();
                    AnnotationUtils.info("PicUtil", "compressBitmap final length = " + byteArray.length);
                    fileOutputStream.write(byteArray);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    compressed = true;
                } catch (IOException e) {
                    AnnotationUtils.error("PicUtil", "error = " + e.getClass().getSimpleName());
                } catch (Exception e) {
                    AnnotationUtils.error("PicUtil", "error = " + e.getClass().getSimpleName());
                } finally {
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            AnnotationUtils.error("PicUtil", "error = " + e.getClass().getSimpleName());
                        }
                    }
                }
                // The bitmap is recycled after the write attempt, whether or not the write
                // succeeded.
                bitmap.recycle();
            }
        }
        // The Uri is put into a Bundle under "request_pic_uri_tag", read back, and passed to the
        // activity's n method.
        if (compressed) {
            Bundle bundle3 = new Bundle();
            bundle3.putParcelable("request_pic_uri_tag", compressUri);
            PictureCompressListener pictureCompressListener = (PictureCompressListener) this.callback;
            Uri resultUri = (Uri) bundle3.getParcelable("request_pic_uri_tag");
            AnnotationUtils.info("WebViewActivity", "startCompressPic onSuccess");
            WebViewActivity webViewActivity = pictureCompressListener.activity;
            webViewActivity.n(resultUri);
            AnnotationUtils.info("CompressPictureCase", "startCompressPic onSuccess");
            return Boolean.TRUE;
        }
        // Reached when decoding gave no bitmap, the size limit was exceeded or the write failed.
        CompressCallback compressCallback3 = this.callback;
        Bundle bundle4 = new Bundle();
        ((PictureCompressListener) compressCallback3).onError();
        AnnotationUtils.info("CompressPictureCase", "startCompressPic onError");
        return Boolean.FALSE;
    }

    /**
     * Only logs; the result is not passed on, because the listener was already told inside
     * doInBackground.
     */
    @Override // android.os.AsyncTask
    public final void onPostExecute(Boolean result) {
        AnnotationUtils.info("CompressPictureCase", "onPostExecute");
        super.onPostExecute(result);
    }

    @Override // android.os.AsyncTask
    public final void onPreExecute() {
        super.onPreExecute();
    }
}
