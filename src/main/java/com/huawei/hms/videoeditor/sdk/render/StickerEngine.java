/*
 * Serves sticker frames: a still bitmap, or frames from a GIF, APNG, WebP or PNG-sequence decoder
 * chosen by type. prepare runs once; for animated types it starts a pooled task whose getOutputs
 * call returns frames through onResult. onResult appends each frame and adds its rotation value to
 * the total duration. Time and progress lookups walk those cumulative durations. In exact mode
 * getFrameAtTime first waits up to 8 seconds for decoding to end, and the decode task notifies the
 * shared monitor when it does.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.BitmapDecodeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.thread.HveCachedPool;
import com.huawei.hms.videoeditor.sdk.engine.image.webp.WebpDecoder;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Sticker engine that provides still or animated sticker frames.
 */
public final class StickerEngine implements FrameProvider, ProcessCallback {

    private static final String TAG = "StickerEngine";

    private String filePath;

    private Bitmap currentBitmap;

    private EffectStage decoder;

    /**
     * BitmapFrame list filled by onResult; null until the first successful frame.
     */
    private CopyOnWriteArrayList frames;

    private int width;

    private int height;

    /**
     * Sum of the rotation values of received frames, used as each frame's duration; zero disables
     * time and progress lookups.
     */
    private long totalDuration = 0;

    private String type;

    private boolean initialized = false;

    /**
     * Counted down once, when the decode task's getOutputs returns.
     */
    private final CountDownLatch decodeLatch =  new CountDownLatch(1);

    /**
     * When set, getFrameAtTime blocks until decoding ends.
     */
    private boolean exactMode = false;

    public StickerEngine(String filePath, String type) {
        this.filePath = filePath;
        this.type = type;
        // The file is decoded as a still bitmap right away, so the getters have a frame before
        // prepare or before any decoded frame arrives.
        currentBitmap = BitmapDecodeUtils.decodeFile(filePath);
        SmartLog.d(TAG, filePath + "  type:" + type);
    }

    /**
     * Creates the decoder for the sticker type; runs only once.
     */
    @Override
    public synchronized void prepare() {
        if (initialized) {
            return;
        }
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(filePath)) {
            SmartLog.e(TAG, "Sticker type or filePath is empty, setDataSource failed.");
        } else {
            switch (type) {
                case "image":
                    currentBitmap = BitmapDecodeUtils.decodeFile(filePath);
                    if (currentBitmap != null) {
                        height = currentBitmap.getHeight();
                        width = currentBitmap.getWidth();
                        LogHelper.appendAndLog(new StringBuilder("stickerEngine: ").append(width).append("/"),
                                height, TAG);
                    }
                    break;
                case "gif":
                    decoder = new GifDecoder(filePath, this);
                    startDecoding();
                    break;
                case "apng":
                    decoder = new ApngDecoder(filePath, this);
                    startDecoding();
                    break;
                case "webp":
                    decoder = new WebpDecoder(filePath, this);
                    startDecoding();
                    break;
                case "pngs":
                    decoder = new PngSequenceDecoder(filePath, this);
                    startDecoding();
                    break;
                default:
                    SmartLog.e(TAG, "Unsupported: " + filePath);
                    break;
            }
        }
        // Set even on empty or unsupported input, so a failed prepare is not retried; release does
        // not reset it either.
        initialized = true;
    }

    private void startDecoding() {
        if (decoder == null) {
            return;
        }
        decoder.stop();
        // The decoder's getProgress and getStatus results are stored as height and width.
        height = decoder.getProgress();
        width = decoder.getStatus();
        HveCachedPool.submit("Sticker-decode", new Runnable() {
            @Override
            public final void run() {
                // Runs the whole decode off the caller's thread; frames come back through
                // onResult.
                decoder.getOutputs();
                decodeLatch.countDown();
                // Wakes getFrameAtTime callers waiting on this monitor.
                synchronized (StickerEngine.this) {
                    StickerEngine.this.notifyAll();
                }
            }
        });
    }

    @Override
    public synchronized boolean release() {
        SmartLog.i(TAG, "release");
        currentBitmap = null;
        // release old decoder
        if (decoder != null) {
            decoder.start();
            decoder.release();
        }
        // Returns false on both paths; frames, duration, path and type are cleared only when
        // frames were received.
        if (frames == null) {
            return false;
        }
        frames.clear();
        totalDuration = 0;
        filePath = null;
        type = null;
        return false;
    }

    /**
     * Returns the last decoded frame, or the current bitmap if there is none.
     *
     * @return Bitmap
     */
    @Override
    public synchronized Bitmap getCurrentFrame() {
        // The last appended frame, so while decoding runs this is the newest frame so far.
        if (frames != null && frames.size() >= 1) {
            BitmapFrame frame = (BitmapFrame) frames.get(frames.size() - 1);
            if (frame != null) {
                return frame.bitmap;
            }
        }
        return this.currentBitmap;
    }

    /**
     * Returns the height of this image.
     *
     * @return The height of this image, in pixels.
     */
    @Override
    public int getHeight() {
        return this.height;
    }

    private synchronized BitmapFrame findFrame(long duration) {
        int i = 0;
        if (frames == null || frames.isEmpty()) {
            SmartLog.i(TAG, "invalid mFrames");
            return null;
        }
        int interval = 0;
        // Frame i is chosen when the time before it plus its own duration reaches the target. With
        // durations 100,100,100, target 250 gives frame 2 and target 100 gives frame 0. A target
        // at or past the total returns null.
        while (i < frames.size() && interval + ((BitmapFrame) frames.get(i)).rotation < duration) {
            interval += ((BitmapFrame) frames.get(i)).rotation;
            i++;
        }
        if (i >= frames.size()) {
            LogMessageBuilder2.log("invalid index: ", i, TAG);
            return null;
        }
        return (BitmapFrame) frames.get(i);
    }

    /**
     * Returns the frame that is suitable for the given progress.
     *
     * @param progress Progress , the valid range is 0 to 1.
     * @return Bitmap
     */
    @Override
    public synchronized Bitmap getFrameAtProgress(float progress) {
        if ("gif".equals(this.type) || "apng"
                .equals(this.type) || "pngs".equals(this.type)
                || "webp".equals(this.type)) {
            if (this.totalDuration != 0) {
                // Progress scales the total: 0.5 of 300 is 150, giving frame 1 in the example
                // above. Progress above 1 finds no frame and keeps the current bitmap.
                BitmapFrame frame =
                        findFrame((long) (this.totalDuration * progress));
                if (frame != null) {
                    this.currentBitmap = frame.bitmap;
                }
            }
        }
        return this.currentBitmap;
    }

    /**
     * Returns the frame that is suitable for the given time.
     *
     * @param timestamp timestamp
     * @return Bitmap
     */
    @Override
    public synchronized Bitmap getFrameAtTime(long timestamp) {
        if ("gif".equals(this.type) || "apng"
                .equals(this.type) || "pngs".equals(this.type)
                || "webp".equals(this.type)) {
            // wait releases the monitor so onResult can keep adding frames; the loop recomputes
            // the remaining time after each wakeup and gives up after 8 seconds.
            if (exactMode && decodeLatch.getCount() > 0) {
                try {
                    long deadline = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(8);
                    long remaining = deadline - System.currentTimeMillis();
                    while (decodeLatch.getCount() > 0 && remaining > 0) {
                        wait(remaining);
                        remaining = deadline - System.currentTimeMillis();
                    }
                    if (decodeLatch.getCount() > 0) {
                        SmartLog.w(TAG, " update wait too long, wait time: " + (8 * 1000));
                    }
                } catch (InterruptedException e) {
                    SmartLog.e(TAG, " update Error " + e.getMessage());
                }
            }
            if (this.totalDuration != 0) {
                // The modulo loops the animation: a total of 300 and timestamp 650 look up 50,
                // which is frame 0.
                BitmapFrame frame = findFrame(timestamp % this.totalDuration);
                if (frame != null) {
                    this.currentBitmap = frame.bitmap;
                }
            }
        }
        return this.currentBitmap;
    }

    /**
     * Returns the width of this image.
     *
     * @return The width of this image, in pixels.
     */
    @Override
    public int getWidth() {
        return this.width;
    }

    /**
     * Receives a decoded frame and appends it to the frame list.
     *
     * @param status status
     * @param rotation rotation
     * @param frame frame
     */
    @Override
    public synchronized void onResult(boolean status, int rotation, BitmapFrame frame) {
        SmartLog.d(TAG, "===notifyFrameStatus===" + status + "  " + rotation);
        // Failed or null frames are ignored.
        if (status && frame != null) {
            if (this.frames == null) {
                this.frames = new CopyOnWriteArrayList<>();
            }
            this.frames.add(frame);
            this.totalDuration += frame.rotation;
        }
    }

    @Override
    public synchronized void setLooping(boolean exact) {
        // Sets exactMode, logging only when the value changes.
        if (this.exactMode != exact) {
            SmartLog.i(TAG, "switch sticker engine exact mode: " + exact);
            this.exactMode = exact;
        }
    }
}
