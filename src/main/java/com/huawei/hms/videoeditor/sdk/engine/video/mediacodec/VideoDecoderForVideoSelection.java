/*
 * Decodes single frames of a video file into Bitmaps. Call create once, then getFrameImage for a
 * time, then getBitmap, getTimestamp or getDuration for that frame, and release at the end. create
 * opens the file twice: once to read display size, duration, frame rate and rotation, and again
 * with a downscaled CodecOutputSurface as the decoder output. getBitmap renders the surface's
 * latest texture into a Bitmap.
 */
package com.huawei.hms.videoeditor.sdk.engine.video.mediacodec;

import android.graphics.Bitmap;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.engine.video.HmcImage;
import com.huawei.hms.videoeditor.sdk.engine.video.HmcVideoEngine;
import com.huawei.hms.videoeditor.sdk.engine.video.HmcVideoEngineParams;

@KeepOriginal
public class VideoDecoderForVideoSelection {

    private static final String TAG = "VideoDecoderForVideoSelection";

    private static final int FAIL = -1;

    private static final int SUCCESS = 0;

    // The value of the compressed size of video frame
    private static final int REF_LENGTH = 960;

    private CodecOutputSurface mOutputSurface = null;

    private HmcVideoEngine mVideoEngine = null;

    private HmcImage mImage = null;

    private Bitmap mBitmap = null;

    private int mDisplayHeight = 0;

    private int mDisplayWidth = 0;

    private int mSurfaceHeight = 0;

    private int mSurfaceWidth = 0;

    private long mDuration = 0;

    private float mFps = 1.0f;

    private int mRotation = 0;

    /**
     * The mImage check also guards mOutputSurface, because mImage is set only by getFrameImage,
     * which needs the engine that create builds after the surface.
     */
    public Bitmap getBitmap() {
        if (mImage == null) {
            SmartLog.e(TAG, "mImage is null.");
            return null;
        }

        // Recycles the Bitmap returned by the previous call, so callers must not keep using an
        // earlier result after calling again.
        if (mBitmap != null) {
            mBitmap.recycle();
        }
        long start = System.currentTimeMillis();
        // Update surface texture before drawing
        mOutputSurface.updateTexImage();
        // Drawing happens after updateTexImage, so the Bitmap shows the frame most recently
        // latched from the decoder output.
        mOutputSurface.drawImage();
        mBitmap = mOutputSurface.getFlippedBitmap();
        SmartLog.i(TAG, "getBitmap cost time: " + (System.currentTimeMillis() - start) + "ms");
        return mBitmap;
    }

    public long getTimestamp() {
        if (mImage == null) {
            SmartLog.d(TAG, "HmcImage is null");
            return -1L;
        }
        return mImage.getTimestamp();
    }

    /**
     * Returns the current image's duration rather than the file duration read in create, and
     * returns -1 before any frame image exists.
     */
    public long getDuration() {
        if (mImage == null) {
            SmartLog.d(TAG, "HmcImage is null");
            return -1L;
        }
        return mImage.getDuration();
    }

    /**
     * Releases the image and Bitmap before the engine and the surface that the engine renders
     * into.
     */
    public void release() {
        if (mImage != null) {
            mImage.release();
        }
        if (mBitmap != null) {
            mBitmap.recycle();
        }
        if (mVideoEngine != null) {
            mVideoEngine.release();
        }
        if (mOutputSurface != null) {
            mOutputSurface.release();
        }
    }

    /**
     * Create an VideoDecoderForVideoSelection object for the target file
     *
     * @param filePath        The path of the target file
     * @param enableKeyFrameOnly Whether to decode only key frame
     * @return Return value, 0 means success, -1 means failure
     */
    public int create(String filePath, boolean enableKeyFrameOnly) {
        HmcVideoEngineParams engineParams = new HmcVideoEngineParams();
        // This first engine only supplies stream metadata and is released right after it is read.
        engineParams.setFilePath(filePath).setFrameDecoderType("disabled");
        mVideoEngine = HmcVideoEngine.create(engineParams);
        if (mVideoEngine == null) {
            SmartLog.e(TAG, "disabled mVideoEngine is null");
            return FAIL;
        }
        mDisplayHeight = mVideoEngine.getDisplayHeight();
        mDisplayWidth = mVideoEngine.getDisplayWidth();
        mDuration = mVideoEngine.getDuration();
        mFps = mVideoEngine.getFrameRate();
        mRotation = mVideoEngine.getRotation();
        mVideoEngine.release();

        // The surface is the display size divided by one integer factor. For example, 3840×2160
        // gives a factor of 4, so the surface is 960×540.
        int downSampling = getDownsampling(mDisplayWidth, mDisplayHeight);
        mSurfaceWidth = mDisplayWidth / downSampling;
        mSurfaceHeight = mDisplayHeight / downSampling;
        mOutputSurface = new CodecOutputSurface(mSurfaceWidth, mSurfaceHeight);
        mOutputSurface.setTextureId(mRotation);

        HmcVideoEngineParams engineParams2 = new HmcVideoEngineParams();
        engineParams2.setFilePath(filePath)
                .setOutputSurface(mOutputSurface.getSurface())
                .setEnableKeyFrameDecodeOnly(enableKeyFrameOnly)
                .setOutputSurfaceTextureWrapper(mOutputSurface.getTextureHolder());
        // This second engine renders decoded frames into the output surface and its texture
        // holder. On failure, the surface built above stays in place until release.
        mVideoEngine = HmcVideoEngine.create(engineParams2);

        if (mVideoEngine == null) {
            SmartLog.e(TAG, "mVideoEngine is null");
            return FAIL;
        }

        return SUCCESS;
    }

    /**
     * Obtain the frame picture of the target time
     *
     * @param timeUs Target time
     * @return Return value, 0 means success, -1 means failure
     */
    public int getFrameImage(long timeUs) {
        // The previous image is released first, so mImage is replaced by the new frame or set to
        // null when the engine returns no image.
        if (mImage != null) {
            mImage.release();
        }

        if (mVideoEngine == null) {
            SmartLog.e(TAG, "mVideoEngine is null");
            return FAIL;
        }

        mImage = mVideoEngine.getFrameImage(timeUs);
        return mImage == null ? FAIL : SUCCESS;
    }

    private int getDownsampling(int displayWidth, int displayHeight) {
        // Integer division by REF_LENGTH with a floor of 1. For example, 1920/960 gives 2,
        // 1280/960 gives 1, and 800/960 gives 0, which is raised to 1.
        return Math.max(Math.max(displayWidth, displayHeight) / REF_LENGTH, 1);
    }
}
