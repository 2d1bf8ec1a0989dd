/*
 * Holds one image for the render path: a still bitmap decoded from a file, or, for animated types,
 * a list of frames filled in by a background decoder. The constructor loads the bitmap, or makes a
 * blank 1024x1024 one when no path is given. setDataSource then starts an ApngDecoder or
 * PngSequenceDecoder for "apng" and "pngs"; the decoder receives the engine as its
 * ProcessCallback, and frames arriving at onResult are collected. getFrame picks the frame for a
 * time and makes it the current bitmap, while getFirstFrame and generateThumbnails scale the
 * bitmap and pass the result to callbacks through ThreadManager. The bitmap is guarded by lock and
 * the frame list by the engine's own monitor.
 */
package com.huawei.hms.videoeditor.sdk.engine.image;

import android.graphics.Bitmap;
import android.graphics.ColorSpace;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.BitmapDecodeUtils;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.thread.HveCachedPool;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEThumbnailCallback;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10000;
import com.huawei.hms.videoeditor.sdk.render.ApngDecoder;
import com.huawei.hms.videoeditor.sdk.render.BitmapFrame;
import com.huawei.hms.videoeditor.sdk.render.EffectStage;
import com.huawei.hms.videoeditor.sdk.render.PngSequenceDecoder;
import com.huawei.hms.videoeditor.sdk.render.ProcessCallback;
import com.huawei.hms.videoeditor.sdk.render.ThreadManager;
import com.huawei.hms.videoeditor.sdk.render.UpdateParams;
import com.huawei.hms.videoeditor.sdk.util.FileTypeUtil;

import java.util.ArrayList;

/**
 * 图片引擎
 */
public class ImageEngine implements ProcessCallback {
    /**
     * Runnable that delivers an already scaled bitmap and the caller's timestamp to the image
     * callback; getFirstFrame hands it to ThreadManager.
     */
    public static final class FirstFrameTask implements Runnable {
        private HuaweiVideoEditor.ImageCallback callback;

        private Bitmap bitmap;

        private long timestamp;

        public FirstFrameTask(HuaweiVideoEditor.ImageCallback callback, Bitmap bitmap, long timestamp) {
            this.callback = callback;
            this.bitmap = bitmap;
            this.timestamp = timestamp;
        }

        @Override
        public final void run() {
            callback.onSuccess(bitmap, timestamp);
        }
    }

    /**
     * Reports the same scaled bitmap once for every thumbnail slot and then calls onSuccess; a
     * null callback makes it do nothing.
     */
    public static final class ThumbnailTask implements Runnable {
        private HVEThumbnailCallback callback;

        private long startTime;

        private long interval;

        private Bitmap bitmap;

        public ThumbnailTask(HVEThumbnailCallback callback, long startTime, long interval, Bitmap bitmap) {
            this.callback = callback;
            this.startTime = startTime;
            this.interval = interval;
            this.bitmap = bitmap;
        }

        @Override
        public final void run() {
            // Timestamps run 0, interval, 2*interval and so on, up to startTime / interval
            // inclusive: for startTime 1000 and interval 300, i runs 0..3, giving 0, 300, 600 and
            // 900. An interval of zero makes the division throw ArithmeticException, and a
            // startTime negative enough that the quotient is below 0 sends only onSuccess.
            for (long i = 0; i <= startTime / interval; i++) {
                if (callback != null) {
                    callback.onImageAvailable(bitmap, i * interval);
                }
            }
            if (callback != null) {
                callback.onSuccess();
            }
        }
    }

    /**
     * Monitor held around bitmap updates and the scaling that reads it; the frames list is guarded
     * separately by synchronizing on the engine itself.
     */
    private final Object lock = new Object();

    /**
     * 文件路径
     */
    private String filePath;

    /**
     * 类型
     */
    private String type;

    /**
     * 宽度
     */
    private int width;

    /**
     * 高度
     */
    private int height;

    /**
     * 位图
     */
    private Bitmap bitmap;

    /**
     * 动图解码器
     */
    private EffectStage decoder;

    /**
     * 构造函数
     *
     * @param filePath 文件路径
     * @param type 类型
     */
    public ImageEngine(String filePath, String type) {
        this.filePath = filePath;
        this.type = type;

        // A non-empty path is decoded immediately. With no path, a blank ARGB_8888 bitmap is used,
        // and loadBitmap leaves it in place because it is neither null nor recycled.
        if (filePath != null && !filePath.isEmpty()) {
            loadBitmap();
            SmartLog.i("ImageEngine", "Display Width= " + width + "; Height :" + height + " type:" + type);
        } else {
            synchronized (lock) {
                bitmap = Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888);
            }
            width = 1024;
            height = 1024;
        }
    }

    /**
     * Frames from decoder callbacks, kept in arrival order; created on the first successful frame
     * and guarded by synchronized (this), not by lock.
     */
    private ArrayList<BitmapFrame> frames;

    /**
     * 解码器回调
     *
     * @param ret 处理结果
     * @param code 状态码
     * @param frame 帧信息
     */
    @Override
    public final void onResult(boolean ret, int code, BitmapFrame frame) {
        SmartLog.d("ImageEngine", "===notifyFrameStatus===" + ret + "  " + code);
        // Failed results and null frames are dropped, so only frames reported with ret true reach
        // getFrame.
        if (ret && frame != null) {
            synchronized (this) {
                if (frames == null) {
                    frames = new ArrayList<>();
                }
                frames.add(frame);
            }
        }
    }

    /**
     * 加载位图
     */
    public final void loadBitmap() {
        // Decodes filePath only when there is no usable bitmap, so repeated calls are cheap and a
        // frame bitmap set by getFrame is kept. A non-ARGB_8888 result is copied to ARGB_8888; if
        // the copy returns null, the decoded original stays. If decoding yields null, bitmap stays
        // null and width and height keep their old values.
        synchronized (lock) {
            if (bitmap != null && !bitmap.isRecycled()) {
                return;
            }
            bitmap = BitmapDecodeUtils.decodeFile(filePath, 8192L, 8294400L, ColorSpace.get(ColorSpace.Named.SRGB));
            if (bitmap != null) {
                width = bitmap.getWidth();
                height = bitmap.getHeight();
                if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
                    Bitmap temp = bitmap.copy(Bitmap.Config.ARGB_8888, false);
                    if (temp != null) {
                        bitmap = temp;
                    }
                }
            }
        }
    }

    /**
     * 设置数据源
     */
    public final void setDataSource() {
        // Only "apng" and "pngs" start a decoder; "image" uses the bitmap already loaded, and any
        // other type is logged and gets no frames.
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(filePath)) {
            SmartLog.e("ImageEngine", "Sticker type or filePath is empty, setDataSource failed.");
            return;
        }
        switch (type) {
            case "image":
                SmartLog.d("ImageEngine", "image: " + filePath);
                break;
            case "apng":
                decoder = new ApngDecoder(filePath, this);
                startDecoding();
                break;
            case "pngs":
                decoder = new PngSequenceDecoder(filePath, this);
                startDecoding();
                break;
            default:
                SmartLog.w("ImageEngine", "Unsupported: " + filePath);
                break;
        }
    }

    /**
     * 获取位图
     *
     * @return 位图对象
     */
    @KeepOriginal
    public Bitmap getBitmap() {
        // Reloads from filePath if the bitmap was released or recycled, then returns the field
        // without holding lock.
        loadBitmap();
        return bitmap;
    }

    /**
     * 释放资源
     */
    public final void release() {
        // After this, the loaders decode the file again on their next call, because loadBitmap
        // sees a null bitmap.
        synchronized (lock) {
            bitmap = null;
        }

        if (decoder != null) {
            decoder.release();
            decoder = null;
        }

    }

    /**
     * 开始解码
     */
    private void startDecoding() {
        if (decoder == null) {
            return;
        }

        // stop is called before the dimensions are read, and getOutputs runs later on
        // HveCachedPool. height comes from getProgress and width from getStatus, replacing the
        // values from the constructor's decode.
        decoder.stop();
        height = decoder.getProgress();
        width = decoder.getStatus();

        //in thread pool
        HveCachedPool.submit("decodeFrames", () -> decodeInBackground(this));
    }

    /**
     * 生成缩略图
     *
     * @param width 宽度
     * @param height 高度
     * @param timeStamp 时间戳
     * @param duration 时长
     * @param frameRate 缩略图间隔
     * @param callback 缩略图回调
     */
    public final void generateThumbnails(int width, int height, long timeStamp, long duration, long frameRate,
            HVEThumbnailCallback callback) {
        loadBitmap();
        synchronized (lock) {
            // With no usable bitmap this returns without calling the callback at all, unlike
            // getFirstFrame, which reports onFail.
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
            // The span from timeStamp to duration becomes the range covered by ThumbnailTask, and
            // frameRate is used as the slot interval.
            long startTime = duration - timeStamp;
            Matrix matrix = new Matrix();
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            float widthScale;
            float heightScale;
            // Scales uniformly by the factor that makes the image cover the requested box. For a
            // 200x100 request and a 400x400 image, the request ratio 2 exceeds 1, so both scales
            // are 200/400 = 0.5 and the result is 200x200: it fills the width and overflows the
            // height.
            if ((float) width / height > (float) bitmapWidth / bitmapHeight) {
                widthScale = (float) width / bitmapWidth;
                heightScale = widthScale;
            } else {
                heightScale = (float) height / bitmapHeight;
                widthScale = heightScale;
            }
            matrix.postScale(widthScale, heightScale);
            Bitmap bitmapScale = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
            if (callback != null) {
                ThreadManager.getInstance().execute(new ThumbnailTask(callback, startTime, frameRate, bitmapScale));
            }
        }
    }

    /**
     * 获取第一帧
     *
     * @param width 宽度
     * @param height 高度
     * @param timeStamp 时间戳
     * @param callback 图片回调
     */
    public final void getFirstFrame(int width, int height, long timeStamp, HuaweiVideoEditor.ImageCallback callback) {
        // With no bitmap, the caller gets onFail(0). If scaling throws, the error is logged and
        // the caller also gets onFail(0).
        loadBitmap();
        synchronized (lock) {
            if (bitmap == null) {
                if (callback != null) {
                    // The analytics event is posted only on this no-bitmap path with a callback,
                    // not when scaling fails below.
                    HianalyticsEvent10000.postEvent("0");
                    callback.onFail(0);
                }
                return;
            }
            Matrix matrix = new Matrix();
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            float widthScale;
            float heightScale;
            // Same cover-the-box scale choice as generateThumbnails; the catch below handles
            // createBitmap rejecting the resulting arguments.
            if ((float) width / height > (float) bitmapWidth / bitmapHeight) {
                widthScale = (float) width / bitmapWidth;
                heightScale = widthScale;
            } else {
                heightScale = (float) height / bitmapHeight;
                widthScale = heightScale;
            }
            matrix.postScale(widthScale, heightScale);
            Bitmap bitmapScale = null;
            try {
                bitmapScale = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
            } catch (IllegalArgumentException e) {
                SmartLog.e("ImageEngine", "getFirstFrame error: " + e.getMessage());
                if (callback != null) {
                    callback.onFail(0);
                }
                return;
            }
            if (callback != null) {
                // The timestamp is passed back unchanged; it does not select a frame, and the
                // current bitmap is what gets scaled.
                ThreadManager.getInstance().execute(new FirstFrameTask(callback, bitmapScale, timeStamp));
            }
        }
    }

    /**
     * 获取帧
     *
     * @param rotation 播放时间
     * @return 更新参数
     */
    @SuppressWarnings("all")
    public final UpdateParams getFrame(long rotation) {
        BitmapFrame frame = null;
        long start = 0;

        // Only the animated types select a frame; for other types the current bitmap is returned
        // as it is. The sum of every frame's rotation is the length of one cycle.
        if ("gif".equals(type) || "apng".equals(type) || "pngs".equals(type)) {
            synchronized (this) {
                if (frames != null) {
                    for (BitmapFrame frameCurrent : frames) {
                        start += frameCurrent.rotation;
                    }
                }
            }
            // With no frames yet, the sum is 0, so the modulo is skipped and the still bitmap is
            // used.
            if (start != 0) {
                // Wraps the value into one cycle, then walks the frames, adding rotations until
                // the next frame would reach the target. With rotations 40, 40, 40 (cycle 120),
                // 250 becomes 10 and selects frame 0. A value of 90 passes 40 and 80 and selects
                // frame 2. Exactly 40 stays on frame 0 because the comparison is strict.
                rotation = rotation % start;
                synchronized (this) {
                    if (frames != null && !frames.isEmpty()) {
                        start = 0;
                        int k = 0;
                        while (k < frames.size() && start + frames.get(k).rotation < rotation) {
                            start += frames.get(k).rotation;
                            k++;
                        }
                        if (k < frames.size()) {
                            frame = frames.get(k);
                        }
                    }
                }
                if (frame != null) {
                    synchronized (lock) {
                        // The chosen frame becomes the current bitmap, so getBitmap and later
                        // thumbnails see it, and loadBitmap below keeps it unless it has been
                        // recycled.
                        bitmap = frame.bitmap;
                    }
                }
            }
        }

        loadBitmap();

        UpdateParams temp;
        temp = new UpdateParams();
        synchronized (lock) {
            // A blank 400x400 bitmap is stored in the field when decoding failed, so later calls
            // reuse it instead of retrying the file.
            if (bitmap == null) {
                SmartLog.w("ImageEngine", "Get Bitmap Failed");
                bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
                temp.setBitmap(bitmap);
                temp.setWidth(400);
                temp.setHeight(400);
            } else {
                temp.setBitmap(bitmap);
                temp.setWidth(bitmap.getWidth());
                temp.setHeight(bitmap.getHeight());
                bitmap.getWidth();
                bitmap.getHeight();
            }
        }
        return temp;
    }

    /**
     * 后台解码
     *
     * @param imageImpl 图片引擎
     */
    public static void decodeInBackground(ImageEngine imageImpl) {
        // Static entry used by the pool task in startDecoding; it only forwards to decodeFrames.
        imageImpl.decodeFrames();
    }

    /**
     * 解码帧
     */
    private void decodeFrames() {
        // Reads decoder once into a local so that a release on another thread nulling the field
        // between the check and the call cannot cause a NullPointerException. The returned list is
        // ignored; the engine keeps only frames passed to onResult.
        EffectStage current = decoder;
        if (current != null) {
            current.getOutputs();
        }
    }

    /**
     * 获取文件类型
     *
     * @return 文件类型
     */
    public final String getFileType() {
        // Derived from filePath through FileTypeUtil, independent of the type string given to the
        // constructor.
        return FileTypeUtil.getHeaderType(filePath);
    }

    /**
     * 获取高度
     *
     * @return 高度
     */
    public final int getHeight() {
        // Set by the constructor's decode or, for apng and pngs, by the decoder in startDecoding;
        // read without any lock.
        return height;
    }

    /**
     * 获取宽度
     *
     * @return 宽度
     */
    public final int getWidth() {
        return width;
    }
}
