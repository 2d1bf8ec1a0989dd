/*
 * Loads gallery thumbnails and pictures into ImageViews. Videos and pictures go straight to Glide
 * by path, with non-GIF pictures rotated by their stored degree. setImageFromVideo with isVideo
 * false works on a worker thread instead: it checks GalleryThumbNailCache, then the media store,
 * then ThumbnailTaskMgr, stores each result in both GalleryThumbNailCache and
 * ThumbNailMemoryCache, and posts drawBitmap to the main thread. drawBitmap draws only while the
 * view's tag still equals the path, so callers must call setTag with that same path before
 * loading.
 */
package com.huawei.hms.videoeditor.manager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Size;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.huawei.hms.videoeditor.commonutils.ActivityUtils;
import com.huawei.hms.videoeditor.commonutils.BitmapDecodeUtils;
import com.huawei.hms.videoeditor.commonutils.GalleryThumbNailCache;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.ThumbNailMemoryCache;
import com.huawei.hms.videoeditor.commonutils.thread.ThreadPoolUtil;
import com.huawei.hms.videoeditor.sdk.engine.video.thumbnail.ThumbnailTaskMgr;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;

public class GalleryManager {
    private static final String TAG = "GalleryManager";

    /**
     * Used as width and height when the caller passes 0, and passed as the last argument to both
     * caches' addMemoryCache.
     */
    private static final int IMAGE_WIDTH = 300;
    /**
     * Volatile so that the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile GalleryManager instance;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building an instance.
     */
    public static GalleryManager getInstance() {
        if (instance == null) {
            synchronized (GalleryManager.class) {
                if (instance == null) {
                    instance = new GalleryManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns a thumbnail copy, or null if the activity is invalid, the path is empty or the
     * lookup fails. On Q and later the content resolver scales to width by height. Before Q a
     * micro-kind video thumbnail is fetched by the numeric mediaId, and width and height are not
     * used.
     */
    @Nullable
    private Bitmap getThumbnailBitmap(Activity activity, String pathByUri, Uri uri, int mediaId, int width, int height) {
        if (!ActivityUtils.isValid(activity)) {
            return null;
        }
        if (TextUtils.isEmpty(pathByUri)) {
            SmartLog.d(TAG, "path is null");
            return null;
        }

        Bitmap bt = null;
        try {
            // Failures of either call are only logged, which leaves bt null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                bt = activity.getContentResolver().loadThumbnail(uri, new Size(width, height), null);
            } else {
                bt = MediaStore.Video.Thumbnails.getThumbnail(activity.getContentResolver(),
                        mediaId, MediaStore.Images.Thumbnails.MICRO_KIND, null);
            }
        } catch (IOException e) {
            SmartLog.e(TAG, CommonUtils.newBuilderWith("get thumbnail IOException!    is up android Q?").
                    append(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q).
                    toString());
        } catch (Exception e) {
            SmartLog.e(TAG, CommonUtils.newBuilderWith("get thumbnail Exception!    is up android Q?").
                    append(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q).
                    toString());
        }
        if (bt != null) {
            // Redraws the result into a fresh ARGB_8888 bitmap and recycles the one the resolver
            // returned, so the caller receives a copy in that format.
            Bitmap thumbBitmap = Bitmap.createBitmap(bt.getWidth(), bt.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(thumbBitmap);
            canvas.drawBitmap(bt, new Matrix(), new Paint());
            bt.recycle();
            bt = thumbBitmap;
        }
        return bt;
    }

    /**
     * Videos go to Glide by path at the given size. Otherwise a width or height of 0 becomes 300,
     * so (0, 200) yields a 300 by 200 request.
     */
    public void setImageFromVideo(
            Activity activity, String path, boolean isVideo, Uri uri, int mediaId, @DrawableRes int placeHolder, @DrawableRes int errorHolder, int width, int height, ImageView imageView) {
        if (isVideo) {
            setVideoImage(activity, path, width, height, placeHolder, errorHolder, imageView);
        } else {
            int width2 = width;
            if (width2 == 0) {
                width2 = IMAGE_WIDTH;
            }
            int height2 = height;
            if (height2 == 0) {
                height2 = IMAGE_WIDTH;
            }
            // Copied into final locals so the lambdas below can capture them.
            final int widthResult = width2;
            final int heightResult = height2;

            ThreadPoolUtil.emergencySubmit(() -> {
                // The activity may have been destroyed while the task waited in the pool.
                if (!ActivityUtils.isValid(activity)) {
                    return;
                }
                Bitmap bt = GalleryThumbNailCache.getInstance().getCachedBitmap(path);
                // A recycled cached bitmap counts as a miss and is fetched again.
                if (bt == null || bt.isRecycled()) {
                    bt = getThumbnailBitmap(activity, path, uri, mediaId, widthResult,heightResult);
                    if (bt != null && !bt.isRecycled()) {
                        // GalleryThumbNailCache gets bt, and ThumbNailMemoryCache gets a separate
                        // copy under timestamp 0, so the two caches hold different Bitmap objects.
                        GalleryThumbNailCache.getInstance().addMemoryCache(path, bt, IMAGE_WIDTH);

                        Bitmap thumbBitmap = Bitmap.createBitmap(bt.getWidth(), bt.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(thumbBitmap);
                        canvas.drawBitmap(bt, new Matrix(), new Paint());
                        ThumbNailMemoryCache.getInstance().addMemoryCache(path, 0L, thumbBitmap, IMAGE_WIDTH);
                    }
                }

                // drawBitmap reads the cache again instead of using bt, so it relies on the entry
                // that is now stored for path.
                if (bt != null) {
                    drawBitmap(activity, path, widthResult, heightResult, placeHolder, errorHolder, imageView);
                } else {
                    // Fall back to the SDK's thumbnail decoder when the media store has none
                    ThumbnailTaskMgr.getInstance().addThumbnailRequest(path, 0L,
                            (bitmap, timestamp) -> {
                                // drawBitmap still runs without a bitmap, so the view gets the
                                // error drawable when the cache has no entry for path.
                                if (bitmap == null) {
                                    drawBitmap(activity, path, widthResult, heightResult, placeHolder, errorHolder, imageView);
                                    return;
                                }

                                GalleryThumbNailCache.getInstance().addMemoryCache(path, bitmap, IMAGE_WIDTH);

                                Bitmap thumbBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(thumbBitmap);
                                canvas.drawBitmap(bitmap, new Matrix(), new Paint());
                                ThumbNailMemoryCache.getInstance().addMemoryCache(path, 0L, thumbBitmap, IMAGE_WIDTH);
                                drawBitmap(activity, path, widthResult, heightResult, placeHolder, errorHolder, imageView);
                            });
                }
            });
        }
    }

    /**
     * Empty path, invalid activity or null view are only logged; otherwise Glide loads the path at
     * immediate priority and caches the decoded resource on disk.
     */
    private void setVideoImage(
            Activity activity, String path, int intOverrideWidth, int intOverrideHeight, @DrawableRes int placeHolder, @DrawableRes int errorHolder, ImageView imageView) {
        if (!ActivityUtils.isValid(activity)) {
            SmartLog.e(TAG, "setVideoImage activity is null or destroy");
            return;
        }
        if (TextUtils.isEmpty(path)) {
            SmartLog.e(TAG, "setVideoImage path is empty");
            return;
        }
        if (imageView == null) {
            SmartLog.e(TAG, "setVideoImage imageView is null");
            return;
        }
        com.bumptech.glide.Glide.with(activity)
                .load(path)
                .override(intOverrideWidth, intOverrideHeight)
                .placeholder(placeHolder)
                .error(errorHolder)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .priority(com.bumptech.glide.Priority.IMMEDIATE)
                .into(imageView);
    }

    /**
     * Loads a picture by path into imageView. Non-GIF pictures are drawn through
     * CustomImageViewTarget rather than straight into the view.
     */
    public void setPictureImage(
            Activity activity, String path, int intOverrideWidth, int intOverrideHeight, @DrawableRes int placeHolder, @DrawableRes int errorHolder, ImageView imageView) {
        if (!ActivityUtils.isValid(activity)) {
            SmartLog.e(TAG, "setPictureImage activity is null or destroy");
            return;
        }
        if (TextUtils.isEmpty(path)) {
            SmartLog.e(TAG, "setPictureImage path is empty");
            return;
        }
        if (imageView == null) {
            SmartLog.e(TAG, "setPictureImage imageView is null");
            return;
        }

        // Lower-casing with Locale.ENGLISH lets .GIF match too, whatever the device locale.
        if (path.toLowerCase(Locale.ENGLISH).endsWith(".gif")) {
            com.bumptech.glide.Glide.with(activity)
                    .load(path)
                    .override(intOverrideWidth, intOverrideHeight)
                    .placeholder(placeHolder)
                    .error(errorHolder)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(imageView);
        } else {
            RequestBuilder<Drawable> request = com.bumptech.glide.Glide.with(activity)
                    .load(path)
                    .override(intOverrideWidth, intOverrideHeight);
            request = request.placeholder(placeHolder)
                    .error(errorHolder);
            // With a degree of 90 the bitmap is rotated by -90 and the view by +90, so the two
            // turns work together on the displayed image.
            int degree = BitmapDecodeUtils.getImageDegree(path);
            if (degree > 0) {
                request = request
                        .transform(new RotateTransformation(-degree));
            }
            RequestBuilder<Drawable> prioritizedRequest = request
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .priority(com.bumptech.glide.Priority.IMMEDIATE);
            // Any value except -1 is applied, so 0 resets a rotation left on a reused view by an
            // earlier load, while -1 leaves the view's rotation as it was.
            if (degree != -1) {
                imageView.setRotation(degree);
            }
            // The target sets the drawable only on success, so a failed load does not show the
            // error drawable through it.
            prioritizedRequest.into(new CustomImageViewTarget(imageView));
        }
    }

    /**
     * Glide target whose failure and clear callbacks are empty, so in those cases the view keeps
     * whatever it already showed.
     */
    public static class CustomImageViewTarget extends com.bumptech.glide.request.target.CustomViewTarget<ImageView, Drawable> {

        public CustomImageViewTarget(@NonNull ImageView view) {
            super(view);
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
        }

        @Override
        public void onResourceCleared(@Nullable Drawable placeholder) {
        }

        @Override
        public void onResourceReady(@NonNull Drawable drawable, @Nullable com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {

            getView().setImageDrawable(drawable);
        }
    }

    /**
     * drawBitmap later compares this tag with its own path to drop stale results. A null view or
     * an empty path leaves the tag unchanged.
     */
    public void setTag(String path, ImageView imageView) {
        if (imageView == null || TextUtils.isEmpty(path)) {
            return;
        }
        imageView.setTag(path);
    }

    /**
     * Shows the cached thumbnail for path through Glide at width by size and returns true; returns
     * false on an invalid activity or a missing or recycled cache entry.
     */
    public boolean setThumb(Activity activity, String path, int width, int size, @DrawableRes int placeHolder, @DrawableRes int errorHolder, ImageView thumbView) {
        if (!ActivityUtils.isValid(activity)) {
            SmartLog.e(TAG, "setThumb activity is null or destroy");
            return false;
        }
        Bitmap bitmap = GalleryThumbNailCache.getInstance().getCachedBitmap(path);
        if (bitmap != null && !bitmap.isRecycled()) {
            com.bumptech.glide.Glide.with(activity)
                    .load(bitmap)
                    .override(width, size)
                    .placeholder(placeHolder)
                    .error(errorHolder)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .priority(com.bumptech.glide.Priority.IMMEDIATE)
                    .into(thumbView);
            return true;
        }
        SmartLog.e(TAG, "setThumb bitmap is null");
        return false;
    }

    /**
     * Loads an already decoded bitmap through Glide; a recycled bitmap, null view or invalid
     * activity is only logged.
     */
    public void setVideoImage(
            Activity activity, Bitmap thumbBitmap, int width, int height, @DrawableRes int placeHolder, @DrawableRes int errorHolder, ImageView thumbView) {
        if (!ActivityUtils.isValid(activity)) {
            SmartLog.e(TAG, "setVideoImage activity is null or destroy");
            return;
        }
        if (thumbBitmap == null || thumbBitmap.isRecycled()) {
            SmartLog.e(TAG, "setVideoImage bitmap is null");
            return;
        }
        if (thumbView == null) {
            SmartLog.e(TAG, "setVideoImage imageView is null");
            return;
        }
        com.bumptech.glide.Glide.with(activity)
                .load(thumbBitmap)
                .override(width, height)
                .placeholder(placeHolder)
                .error(errorHolder)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .priority(com.bumptech.glide.Priority.IMMEDIATE)
                .into(thumbView);
    }

    /**
     * Runs on the main thread because it touches the view. If the cache entry is gone or recycled
     * by then, the error drawable is set directly.
     */
    private void drawBitmap(Activity activity, String path, int width, int height, int placeHolder, int errorHolder, ImageView thumbView) {
        ThreadPoolUtil.postToMain(() -> {
            if (!ActivityUtils.isValid(activity)) {
                return;
            }
            if (thumbView == null) {
                return;
            }
            // Skip views that have been rebound to another path meanwhile
            String tag = getTag(thumbView);
            if (!TextUtils.equals(path, tag)) {
                return;
            }
            Bitmap bt = GalleryThumbNailCache.getInstance().getCachedBitmap(path);
            if (bt != null && !bt.isRecycled()) {
                setVideoImage(activity, bt, width, height, placeHolder, errorHolder, thumbView);
            } else {
                thumbView.setImageDrawable(activity.getDrawable(errorHolder));
            }
        });
    }

    /**
     * Rotates by a fixed angle. equals, hashCode and the disk cache key all depend on that angle,
     * so results for different angles are cached apart.
     */
    public static class RotateTransformation extends BitmapTransformation {
        private static final String ID = RotateTransformation.class.getName();

        private static final byte[] ID_BYTES = ID.getBytes(StandardCharsets.UTF_8);

        private float rotateRotationAngle;

        public RotateTransformation(float rotateRotationAngle) {
            this.rotateRotationAngle = rotateRotationAngle;
        }

        @Override
        public Bitmap transform(@NonNull com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, @NonNull Bitmap toTransform,
                int outWidth, int outHeight) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotateRotationAngle);
            // The filter flag smooths the rotated pixels. The output takes the rotated bounds, so
            // a 100 by 50 bitmap turned by -90 becomes 50 by 100, and outWidth and outHeight are
            // not used.
            return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(),
                    matrix, true);
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            messageDigest.update(ID_BYTES);
            // Four bytes of the angle follow the class name, so -90f and 90f give different keys.
            messageDigest.update(ByteBuffer.allocate(4).putFloat(rotateRotationAngle).array());
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof RotateTransformation
                    && Float.compare(((RotateTransformation) o).rotateRotationAngle, rotateRotationAngle) == 0;
        }

        @Override
        public int hashCode() {
            // Built from the same class name and angle that equals compares, so equal transforms
            // hash alike.
            return 31 * ID.hashCode() + Float.floatToIntBits(rotateRotationAngle);
        }
    }

    /**
     * Casts the tag to String, so a view tagged with any other type throws ClassCastException.
     */
    public String getTag(ImageView imageView) {
        if (imageView == null) {
            return null;
        }

        return (String) imageView.getTag();
    }
}
