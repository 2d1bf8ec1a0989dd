/*
 * Decodes an APNG into a list of full-canvas bitmaps with per-frame durations. stop() resets the
 * cancel flag, opens the ApngReader, and reads the header and frame count. getOutputs() then draws
 * each frame region onto an accumulating canvas, following each frame's dispose and blend codes.
 * It adds a snapshot per frame to the list and reports it to the callback. start() sets the cancel
 * flag that ends that loop, and release() empties the list and drops the callback. getStatus and
 * getProgress return the header width and height.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;

import com.huawei.hms.videoeditor.commonutils.BitmapDecodeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes an APNG file into a list of bitmap frames.
 *
 */
public final class ApngDecoder implements EffectStage
{
    /**
     * Holds BitmapFrame objects; adds in getOutputs and clearing in release both lock on this.
     */
    private ArrayList frames = new ArrayList();

    private ApngReader reader;

    private boolean cancelled = false;

    private String path;

    private ProcessCallback callback;

    private FrameHeaderParser decoder;

    private IntReader frameInfo;

    public ApngDecoder(String path, ProcessCallback callback)
    {
        this.path = path;
        this.callback = callback;
    }

    @Override
    public final List<BitmapFrame> getOutputs()
    {
        // If stop() has not yet set up the reader and frame count, the list is returned as it
        // stands.
        if (frameInfo == null || reader == null)
        {
            return frames;
        }
        Bitmap original = null;
        Bitmap oldFrame = null;
        Bitmap newBitmap = null;
        try
        {
            int h = decoder.getHeight();
            int w = decoder.getWidth();
            // oldFrame is the composited current image; original is a second buffer that keeps a
            // saved copy for dispose code 2.
            oldFrame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            original = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas oldCanvas = new Canvas(oldFrame);
            Canvas canvas = new Canvas(original);
            // Starts as the whole canvas and is narrowed to a frame's region when that frame has
            // dispose code 1.
            Rect clipRect = new Rect(0, 0, w, h);
            // dispose code of the previous frame
            byte prevExtraCode = 0;
            // The frame count read in stop() bounds the loop; it also ends on cancellation or when
            // the reader has no more frames.
            for (int i = 0; i < frameInfo.getValue() && !cancelled; i++)
            {
                RecordHeader frame = reader.nextFrame();
                if (frame == null)
                {
                    break;
                }
                // The code uses getRight/getBottom as the region's x/y offset and getLeft/getTop
                // as its width/height.
                final int x = frame.getRight();
                final int y = frame.getBottom();
                final byte blendCode = frame.getSubtype();
                final byte extraCode = frame.getType();
                // dispose the previous frame: 1 clears its region, 2 restores the saved image
                if (prevExtraCode == 1)
                {
                    oldCanvas.save();
                    oldCanvas.clipRect(clipRect);
                    oldCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    oldCanvas.restore();
                }
                else if (prevExtraCode == 2)
                {
                    Bitmap temp;
                    // Swapping the two bitmaps and rebinding both canvases makes the saved image
                    // current without copying pixels; the former current image becomes the next
                    // save buffer.
                    oldCanvas.setBitmap(original);
                    canvas.setBitmap(oldFrame);
                    temp = oldFrame;
                    oldFrame = original;
                    original = temp;
                }
                // prepare this frame's disposal: remember its region or save the current image
                if (extraCode == 1)
                {
                    clipRect.set(x, y, x + frame.getLeft(), y + frame.getTop());
                }
                else if (extraCode == 2)
                {
                    // The current image is copied into original before this frame draws, so the
                    // next iteration can restore it.
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    canvas.drawBitmap(oldFrame, 0, 0, null);
                }
                oldCanvas.save();
                oldCanvas.clipRect(x, y, x + frame.getLeft(), y + frame.getTop());
                // blend code 0 replaces the region instead of drawing over it
                if (blendCode == 0)
                {
                    // Clearing first makes the frame's pixels, alpha included, replace the region
                    // instead of blending over it.
                    oldCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                }
                // A null decode result counts as a failed frame and is reported with
                // onResult(false, i, null).
                Bitmap newFrame = BitmapDecodeUtils.decodeStream(frame.getInputStream());
                if (newFrame != null)
                {
                    oldCanvas.drawBitmap(newFrame, x, y, null);
                    oldCanvas.restore();
                    // Each output gets its own bitmap, so later frames drawn into oldFrame do not
                    // change frames already delivered.
                    newBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    Canvas newCanvas = new Canvas(newBitmap);
                    newCanvas.drawBitmap(oldFrame, 0, 0, null);
                    // The duration is padding/scale seconds converted to milliseconds: padding 1
                    // and scale 10 give 100.
                    int durationIn1000 = (int)(frame.getPadding() * 1000.0F / frame.getScale());
                    BitmapFrame frameDescriptor = new BitmapFrame(newBitmap, durationIn1000);
                    // The lock pairs with release(), so a release during decoding cannot
                    // interleave with this add.
                    synchronized (this)
                    {
                        if (frames != null && !cancelled)
                        {
                            frames.add(frameDescriptor);
                        }
                    }
                    if (callback != null && !cancelled)
                    {
                        callback.onResult(true, i, frameDescriptor);
                    }
                }
                else
                {
                    oldCanvas.restore();
                    if (callback != null && !cancelled)
                    {
                        callback.onResult(false, i, null);
                    }
                }
                // A frame's dispose code is applied at the start of the next iteration, before
                // that frame draws.
                prevExtraCode = extraCode;
            }
        }
        catch (Exception exception)
        {
            // Any exception ends decoding; frames collected up to that point are still returned.
            ExceptionReporter.reportException(exception, MessageBuilder.create(""), "ApngDecoder");
        }
        // Only the two working buffers are recycled; the bitmaps in the list stay usable.
        if (oldFrame != null)
        {
            oldFrame.recycle();
        }
        if (original != null)
        {
            original.recycle();
        }
        return frames;
    }

    @Override
    public final void stop()
    {
        // Clears a cancellation left by an earlier start(), so the next getOutputs can run.
        cancelled = false;
        try
        {
            // Failures below are only logged; if the first call fails, frameInfo stays null and
            // getOutputs returns the list unchanged.
            reader = new ApngReader(path);
            decoder = reader.getHeader();
            frameInfo = reader.getFrameInfo();
        }
        catch (SdkException exception)
        {
            SmartLog.e("ApngDecoder",
                MessageBuilder.create("FormatNotSupportException ").append(exception.getMessage()).toString());
        }
        catch (IOException exception)
        {
            IoExceptionLogger.logIoException(exception, MessageBuilder.create("IOException "), "ApngDecoder");
        }
        catch (IllegalArgumentException error)
        {
            SmartLog.e("ApngDecoder",
                MessageBuilder.create("IllegalArgumentException ").append(error.getMessage()).toString());
        }
    }

    @Override
    public final void start()
    {
        // The decode loop checks this flag each iteration and before each add or callback.
        cancelled = true;
    }

    @Override
    public final void release()
    {
        // Only the references are dropped; the bitmaps are not recycled here.
        synchronized (this)
        {
            if (frames != null)
            {
                for (Object frameObj : frames)
                {
                    BitmapFrame frame = (BitmapFrame)frameObj;
                    frame.bitmap = null;
                }
                frames.clear();
            }
        }
        // After this, getOutputs no longer reports frames to a callback.
        callback = null;
    }

    @Override
    public final int getStatus()
    {
        // Returns 0 until stop() has read the header.
        return decoder != null ? decoder.getWidth() : 0;
    }

    @Override
    public final int getProgress()
    {
        return decoder != null ? decoder.getHeight() : 0;
    }

}
