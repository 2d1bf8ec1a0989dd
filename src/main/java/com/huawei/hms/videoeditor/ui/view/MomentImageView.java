/*
 * Shows one gallery picture or video thumbnail as a rounded tile. The tile switches between a
 * small unselected size and a larger selected size with a white border. A background task loads a
 * center-cropped square bitmap, either from GalleryThumbNailCache or decoded from the file, and
 * keeps it only if the path has not changed in the meantime. Two ValueAnimators share one update
 * listener that moves currentScale between 0 and 1. Each frame calls requestLayout, so onMeasure
 * interpolates the size, onSizeChanged rebuilds the rects and clip path, and onDraw insets the
 * image and fades the border by that same scale.
 */
package com.huawei.hms.videoeditor.ui.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Nullable;

import com.huawei.hms.videoeditor.commonutils.GalleryThumbNailCache;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.thread.ThreadPoolUtil;
import com.huawei.hms.videoeditor.ui.common.utils.FileUtil;

import java.io.File;

public class MomentImageView extends View {

    private static final String TAG = "MomentImageView";

    public static final int ANIM_DURATION = 200;

    public static final int TOGETHER_ANIM_DURATION = 400;

    public static final int IMAGE_MARGIN = SizeUtils.dp2Px(6f);

    private static final int BORDER_COLOR = 0xFFFFFFFF;

    private static final int BORDER_RADIOS = SizeUtils.dp2Px(4f);

    private static final int CLIP_BORDER_RADIOS = SizeUtils.dp2Px(5f);

    private static final int BORDER_WIDTH = SizeUtils.dp2Px(3f);

    private static final int HALF_BORDER_WIDTH = SizeUtils.dp2Px(1f);

    private static final int COLOR_MAX = 255;

    private String imgPath;

    private Bitmap bitmap = null;

    private Paint imagePaint;

    private Paint borderPaint;

    private ValueAnimator toBigAnimator;

    private ValueAnimator toSmallAnimator;

    private boolean isSelect = false;

    private int rotation;

    private boolean isInAnim = false;

    /**
     * The selected tile is 56dp square and the unselected tile is 28dp by 44dp, so DIFF_WIDTH is
     * 28dp and DIFF_HEIGHT is 12dp.
     */
    public static final int SELECT_WIDTH = SizeUtils.dp2Px(52f + 4f);

    private static final int SELECT_HEIGHT = SizeUtils.dp2Px(52f + 4f);

    public static final int UN_SELECT_WIDTH = SizeUtils.dp2Px(28f);

    private static final int UN_SELECT_HEIGHT = SizeUtils.dp2Px(44.0f);

    private float currentScale = 1.0f;

    /**
     * imgRect reaches this far past the centered selected square on each side, and during
     * animation the image is inset from imgRect by up to this amount.
     */
    private static final int IMAGE_OVER_SIZE = SizeUtils.dp2Px(10.0f * 2);

    /**
     * Target edge handed to calcInSampleSize when decoding pictures.
     */
    public static final int BITMAP_NEED_SIZE = IMAGE_OVER_SIZE + SELECT_WIDTH;

    private static final int DIFF_WIDTH = SELECT_WIDTH - UN_SELECT_WIDTH;

    private static final int DIFF_HEIGHT = SELECT_HEIGHT - UN_SELECT_HEIGHT;

    /**
     * A value of -1 lets loadBitmap decide from the path, 1 forces a video thumbnail, and any
     * other value decodes a picture.
     */
    private int type = -1;

    /**
     *   构造MomentImageView.
     *   @param context       全局context.
     *   @param isSelect      是否处于选择模式 (用于播放动画，true情况下，会显示外边框以及变大）。
     *   @param imgPath       图片或视频的路径.
     */
    public MomentImageView(Context context, boolean isSelect, String imgPath) {
        super(context);
        this.isSelect = isSelect;
        this.imgPath = imgPath;
        init();
    }

    /**
     *   构造MomentImageView.
     *   @param context       全局context.
     *   @param isSelect      是否处于选择模式 (用于播放动画，true情况下，会显示外边框以及变大）。
     *   @param imgPath       图片或视频的路径.
     *   @param type          文件类型，-1：根据路径判断，1：视频，其他：图片.
     */
    public MomentImageView(Context context, boolean isSelect, String imgPath, int type) {
        super(context);
        this.isSelect = isSelect;
        this.imgPath = imgPath;
        this.type = type;
        init();
    }

    /**
     *   构造MomentImageView.
     *   @param context       全局context.
     *   @param isSelect      是否处于选择模式 (用于播放动画，true情况下，会显示外边框以及变大）。
     *   @param imgPath       图片或视频的路径.
     *   @param type          文件类型，-1：根据路径判断，1：视频，其他：图片.
     *   @param rotation      旋转角度.
     */
    public MomentImageView(Context context, boolean isSelect, String imgPath, int type, int rotation) {
        super(context);
        this.isSelect = isSelect;
        this.imgPath = imgPath;
        this.type = type;
        this.rotation = rotation;
        init();
    }

    public MomentImageView(Context context) {
        this(context, null);
    }

    public MomentImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Views built this way keep imgPath null, so the first load only logs an empty path until
     * setImgPath is called.
     */
    public MomentImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public String getImgPath() {
        return imgPath;
    }

    /**
     * Doubles the power-of-two sample size while half the source still covers the request.
     * Example: a 4000x3000 source with 400x400 needed gives halves of 2000x1500, and the size goes
     * 1 to 2 (1500/1 ≥ 400) to 4 (750 ≥ 400), then stops because 375 < 400. A zero or negative
     * request keeps 1.
     */
    public static int calcInSampleSize(BitmapFactory.Options options, int needWidth,
        int needHeight) {
        int inSampleSize = 1;
        if (needWidth <= 0 || needHeight <= 0) {
            return inSampleSize;
        }
        int height = options.outHeight;
        int width = options.outWidth;
        SmartLog.d(TAG, "height = " + height + " , width = " + width + " , needWidth = " + needWidth
            + " , needHeight = " + needHeight);
        if (height > needHeight || width > needWidth) {
            int halfHeight = height >> 1;
            int halfWidth = width >> 1;
            while (((halfHeight / inSampleSize) >= needHeight) && ((halfWidth / inSampleSize) >= needWidth)) {
                inSampleSize <<= 1;
            }
        }

        return inSampleSize;
    }

    public static Bitmap createPicBitmap(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the bounds into options, so inSampleSize can be chosen before any
        // pixels are decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        options.inSampleSize = MomentImageView.calcInSampleSize(options, BITMAP_NEED_SIZE, BITMAP_NEED_SIZE);
        SmartLog.d(TAG, "options.inSampleSize = " + options.inSampleSize);

        options.inJustDecodeBounds = false;
        Bitmap src = BitmapFactory.decodeFile(imagePath, options);
        if (src == null) {
            SmartLog.w(TAG, "picture decode fail!");
            return null;
        }
        int width = src.getWidth();
        int height = src.getHeight();
        if (width == height) {
            return src;
        }
        int newWidth;
        int newHeight;
        // Crops the centered square whose side is the shorter edge. For 1000x750, the side is 750,
        // startX is (1000-750)>>1 = 125 and startY is 0. For 600x900, startY is 150.
        boolean needBaseComputeWidth = width < height;
        if (needBaseComputeWidth) {
            newWidth = newHeight = width;
        } else {
            newWidth = newHeight = height;
        }

        int startX = needBaseComputeWidth ? 0 : (width - newWidth) >> 1;
        int startY = needBaseComputeWidth ? (height - newWidth) >> 1 : 0;

        Bitmap bitmap = Bitmap.createBitmap(src, startX, startY, newWidth, newHeight);
        // createBitmap can hand back the source itself, so src is recycled only when a separate
        // bitmap was produced.
        if (bitmap != src) {
            src.recycle();
        }
        return bitmap;
    }

    /**
     * Takes the MINI_KIND video thumbnail and applies the same centered square crop as
     * createPicBitmap.
     */
    public static Bitmap createVideoBitmap(String imagePath) {
        Bitmap src = ThumbnailUtils.createVideoThumbnail(imagePath, MediaStore.Images.Thumbnails.MINI_KIND);
        if (src == null) {
            SmartLog.w(TAG, "picture decode fail!");
            return null;
        }
        int width = src.getWidth();
        int height = src.getHeight();
        if (width == height) {
            return src;
        }
        int newWidth;
        int newHeight;
        boolean needBaseComputeWidth = width < height;
        if (needBaseComputeWidth) {
            newWidth = newHeight = width;
        } else {
            newWidth = newHeight = height;
        }

        int startX = needBaseComputeWidth ? 0 : (width - newWidth) >> 1;
        int startY = needBaseComputeWidth ? (height - newWidth) >> 1 : 0;

        Bitmap bitmap = Bitmap.createBitmap(src, startX, startY, newWidth, newHeight);
        if (bitmap != src) {
            src.recycle();
        }
        return bitmap;
    }

    /**
     * Keeps decoding and file access off the UI thread, because loadBitmap runs on the pool.
     */
    private void genImageBitmap() {
        ThreadPoolUtil.submit(this::loadBitmap);
    }

    private void init() {
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(BORDER_COLOR);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(BORDER_WIDTH);

        imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        toBigAnimator = ValueAnimator.ofFloat(0, 1.0f);
        toBigAnimator.setDuration(ANIM_DURATION);
        toBigAnimator.setInterpolator(new DecelerateInterpolator());
        toBigAnimator.addUpdateListener(animatorUpdateListener);
        toBigAnimator.addListener(animatorListener);

        toSmallAnimator = ValueAnimator.ofFloat(1.0f, 0);
        toSmallAnimator.setDuration(ANIM_DURATION);
        toSmallAnimator.setInterpolator(new DecelerateInterpolator());
        toSmallAnimator.addUpdateListener(animatorUpdateListener);
        toSmallAnimator.addListener(animatorListener);

        genImageBitmap();
    }

    /**
     * Returns at once when a usable bitmap is already present. An empty path or a missing file
     * leaves bitmap unset, and onDraw then only logs.
     */
    private void loadBitmap() {
        // Captures the path this load is for, so that setLoadedBitmap can drop the result if
        // setImgPath changes imgPath before decoding ends.
        String path = imgPath;
        if (bitmap == null || bitmap.isRecycled()) {
            if (TextUtils.isEmpty(path)) {
                SmartLog.w(TAG, "File path is empty!");
                return;
            }
            Bitmap cached = GalleryThumbNailCache.getInstance().getCachedBitmap(path);
            if (cached != null && !cached.isRecycled()) {
                setLoadedBitmap(path, cached);
                // postInvalidate rather than invalidate, because this runs on a pool thread.
                postInvalidate();
                return;
            }

            File file = new File(path);
            if (!file.exists()) {
                SmartLog.w(TAG, "File is not exist!");
                return;
            }
            boolean isVideo = type == 1 || (type == -1 && FileUtil.isVideo(path));
            if (isVideo) {
                setLoadedBitmap(path, createVideoBitmap(path));
            } else {
                setLoadedBitmap(path, createPicBitmap(path));
            }
            postInvalidate();
        }
    }

    /**
     * Shares the view's lock with setImgPath, so the path check and the store cannot interleave
     * with a path change.
     */
    private synchronized void setLoadedBitmap(String path, Bitmap result) {
        if (TextUtils.equals(path, imgPath)) {
            bitmap = result;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reloads the bitmap that onDetachedFromWindow dropped.
        if (bitmap == null || bitmap.isRecycled()) {
            genImageBitmap();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        bitmap = null;
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();
        // The rounded clip is applied before rotation, so the rotated image still stays inside the
        // tile's corners.
        canvas.clipPath(showPath);
        canvas.save();
        // Rotates only the image about the view's center; restore undoes it before the border is
        // drawn, so the border stays upright.
        canvas.rotate(rotation, getWidth() >> 1, getHeight() >> 1);
        if (bitmap != null && !bitmap.isRecycled()) {
            if (isInAnim) {
                // The inset grows as the scale falls. At scale 1 the offset is 0 and the image
                // fills the oversized imgRect; at scale 0 it is IMAGE_OVER_SIZE, which leaves the
                // centered selected square.
                int offset = (int)(IMAGE_OVER_SIZE * (1.0f - currentScale));
                imgScaleRect.left = imgRect.left + offset;
                imgScaleRect.top = imgRect.top + offset;
                imgScaleRect.right = imgRect.right - offset;
                imgScaleRect.bottom = imgRect.bottom - offset;
                canvas.drawBitmap(bitmap, null, imgScaleRect, imagePaint);
            } else if (isSelect) {
                canvas.drawBitmap(bitmap, null, imgRect, imagePaint);
            } else {
                // When unselected, the image keeps its selected-square size, centered, and the
                // narrower view clips the overflow.
                canvas.drawBitmap(bitmap, null, imgScaleRect, imagePaint);
            }
        } else {
            SmartLog.w(TAG, "bitmap is null or Recycled!");
        }
        canvas.restore();
        if (isInAnim) {
            // Border alpha follows the scale, so 0.5 gives alpha 127 and 0 makes it invisible.
            borderPaint.setARGB((int) (currentScale * COLOR_MAX), COLOR_MAX, COLOR_MAX,
                    COLOR_MAX);
            canvas.drawRoundRect(borderRect, BORDER_RADIOS, BORDER_RADIOS, borderPaint);
        } else if (isSelect) {
            borderPaint.setColor(BORDER_COLOR);
            canvas.drawRoundRect(borderRect, BORDER_RADIOS, BORDER_RADIOS, borderPaint);
        }
        canvas.restore();
    }

    private final RectF imgRect = new RectF();

    private final RectF imgScaleRect = new RectF();

    private final RectF borderRect = new RectF();

    private final RectF showRect = new RectF();

    private final Path showPath = new Path();

    /**
     * Ignores the parent's measure specs and sizes the tile purely from selection and animation
     * state.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int height;
        if (isInAnim && !isToBig) {
            width = (int) (SELECT_WIDTH - (1 - currentScale) * DIFF_WIDTH);
            height = (int) (SELECT_HEIGHT - (1 - currentScale) * DIFF_HEIGHT);
        } else if (isInAnim) {
            // Interpolates linearly from the unselected size: at scale 0.5 the width is 28dp +
            // 14dp.
            width = (int) (UN_SELECT_WIDTH + DIFF_WIDTH * currentScale);
            height = (int) (UN_SELECT_HEIGHT + DIFF_HEIGHT * currentScale);
        } else if (isSelect) {
            width = SELECT_WIDTH;
            height = SELECT_HEIGHT;
        } else {
            width = UN_SELECT_WIDTH;
            height = UN_SELECT_HEIGHT;
        }
        SmartLog.d(TAG, "width = " + width + " , height = " + height + " , isInAnim = " + isInAnim +
            " , isSelect = " + isSelect + " , currentScale = " + currentScale);
        setMeasuredDimension(width, height);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        imgScaleRect.left = (w - SELECT_WIDTH) / 2.0f;
        imgScaleRect.top = (h - SELECT_HEIGHT) / 2.0f;
        imgScaleRect.right = (w + SELECT_WIDTH) / 2.0f;
        imgScaleRect.bottom = (h + SELECT_HEIGHT) / 2.0f;

        imgRect.left = imgScaleRect.left - IMAGE_OVER_SIZE;
        imgRect.top = imgScaleRect.top - IMAGE_OVER_SIZE;
        imgRect.right = imgScaleRect.right + IMAGE_OVER_SIZE;
        imgRect.bottom = imgScaleRect.bottom + IMAGE_OVER_SIZE;
        SmartLog.d(TAG, "imgRect = " + imgRect);

        // Insets the border rect so the stroke, which straddles its edge, sits mostly inside the
        // view.
        borderRect.left = HALF_BORDER_WIDTH;
        borderRect.top = HALF_BORDER_WIDTH;
        borderRect.right = w - HALF_BORDER_WIDTH;
        borderRect.bottom = h - HALF_BORDER_WIDTH;
        SmartLog.d(TAG, "borderRect = " + borderRect);

        showRect.left = 0;
        showRect.top = 0;
        showRect.right = w;
        showRect.bottom = h;
        showPath.reset();
        showPath.addRoundRect(showRect, CLIP_BORDER_RADIOS, CLIP_BORDER_RADIOS, Path.Direction.CCW);
    }

    private final ValueAnimator.AnimatorUpdateListener animatorUpdateListener =
        new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame's value resizes the view through requestLayout, and onMeasure and
                // onDraw read currentScale.
                currentScale = (float) animation.getAnimatedValue();
                requestLayout();
            }
        };

    private final Animator.AnimatorListener animatorListener = new SimpleAnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            // Shared by both animators, so this runs whichever one starts.
            isInAnim = true;
            isToBig = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            isInAnim = false;
            // Undoes the per-frame inset that onDraw wrote, putting imgScaleRect back on the
            // centered selected square.
            imgScaleRect.left = imgRect.left + IMAGE_OVER_SIZE;
            imgScaleRect.top = imgRect.top + IMAGE_OVER_SIZE;
            imgScaleRect.right = imgRect.right - IMAGE_OVER_SIZE;
            imgScaleRect.bottom = imgRect.bottom - IMAGE_OVER_SIZE;
            // With isInAnim cleared, onMeasure now returns the fixed selected or unselected size.
            requestLayout();
        }
    };

    /**
     * Returns the single instance built in init, so whatever the caller does to it affects this
     * view's own animation.
     */
    public Animator getToBigAnimator() {
        return toBigAnimator;
    }

    public Animator getToSmallAnimator() {
        return toSmallAnimator;
    }

    /**
     * Set true by animatorListener whenever an animation starts, and read by onMeasure to pick its
     * interpolation formula.
     */
    private boolean isToBig;

    /**
     * Only redraws. The size chosen in onMeasure follows isSelect only at the next layout pass.
     */
    public void setSelect(boolean select) {
        isSelect = select;
        invalidate();
    }

    /**
     * Pauses a running shrink before starting the grow, so the two never update currentScale at
     * once.
     */
    public void startToBigAnimator() {
        if (toSmallAnimator != null && toSmallAnimator.isRunning()) {
            toSmallAnimator.pause();
        }
        if (toBigAnimator != null) {
            toBigAnimator.start();
        }
    }

    public void startToSmallAnimator() {
        if (toBigAnimator != null && toBigAnimator.isRunning()) {
            toBigAnimator.pause();
        }
        if (toSmallAnimator != null) {
            toSmallAnimator.start();
        }
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setImgPath(String path) {
        // Clears the old bitmap under the same lock as setLoadedBitmap, so a load still running
        // for the previous path cannot store its result.
        synchronized (this) {
            imgPath = path;
            bitmap = null;
        }
        genImageBitmap();
    }

    /**
     * Unlike setSelect, this requests a layout, so the tile shrinks to the unselected size right
     * away.
     */
    public void toSmall() {
        isSelect = false;
        requestLayout();
    }
}
