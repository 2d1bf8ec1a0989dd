/*
 * Decodes the single video samples pushed in through onDataReceive with a MediaCodec and turns
 * each decoded frame into a thumbnail Bitmap, which callers take from a bounded queue with
 * getThumbnailInfo. Calls must come in order: init, then start with the timestamp list, then
 * samples through onDataReceive, then stop or release. start creates and starts the codec, a fixed
 * pool of FormatConverter workers and one thread running run, which drains codec output and hands
 * a copy of each frame to the pool. Each worker rewrites the frame as NV21, crops it to the
 * codec's crop rectangle, goes through JPEG to get a Bitmap, then rotates and scales it. A
 * thumbnail's timestamp is taken from the start array by output order, not from the codec's
 * presentation time.
 */
package com.huawei.mmedit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.MediaCodec;
import android.media.MediaCodec.BufferInfo;
import android.media.MediaFormat;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class ThumbnailDecoder extends MediaDataSender implements MediaDataReceiver,Runnable {
    private final static String THREAD_NAME = "ThumbnailDecoder";
    private static final int RETRY_NUM = 5;
    /**
     * Codec color-format values; FormatConverter.run treats 19 as planar and any other value,
     * including 21, as semi-planar.
     */
    private static final int COLOR_FORMAT_YUV_420_PLANAR = 19;
    private static final int COLOR_FORMAT_YUV_420_SEMI_PLANAR = 21;
    /**
     * Both timeouts are in microseconds, as MediaCodec expects: 0.1 s per output poll and 1 s per
     * input wait.
     */
    private static final long DEC_OUT_TIMEOUT_USEC = 100000;
    private static final long DEC_IN_TIMEOUT_USEC = 1000000;

    /**
     * THREAD_NUM sizes the converter pool; QUENE_NUM is the queue capacity, so once 12 thumbnails
     * are waiting, further puts block until a caller polls.
     */
    private static final int THREAD_NUM = 12;
    /**
     * Side length of the black placeholder when the output format has no crop keys.
     */
    private static final int THUMBNAIL_HEIGHT_WIDTH = 720;
    private static final int QUENE_NUM = 12;

    int mThumbnailWidth;
    int mThumbnailHeight;
    /**
     * Copy of the array given to start; the nth decoded frame is labelled with mTimeArray[n-1].
     */
    private int[] mTimeArray;
    /**
     * Created in init, filled by the converter threads and the decoder thread, and drained by
     * getThumbnailInfo.
     */
    BlockingQueue<ThumbnailInfo> thumbnailQueue;
    private ExecutorService exec;

    private final Object mLock = new Object();
    private MediaCodec mDecoder;
    private Thread mThread;

    private boolean mIsInitialized;
    /**
     * Volatile because stop writes it on the caller's thread while run reads it on the decoder
     * thread.
     */
    private volatile boolean mIsInterrupted;
    private MediaFormat mFormat;
    int mDegree;

    /**
     * One task per decoded frame; it owns its own copy of the frame bytes, so the codec buffer can
     * be released at once.
     */
    class FormatConverter implements Runnable {
        private static final String FORMAT_CONVERTER = "convert to bitmap";
        private static final int QUALITY = 100;
        private static final int STEP = 2;
        private static final int V_STEP = 4;
        private static final int ROTATION_90 = 90;
        private static final int ROTATION_270 = 270;
        final ThumbnailDecoder decoder;
        FormatConverter(ThumbnailDecoder decoder, byte[] bufArray,long timeS, MediaFormat outFormat) {
            this.decoder = decoder;
            this.bufArray = null;
            this.timestamp = 0;
            this.outFormat = null;
            this.bufArray = bufArray;
            this.timestamp = timeS;
            this.outFormat = outFormat;
        }

        protected byte[] bufArray;
        protected long timestamp;
        protected MediaFormat outFormat;

        /**
         * Swaps each byte pair after the luma plane, turning UV order into VU in place; for
         * example, at 4x2 the chroma starts at index 8, and bytes U0 V0 at 8 and 9 become V0 U0.
         */
        private void convertNv12ToNv21(byte[] nv12, int wStride, int hStride) {
            if (nv12 == null) {
                Log.e(FORMAT_CONVERTER, "NV21 to NV12: param is null.");
                return;
            }

            int nTmp = 0;
            for (int i = wStride * hStride; i < nv12.length; i = i + STEP) {
                nTmp = nv12[i];
                nv12[i] = nv12[i + 1];
                nv12[i + 1] = (byte) nTmp;
            }
        }

        /**
         * Compresses the NV21 frame to JPEG at quality 100 and decodes it again to get a Bitmap of
         * wStride x hStride.
         */
        private Bitmap convertToBitmap(byte[] temp, int wStride, int hStride) {
            final YuvImage nv21 = new YuvImage(temp, ImageFormat.NV21, wStride, hStride, null);
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            nv21.compressToJpeg(new Rect(0, 0, wStride, hStride), QUALITY, jpeg);
            return BitmapFactory.decodeByteArray(jpeg.toByteArray(), 0, jpeg.size());
        }

        /**
         * Planar layout is a Y plane of w*h bytes, then U of w*h/4, then V of w*h/4, so tmpUV is
         * where V starts; at 4x2, U is at 8–9, V is at 10–11, and the 4 bytes written back are V0
         * U0 V1 U1.
         */
        private void convertYuv420pToNv21(byte[] yuv420p, int frontedgestride, int backedgestride) {
            if (yuv420p == null) {
                Log.e(FORMAT_CONVERTER, "Yuv420p to NV12: param is null.");
                return;
            }
            int frontedgestrideStride = frontedgestride * backedgestride;
            int tmpUV = frontedgestrideStride + frontedgestrideStride / V_STEP;
            int halfFrontedgestride = frontedgestrideStride / STEP;
            byte[] tmpBuffer = new byte[halfFrontedgestride];

            // interleave the V and U planes into a single VU plane
            for (int j = 0, k = 0; j < halfFrontedgestride; j = j + STEP, k++) {
                tmpBuffer[j] = yuv420p[tmpUV + k];
                tmpBuffer[j + 1] = yuv420p[frontedgestrideStride + k];
            }

            System.arraycopy(tmpBuffer, 0, yuv420p, frontedgestrideStride, halfFrontedgestride);
        }

        /**
         * Swaps the target width and height for 90 and 270 degrees, since rotation swaps the axes.
         * If the target is at least as large as the frame on either axis, there is no crop.
         * Otherwise it takes a centred crop on the axis with more excess, so that one matrix can
         * rotate and stretch the result to exactly mThumbnailWidth x mThumbnailHeight. Example at
         * 0 degrees: a 1920x1080 frame and a 320x240 target give sx=0.167 and sy=0.222, so the
         * crop is 320/0.222=1440 wide, starting at (1920-1440)/2=240.
         */
        private Bitmap cropAndScale(Bitmap bmp,int degree,int wtmp, int htmp) {
            Bitmap crop_scale_bmp = null;
            if (bmp == null || bmp.isRecycled()) {
                return null;
            }
            Log.d(FORMAT_CONVERTER, "degree = " + degree + " bitmap.getWidth() = " + bmp.getWidth() + " bitmap.getHeight()" + bmp.getHeight());
            Matrix m = new Matrix();
            final Bitmap cropBmp;
            m.postRotate(degree);
            int DestHeight = 0;
            int DestWidth = 0;
            if ( degree == ROTATION_90 || degree == ROTATION_270) {
                DestHeight = mThumbnailWidth;
                DestWidth = mThumbnailHeight;
            } else {
                DestHeight = mThumbnailHeight;
                DestWidth = mThumbnailWidth;
            }

            float sx = (float) DestWidth / wtmp;
            float sy = (float) DestHeight / htmp;

            if (sx >= 1 || sy >= 1) {
                cropBmp = bmp;
            } else {
                // crop the frame to the thumbnail's aspect ratio before scaling
                if (sx < sy) {
                    cropBmp = Bitmap.createBitmap(bmp, (wtmp - (int) (DestWidth / sy)) / 2, 0, wtmp - (wtmp - (int) (DestWidth / sy)), htmp, null, false);
                } else if (sx > sy) {
                    cropBmp = Bitmap.createBitmap(bmp, 0, (htmp - (int) (DestHeight / sx)) / 2, wtmp, htmp - (htmp - (int) (DestHeight / sx)), null, false);
                } else {
                    cropBmp = bmp;
                }
                Log.d(FORMAT_CONVERTER, "cropBmp.getHeight() = " + cropBmp.getHeight() + "cropBmp.getWidth() = " + cropBmp.getWidth());
            }
            // Rotation comes before the scale in the matrix, so for 90 and 270 the width factor
            // divides by the crop's height, which becomes the width after rotation.
            if ( degree == ROTATION_90 || degree == ROTATION_270) {
                m.postScale((float) mThumbnailWidth / cropBmp.getHeight(), (float) mThumbnailHeight / cropBmp.getWidth());
                crop_scale_bmp = Bitmap.createBitmap(cropBmp,0,0,cropBmp.getWidth(), cropBmp.getHeight(), m, false);
            } else {
                m.postScale((float) mThumbnailWidth / cropBmp.getWidth(), (float) mThumbnailHeight / cropBmp.getHeight());
                crop_scale_bmp = Bitmap.createBitmap(cropBmp,0,0,cropBmp.getWidth(), cropBmp.getHeight(), m, false);
            }
            return crop_scale_bmp;
        }

        /**
         * Checks that the inclusive rectangle lies inside the frame and that the last chroma byte
         * it reaches falls within pixels; for example, an 8x4 frame with right 5 and bottom 1
         * gives 32+4+5+1=42, which is no more than the 48 bytes there.
         */
        private boolean isCropInBounds(byte[] pixels, int width, int height, int left, int right, int top, int bottom) {
            if (pixels == null || left < 0 || top < 0 || left > right || top > bottom || right >= width || bottom >= height) {
                return false;
            }
            long lastChroma = (long) width * height + (long) width * bottom / STEP + right + 1;
            return lastChroma <= pixels.length;
        }

        /**
         * CropRight and CropBottom are margins to drop, not coordinates. Each kept luma row is
         * copied, and the output is cropW*cropH*3/2 bytes, with the chroma rows placed after the
         * cropped luma plane.
         */
        private byte[] videoCrop(byte[] destPixels, int width, int height, int CropLeft, int CropRight, int CropTop, int CropBottom) {
            byte[] srcPixels = new byte[(width - CropLeft - CropRight) * (height - CropTop - CropBottom) * 3 / 2];
            int hCount = height - CropBottom - CropTop;
            for (int j = 0; j < hCount; j++) {
                System.arraycopy(destPixels, width * (j + CropTop) + CropLeft, srcPixels, (width - CropLeft - CropRight) * j, width - CropLeft - CropRight);

                // Chroma has half as many rows as luma, so only even rows copy an interleaved VU
                // row, to output chroma row j/2.
                if (j % STEP != 0)
                    continue;

                System.arraycopy(destPixels, width * height + width * (j + CropTop) / STEP + CropLeft, srcPixels, hCount * (width - CropLeft - CropRight) + (width - CropLeft - CropRight) * j / STEP, width - CropLeft - CropRight);
            }

            return srcPixels;
        }

        /**
         * With no format keys, it assumes semi-planar and a 0x0 frame.
         */
        public void run() {
            int color_format = COLOR_FORMAT_YUV_420_SEMI_PLANAR;
            if (outFormat != null && outFormat.containsKey("color-format")) {
                color_format = outFormat.getInteger("color-format");
            }

            int wStride = 0;
            int hStride = 0;
            if (outFormat != null && outFormat.containsKey("width") && outFormat.containsKey("height")) {
                wStride = outFormat.getInteger("width");
                hStride = outFormat.getInteger("height");
            }

            if (color_format == COLOR_FORMAT_YUV_420_PLANAR) {
                convertYuv420pToNv21(bufArray, wStride, hStride);
            } else {
                convertNv12ToNv21(bufArray, wStride, hStride);
            }

            // The crop keys are inclusive; for example, a 1920x1088 frame with a crop of 0..1919
            // and 0..1079 gives hcrop 1080, which differs from 1088, and a bottom margin of
            // 1088-1079-1=8.
            if (outFormat != null && outFormat.containsKey("crop-bottom") && outFormat.containsKey("crop-top") && outFormat.containsKey("crop-right") && outFormat.containsKey("crop-left")) {
                int left = outFormat.getInteger("crop-left");
                int right = outFormat.getInteger("crop-right");
                int top = outFormat.getInteger("crop-top");
                int bottom = outFormat.getInteger("crop-bottom");
                int wcrop = right - left + 1;
                int hcrop = bottom - top + 1;
                // When the crop equals the full frame or fails the bounds check, the whole buffer
                // is used unchanged.
                if ((hcrop != hStride || wcrop != wStride) && isCropInBounds(bufArray, wStride, hStride, left, right, top, bottom)) {
                    bufArray = videoCrop(bufArray, wStride, hStride, left, wStride - right - 1, top, hStride - bottom - 1);
                    wStride = wcrop;
                    hStride = hcrop;
                }
            }
            Bitmap bmp = null;
            bmp = convertToBitmap(bufArray, wStride, hStride);
            // If the JPEG decode yields null, cropAndScale returns null, and that null is still
            // queued with its timestamp.
            bmp = cropAndScale(bmp,decoder.mDegree,wStride,hStride);
            ThumbnailInfo temp = new ThumbnailInfo(bmp, timestamp);
            try {
                // Blocks while the queue is full. When stop calls shutdownNow, the interrupt lands
                // here and the thumbnail is dropped.
                decoder.thumbnailQueue.put(temp);
            } catch (InterruptedException e) {
                Log.e(FORMAT_CONVERTER, "put queue failed!");
            }
        }
    }

    /**
     * mIsInterrupted starts true, so the run loop cannot execute before start clears it.
     */
    protected ThumbnailDecoder() {
        mThumbnailWidth = 0;
        mThumbnailHeight = 0;
        exec = null;
        mDecoder = null;
        mThread = null;
        mIsInitialized = false;
        mIsInterrupted = true;
        mFormat = null;
        mDegree = 0;
    }

    /**
     * Clearing mIsInitialized lets the next init call take effect again.
     */
    public void release() {
        stop();
        mIsInitialized = false;
    }

    /**
     * Does not block; returns null when no thumbnail is ready.
     */
    protected ThumbnailInfo getThumbnailInfo() {
        return thumbnailQueue.poll();
    }

    @Override
    public int onDataReceive(BufferInfo info, ByteBuffer buffer, MediaDataReceiver.StreamType type) {
            if (!mIsInitialized) {
                Log.w(THREAD_NAME, "Decoder not initialized!");
                return -1;
            }
        int status = -1000000;
        try {
            int index = mDecoder.dequeueInputBuffer(DEC_IN_TIMEOUT_USEC);
            if (index >= 0) {
                ByteBuffer destBuffer = mDecoder.getInputBuffer(index);
                // Exact match: the extractor sets flags to end-of-stream alone, and then the
                // buffer is queued empty with size 0.
                if (info.flags == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                    info.size = 0;
                    Log.i(THREAD_NAME, "DecIn, End Of Stream");
                } else {
                    if (null!=destBuffer&&null!=buffer) {
                        destBuffer.clear();
                        destBuffer.put(buffer);
                    }
                }

                Log.d(THREAD_NAME, "queueInputBuffer timeUs = " + info.presentationTimeUs);
                Log.d(THREAD_NAME, "index = " + index + "info.flags = " + info.flags);
                // Data was copied from position 0 after clear, so the offset is always 0.
                mDecoder.queueInputBuffer(index, 0, info.size, info.presentationTimeUs, info.flags);
                status = 0;
            } else {
                Log.w(THREAD_NAME, "DequeueInputBuffer Time Out!");
                status = -9;
            }
        } catch (IllegalStateException x) {
            status = -1000000;
        }
        return status;
    }

    /**
     * No EGL surface is used; this and destroyEgl report success without doing anything.
     */
    @Override
    public int initEgl() {
        return 0;
    }

    @Override
    public int destroyEgl() {
        return 0;
    }

    /**
     * The format comes from init, so this argument is ignored.
     */
    @Override
    public int setMediaFormat(MediaFormat mediaFormat) {
        return 0;
    }

    /**
     * Only the first call after construction or release takes effect; later calls return 0 without
     * changes. Without a rotation key mDegree is 0.
     */
    protected int init(MediaFormat format,int thumbnailWidth,int thumbnailHeight) {
        if (!mIsInitialized) {
            mFormat = format;
            mThumbnailWidth = thumbnailWidth;
            mThumbnailHeight = thumbnailHeight;
            mDegree = 0;
            if ( mFormat != null && mFormat.containsKey(MediaFormat.KEY_ROTATION)) {
                mDegree = mFormat.getInteger(MediaFormat.KEY_ROTATION);
            }
            thumbnailQueue = new LinkedBlockingQueue<ThumbnailInfo>(QUENE_NUM);
            mIsInterrupted = true;
            mIsInitialized = true;
        }
        return 0;
    }
    /**
     * Polls output every 0.1 s. A frame is copied, paired with the current output format and sent
     * to the pool. More than five empty polls in a row (about 0.6 s) queue a black placeholder.
     * Any other status is only logged, and the loop keeps going until stop sets mIsInterrupted.
     */
    public void run() {
        BufferInfo decBuffinfo;
        int decStatus = -1;
        int videoCount = 0;
        byte[] arrayTemp;
        int count = 0;

        while (!mIsInterrupted) {

            try {
                decBuffinfo = new BufferInfo();
                decStatus = mDecoder.dequeueOutputBuffer(decBuffinfo, DEC_OUT_TIMEOUT_USEC);
                Log.d(THREAD_NAME, "dequeueOutputBuffer timeUs = " + decBuffinfo.presentationTimeUs + "info.flags = " + decBuffinfo.flags + ", status = " + decStatus);
                if (decStatus >= 0) {
                    count = 0;
                    if (decBuffinfo.flags != MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                        // Counts only non-end-of-stream frames and serves as the index into
                        // mTimeArray.
                        videoCount++;
                        ByteBuffer buffer = mDecoder.getOutputBuffer(decStatus);
                        // The copy is needed because the codec buffer is released and reused right
                        // after.
                        arrayTemp = new byte[buffer.remaining()];
                        buffer.get(arrayTemp);
                        MediaFormat outFormat = mDecoder.getOutputFormat();
                        exec.execute(new FormatConverter(this, arrayTemp, mTimeArray[videoCount - 1], outFormat));
                        Log.d(THREAD_NAME, decBuffinfo.flags + "count = " + videoCount + "timeStamp:" + mTimeArray[videoCount - 1]);
                    }
                    Log.d(THREAD_NAME, "releaseOutputBuffer = " + decBuffinfo.presentationTimeUs + ", status = " + decStatus);
                    // Released without rendering, because configure got no surface.
                    mDecoder.releaseOutputBuffer(decStatus, false);
                    continue;
                }
                if (decStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    Log.w(THREAD_NAME, "No output right now, try again later");
                    // after too many empty polls, hand out a black placeholder thumbnail
                    if (++count > RETRY_NUM) {
                        try {
                            MediaFormat mediaFormat = mDecoder.getOutputFormat();
                            int width = 0;
                            int height = 0;
                            if (mediaFormat.containsKey("crop-bottom") && mediaFormat.containsKey("crop-top") && mediaFormat.containsKey("crop-right") && mediaFormat.containsKey("crop-left")) {
                                int left = mediaFormat.getInteger("crop-left");
                                int right = mediaFormat.getInteger("crop-right");
                                int top = mediaFormat.getInteger("crop-top");
                                int bottom = mediaFormat.getInteger("crop-bottom");
                                // The placeholder takes the crop size, or 720x720, and is queued
                                // without going through cropAndScale.
                                width = right - left + 1;
                                height = bottom - top + 1;
                            } else {
                                width = THUMBNAIL_HEIGHT_WIDTH;
                                height = THUMBNAIL_HEIGHT_WIDTH;
                            }
                            Bitmap bpTemp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                            bpTemp.eraseColor(Color.parseColor("black"));
                            // Always labelled with the first requested timestamp.
                            thumbnailQueue.put(new ThumbnailInfo(bpTemp, mTimeArray[0]));
                            Log.w(THREAD_NAME, "put black thumbnail");
                            count = 0;
                        } catch (InterruptedException e) {
                            Log.e(THREAD_NAME, "thumbnailQueue put error");
                        }
                    }
                    continue;
                }
                // Statuses such as an output format change land here; since the format is read
                // again for each frame, nothing else is needed.
                Log.e(THREAD_NAME, "Unexpected status " + decStatus);
            } catch (IllegalStateException e1) {
                Log.e(THREAD_NAME, "Unexpected Codec Status " + e1.getMessage());
            }
        }
    }

    /**
     * Returns -1000000 if not initialized or if creating or starting the codec fails, and -3 for
     * an empty array. The codec is configured without a surface, so frames come out in byte
     * buffers.
     */
    protected int start(int[] array) {
        if (!mIsInitialized) {
            return -1000000;
        }
        if (array == null || array.length <= 0) {
            return -3;
        }
        mTimeArray = new int[array.length];
        mTimeArray = array.clone();

        final String mime = mFormat.getString(MediaFormat.KEY_MIME);
        Log.d(THREAD_NAME, "Thread Start!" + mime);
        try {
            mDecoder = MediaCodec.createDecoderByType(mime);
        } catch (IOException e) {
            Log.e(THREAD_NAME, "create decoder failed!");
            return -1000000;
        }
        exec = Executors.newFixedThreadPool(THREAD_NUM);
        mDecoder.configure(mFormat, null, null, 0);
        try {
            mDecoder.start();
        } catch (IllegalStateException e1) {
            Log.e(THREAD_NAME, "start decoder failed!");
            return -1000000;
        }
        // Cleared before the thread starts, so the run loop is entered.
        mIsInterrupted = false;
        synchronized(this.mLock) {
            this.mThread = new Thread(this, THREAD_NAME);
            mThread.start();
            Log.d(THREAD_NAME, "Thread Start!");
        }
        return 0;
    }

    /**
     * Order matters: the flag is set and the thread joined before the codec is stopped and
     * released, so run never touches a released codec. The pool is then shut down and the queue
     * cleared. If the join is interrupted it returns -1000000 with codec and pool still live.
     * Before init it does nothing and returns 0.
     */
    protected int stop() {
        Log.d(THREAD_NAME, "Enter Stop");
        if (mIsInitialized) {
            synchronized(this.mLock) {
                mIsInterrupted = true;
                Log.d(THREAD_NAME, "break the while loop!");
            }

            if (mThread != null) {
                // The interrupt wakes run if it is blocked putting a placeholder; the exception is
                // caught and the loop then sees the flag.
                mThread.interrupt();
                try {
                    mThread.join();
                } catch (InterruptedException e) {
                    Log.e(THREAD_NAME, "stop thread failed!");
                    return -1000000;
                }
            }
            if (mDecoder != null) {
                try {
                    mDecoder.stop();
                    mDecoder.release();
                } catch (IllegalStateException e) {
                    Log.e(THREAD_NAME, "stop thread failed! illegal state");
                }
                mDecoder = null;
            }

            if (exec != null) {
                // shutdownNow drops pending conversions and interrupts running ones, so their put
                // fails and the queue is cleared below.
                exec.shutdownNow();
                exec = null;
            }

            // Cleared after shutdownNow, so thumbnails already queued are discarded.
            if (thumbnailQueue != null) {
                thumbnailQueue.clear();
            }
            Log.d(THREAD_NAME, "Leave Stop");
        }
        return 0;
    }
}
