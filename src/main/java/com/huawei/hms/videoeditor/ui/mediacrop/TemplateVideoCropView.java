/*
 * A horizontal strip of video thumbnails, one square per thumbDuration of the asset, sized to
 * cover the whole asset and clamped to at least the crop width. handleCurrentTimeChange drives it:
 * after a large enough time jump, reDrawThumbs sets the index range that onDraw paints from the
 * shared thumbnail memory cache and asks the HVEVideoAsset to decode thumbnails for a window
 * around the current time. Decoded bitmaps arrive through one lazily created callback, which
 * stores them in the cache and posts a throttled redraw. setThumbSize and setThumbDuration must be
 * called before setVideoAsset, because the strip width is computed only there.
 */
package com.huawei.hms.videoeditor.ui.mediacrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.ThumbNailMemoryCache;
import com.huawei.hms.videoeditor.commonutils.thread.ThreadPoolUtil;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVideoAsset;
import com.huawei.hms.videoeditor.sdk.engine.video.thumbnail.HmcThumbnailCallback;
import com.huawei.hms.videoeditor.ui.mediacrop.fragment.BaseCropFragment;

public class TemplateVideoCropView extends View {
    private static final String TAG = "TemplateVideoCropView";

    /**
     * Lower bound for thumbRequestInterval, so frames are never requested closer than 500 ms
     * apart.
     */
    private static final long MIN_REQUEST_INTERVAL = 500L;

    /**
     * Minimum measured width of the strip, also used as the whole width when the asset is no
     * longer than cropDuration.
     */
    private static final int CROP_RECT = BaseCropFragment.RECT_WIDTH;

    // 当前view中缩略图的尺寸
    private int thumbSize = SizeUtils.dp2Px(48f);

    // 缩略图请求间隔
    private long thumbRequestInterval = MIN_REQUEST_INTERVAL;

    // 切片模板的时间
    private long cropDuration = 1000L;

    // 每次请求一张图片的时间间隔
    private long thumbDuration = 1000L;

    /**
     * Measured width and drawing cutoff; holds the screen width until setVideoAsset replaces it
     * with the width of the whole asset.
     */
    private int maxWidth = 0;

    // 当前需要获取缩略图的时间
    private long currentTime = 0L;

    /**
     * Number of thumbnails across one screen width, rounded to nearest: a 1080 px screen with 144
     * px thumbnails gives 7.5 + 0.5, so 8.
     */
    private int screenImageCount;

    // 绘制缩略图view的开始位置
    private int startIndex = 0;

    // 绘制缩略图view的结束位置
    private int endIndex = 10;

    /**
     * Time that last triggered a redraw; 0 means none yet, which forces the first call of
     * handleCurrentTimeChange through.
     */
    private long lastDrawTime = 0L;

    // 上次刷新的时间，用于限制刷新频率
    private long lastRequestTime = 0L;

    /**
     * Most recent valid bitmap found in the cache, returned for slots whose own thumbnail is not
     * cached yet.
     */
    private Bitmap lastBitmap = null;

    private HVEAsset videoAsset;

    private Paint bitmapPaint;

    /**
     * Shared destination rectangle; drawThumbnails rewrites its bounds for each slot.
     */
    private Rect bitmapRect = new Rect(0, 0, thumbSize, thumbSize);

    /**
     * Created on the first request and reused afterwards, so clearThumbNailTasks can cancel
     * earlier requests made with the same object.
     */
    private HmcThumbnailCallback thumbnailCallback;

    public TemplateVideoCropView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TemplateVideoCropView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Slot i is drawn at x = i * thumbSize, so the strip position matches the time index. left
     * advances for every slot, so a slot without a bitmap is left empty. Drawing stops
     * once left passes maxWidth.
     */
    private void drawThumbnails(Canvas canvas) {
        int left = startIndex * thumbSize;
        bitmapRect.top = 0;
        bitmapRect.bottom = thumbSize;
        for (int index = startIndex; index < endIndex; index++) {
            if (left > maxWidth) {
                return;
            }
            // A slot whose own frame is missing gets lastBitmap, so it repeats the previous cached
            // thumbnail; it stays empty only when no bitmap has been found yet.
            Bitmap drawBitmap = getDrawThumbBitmap(index);
            bitmapRect.left = left;
            bitmapRect.right = left + thumbSize;
            if (drawBitmap == null || drawBitmap.isRecycled()) {
                SmartLog.w(TAG, "drawxxx drawBitmap is null or Recycled !");
            } else {
                canvas.drawBitmap(drawBitmap, null, bitmapRect, bitmapPaint);
            }
            left = left + thumbSize;
        }
    }

    /**
     * Maps slot index to time: index 3 with thumbDuration 1000 reads the frame cached for 3000 ms
     * at the current thumbSize.
     */
    private Bitmap getDrawThumbBitmap(int number) {
        long arrivalTime = number * thumbDuration;
        Bitmap bitmap = ThumbNailMemoryCache.getInstance().getCachedBitmap(videoAsset.getPath(), arrivalTime, thumbSize);
        SmartLog.d(TAG, "getDraw bitmap " + bitmap);
        if (bitmap != null && !bitmap.isRecycled()) {
            lastBitmap = bitmap;
            SmartLog.d(TAG, "getDrawBitmap index " + number + " bitmap: " + bitmap.getWidth() + " " + bitmap.getHeight());
        }
        return lastBitmap;
    }

    private void init(Context context, AttributeSet attrs) {
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int screenWidth = ScreenBuilderUtil.getScreenWidth(context);
        maxWidth = screenWidth;
        // Same rounding as setThumbSize, done here with the default 48 dp size.
        screenImageCount = (int) (((float) screenWidth / thumbSize) + 0.5f);
    }

    private void releaseThumbCallback() {
        if (videoAsset instanceof HVEVideoAsset) {
            ((HVEVideoAsset) videoAsset).clearThumbNailTasks(thumbnailCallback);
            thumbnailCallback = null;
        }
    }

    private void reDrawThumbs() {
        // Drawing window spans one screen behind currentTime and 1.5 screens ahead; with 8
        // thumbnails, 1000 ms each, at 20000 ms it is 12000 to 32000 ms, so slots 12 to 32 after
        // clamping to the duration.
        double showWidthToTime = thumbDuration * screenImageCount * 1.5;
        // 以中间为基点向前后扩展缩略图
        double requestStartTime = currentTime - 1.0 * screenImageCount * thumbDuration;
        double requestEndTime = currentTime + showWidthToTime;

        if (requestStartTime < 0) {
            requestStartTime = 0;
        }

        if (requestEndTime > videoAsset.getDuration()) {
            requestEndTime = videoAsset.getDuration();
        }

        // An asset with zero or negative duration leaves the index range unchanged and requests
        // nothing.
        if (requestEndTime <= 0) {
            return;
        }

        // 计算出绘制缩略图起始位置
        startIndex = (int) Math.floor(requestStartTime / thumbDuration);
        endIndex = (int) Math.ceil(requestEndTime / thumbDuration);

        SmartLog.d(TAG, "reDrawBitmap : startIndex = " + startIndex + " , endIndex = " + endIndex);

        // Redraws before requesting, so thumbnails already in the cache appear at once while the
        // rest decode.
        invalidate();

        // 此处请求缩略图时间往前提50%的一屏的量
        float floatTime = thumbDuration * screenImageCount / 2.0f;
        long startTime = (long) (currentTime - floatTime);
        long endTime = (long) (thumbDuration * screenImageCount * 1.5f + currentTime);

        if (startTime < 0) {
            startTime = 0L;
        }

        if (endTime > videoAsset.getDuration()) {
            endTime = videoAsset.getDuration();
        }

        SmartLog.d(TAG, "reDrawBitmap getThumbNail : " + "requestStartTime = " + startTime + " , requestEndTime = " + endTime);
        requestThumbNail(startTime, endTime);
    }

    private void requestThumbNail(long startTimeMs, long endTimeMs) {
        // Only video assets can decode thumbnails; for other assets the strip shows only what is
        // already cached.
        if (videoAsset == null || !(videoAsset instanceof HVEVideoAsset)) {
            return;
        }
        HVEVideoAsset videoAsset = (HVEVideoAsset) this.videoAsset;
        if (thumbnailCallback == null) {
            String path = videoAsset.getPath();
            thumbnailCallback = new HmcThumbnailCallback() {
                @Override
                public void onImageAvailable(Bitmap bitmap, long timestamp) {
                    // Runs for each decoded frame; postInvalidate is used because it may be called
                    // off the UI thread, and redraws are limited to one per 100 ms.
                    ThumbNailMemoryCache.getInstance().addMemoryCache(path, timestamp, bitmap, thumbSize);
                    // 加入一定的时间间隔，防止刷新频繁
                    long curTime = System.currentTimeMillis();
                    if (lastRequestTime == 0L || Math.abs(lastRequestTime - curTime) > 100) {
                        lastRequestTime = curTime;
                        postInvalidate();
                    }
                }
            };
        }
        // Cancels tasks still pending from the previous window before asking for the new one.
        videoAsset.clearThumbNailTasks(thumbnailCallback);
        SmartLog.d(TAG, "coverTrack view --> asset " + this.videoAsset.getIndex() + " startTimeMs " + startTimeMs + " , endTimeMs " + endTimeMs);
        videoAsset.getThumbNails(startTimeMs, endTimeMs, thumbRequestInterval, thumbnailCallback);
    }

    public void handleCurrentTimeChange(long curTime) {
        // 跳变时间超过4张图距离，会引起缩略图刷新
        if (lastDrawTime == 0L || Math.abs(lastDrawTime - curTime) > 4 * thumbDuration) {
            currentTime = curTime;
            lastDrawTime = curTime;
            reDrawThumbs();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawThumbnails(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the measure specs: width is maxWidth and height one thumbnail.
        setMeasuredDimension(maxWidth, thumbSize);
    }

    /**
     * setThumbDuration
     *
     * @param duration 每张缩略图的展示时间
     */
    public void setThumbDuration(long duration, long cropDuration) {
        this.thumbDuration = duration;
        this.cropDuration = cropDuration;
        // 请求间隔时间处理，计算每个计算间隔内会回调的图片数
        this.thumbRequestInterval = Math.max(duration, MIN_REQUEST_INTERVAL);
    }

    public void setThumbSize(int size) {
        this.thumbSize = size;
        bitmapRect = new Rect(0, 0, size, size);

        int screenWidth = ScreenBuilderUtil.getScreenWidth(getContext());
        screenImageCount = (int) (((float) screenWidth / thumbSize) + 0.5f);
    }

    public void setVideoAsset(@NonNull HVEAsset videoAsset) {
        // release view
        releaseThumbDecoder();
        this.videoAsset = videoAsset;
        long duration = videoAsset.getDuration();
        // 根据切片的尺寸计算出缩略图的长度
        maxWidth = (int) ((duration / (float) thumbDuration) * thumbSize + 0.5f);
        if (maxWidth < CROP_RECT || duration <= cropDuration) {
            maxWidth = CROP_RECT;
        }
        requestLayout();
    }

    public static void clearThumbnailCallback(TemplateVideoCropView view) {
        view.releaseThumbCallback();
    }

    public void releaseThumbDecoder() {
        // Asset and callback are captured before the field is cleared, so the background task
        // still cancels with the callback that made the requests.
        final HVEAsset asset = videoAsset;
        final HmcThumbnailCallback callback = thumbnailCallback;
        if (asset instanceof HVEVideoAsset) {
            thumbnailCallback = null;
        }
        ThreadPoolUtil.submit(() -> {
            if (asset instanceof HVEVideoAsset) {
                ((HVEVideoAsset) asset).clearThumbNailTasks(callback);
            }
        });
    }
}
