/*
 * Decodes a video on a pooled worker thread and hands a listener the RGBA frames whose timestamps
 * fall in a requested range. getThumbNail opens the file once to read display size, rotation and
 * duration, then picks an output size whose longer side is at most 720, keeping the aspect ratio.
 * decodeFrames draws each decoded frame to an offscreen surface, reads it into one reused buffer
 * and steps forward by each frame's duration. Range, listener and engine are fields shared by
 * every call on an instance, and setRunning(false) stops the loop from another thread.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.thread.HveCachedPool;
import com.huawei.hms.videoeditor.sdk.engine.video.HmcImage;
import com.huawei.hms.videoeditor.sdk.engine.video.HmcVideoEngine;
import com.huawei.hms.videoeditor.sdk.engine.video.HmcVideoEngineParams;
import com.huawei.hms.videoeditor.sdk.engine.video.mediacodec.CodecOutputSurface;

import java.nio.ByteBuffer;

public final class ThumbnailGenerator {
    private HmcVideoEngine mVideoEngine;
    private long mStartTime;
    private long mEndTime;
    /**
     * Checked before each frame. getThumbNail never sets it, so after setRunning(false) later
     * calls decode nothing until setRunning(true) is called.
     */
    private volatile boolean isRunning = true;
    private WaterWalkListener getThumbNailListener;
    /**
     * Starts at 1 and is replaced by the file's duration before decoding; it is the divisor of the
     * progress percentage.
     */
    private long mDuration = 1;

    public final void setRunning(boolean running) {
        this.isRunning = running;
    }

    public final void getThumbNail(
            String videoPath, long startTime, long endTime, WaterWalkListener listener) {
        SmartLog.i("aiDecode", "enter getThumbNail");
        // A null path throws NullPointerException here; an empty path returns without calling the
        // listener.
        if (videoPath.isEmpty()) {
            SmartLog.i("aiDecode", "VideoPath is null");
            return;
        }
        mStartTime = startTime;
        mEndTime = endTime;
        getThumbNailListener = listener;
        HveCachedPool.submit(
                "Ai-getThumbNail",
                new Runnable() {
                    @Override
                    public void run() {
                        HmcVideoEngineParams params = new HmcVideoEngineParams();
                        params.setFilePath(videoPath);
                        // This first engine only reads metadata and is released right after;
                        // decoding uses a second engine built with an output surface.
                        params.setFrameDecoderType("disabled");
                        mVideoEngine = HmcVideoEngine.create(params);
                        if (mVideoEngine == null) {
                            // Errors here go to the listener argument, whereas decodeFrames
                            // reports through the field, which a later call can replace.
                            listener.onError(-1, "HmcVideoEngine is null.");
                            return;
                        }
                        int displayVideoHeight = mVideoEngine.getDisplayHeight();
                        int displayVideoWidth = mVideoEngine.getDisplayWidth();
                        int rotation = mVideoEngine.getRotation();
                        mDuration = mVideoEngine.getDuration();
                        LogHelper.appendAndLog(
                                new StringBuilder()
                                        .append("height")
                                        .append(displayVideoHeight)
                                        .append(" width ")
                                        .append(displayVideoWidth)
                                        .append(" rotation "),
                                rotation,
                                "aiDecode");
                        mVideoEngine.release();

                        int height, width;
                        int maxSize = 720;
                        // Fits within 720 by 720: 1920x1080 gives 720 by 1080 * 720 / 1920 = 405,
                        // 1080x1920 gives 405x720, and 1000x1000 takes the else branch and gives
                        // 720x720. Sizes already within the limit are kept.
                        if (displayVideoWidth <= maxSize && displayVideoHeight <= maxSize) {
                            width = displayVideoWidth;
                            height = displayVideoHeight;
                        } else {
                            if (displayVideoWidth > displayVideoHeight) {
                                width = maxSize;
                                height =
                                        (int)
                                                ((double) displayVideoHeight
                                                        * (double) maxSize
                                                        / (double) displayVideoWidth);
                            } else {
                                width =
                                        (int)
                                                ((double) displayVideoWidth
                                                        * (double) maxSize
                                                        / (double) displayVideoHeight);
                                height = maxSize;
                            }
                        }
                        int width1 = width;
                        int height1 = height;

                        decodeFrames(videoPath, rotation, width1, height1);
                    }
                });
    }

    private void decodeFrames(String videoPath, int rotation, int width, int height) {
        CodecOutputSurface outputSurface = new CodecOutputSurface(width, height);
        outputSurface.setTextureId(rotation);
        outputSurface.resetTexCoords();

        // One buffer of width * height * 4 bytes is reused for every frame, and the next frame
        // overwrites it, so a listener must finish with it or copy it inside onFrame.
        ByteBuffer rgbaFrame = ByteBuffer.allocateDirect(width * height * 4);

        HmcVideoEngineParams params = new HmcVideoEngineParams();
        params.setFilePath(videoPath)
                .setOutputSurface(outputSurface.getSurface())
                .setOutputSurfaceTextureWrapper(outputSurface.getTextureHolder());

        mVideoEngine = HmcVideoEngine.create(params);
        if (mVideoEngine == null) {
            SmartLog.e("aiDecode", "create mVideoEngine failed");
            getThumbNailListener.onError(-1, "HmcVideoEngine is null..");
            outputSurface.release();
            return;
        }

        // The first request is at time 0; each later request asks for the current frame's
        // timestamp plus its duration, stepping frame by frame.
        long frameTimestamp = 0;
        long duration;
        long timestamp;

        while (isRunning) {
            HmcImage frameImage = mVideoEngine.getFrameImage(frameTimestamp);
            // A missing frame ends decoding with onError and no onResult.
            if (frameImage == null) {
                SmartLog.e("aiDecode", "frameImage is null.");
                getThumbNailListener.onError(-1, "frameImage is null.");
                break;
            }

            frameTimestamp = frameImage.getTimestamp() + frameImage.getDuration();
            timestamp = frameImage.getTimestamp();
            duration = frameImage.getDuration();
            SmartLog.i(
                    "aiDecode",
                    "frameTimestamp: "
                            + frameTimestamp
                            + " duration "
                            + mDuration
                            + " getTimestamp "
                            + timestamp);

            outputSurface.updateTexImage();
            outputSurface.drawImage();
            frameImage.release();
            outputSurface.readPixelsInto(rgbaFrame);

            // startTime and endTime are multiplied by 1000 before being compared with frame
            // timestamps; both ends are inclusive.
            boolean isInRange = timestamp >= mStartTime * 1000L && timestamp <= mEndTime * 1000L;
            if (isInRange) {
                // This is a percentage of the whole file, not of the range: timestamp 2500000 with
                // duration 10000000 gives 25.
                int percent = (int) (timestamp * 100. / mDuration);
                getThumbNailListener.onProgress(percent);

                getThumbNailListener.onFrame(rgbaFrame, width, height, timestamp);
            }

            // Stops on a duration of Long.MIN_VALUE or on the first frame past the end; that frame
            // is read but not reported. Completion is signalled by onProgress(100), then onResult.
            if (duration == Long.MIN_VALUE || timestamp > mEndTime * 1000L) {
                CostLogUtil.appendAndLog(
                        new StringBuilder(
                                        "Long.MIN_VALUE :"
                                                + Long.MIN_VALUE
                                                + " getDuration ")
                                .append(duration)
                                .append(" getTimestamp "),
                        timestamp,
                        "aiDecode");

                getThumbNailListener.onProgress(100);
                getThumbNailListener.onResult("", 0, 0L);
                break;
            }
        }

        // Reached after completion, a missing frame or setRunning(false); the engine and surface
        // are released in each of these cases.
        mVideoEngine.release();
        outputSurface.release();
    }
}
