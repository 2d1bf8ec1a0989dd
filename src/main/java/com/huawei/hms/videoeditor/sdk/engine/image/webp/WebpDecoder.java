package com.huawei.hms.videoeditor.sdk.engine.image.webp;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.render.BitmapFrame;
import com.huawei.hms.videoeditor.sdk.render.EffectStage;
import com.huawei.hms.videoeditor.sdk.render.ProcessCallback;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * webp解码引擎
 */
public class WebpDecoder implements EffectStage {
    /**
     * The stream opens only when getSafePath returns a non-empty path. Otherwise inputStream stays
     * null, and getOutputs reports status 2 with a final onResult(false, -1, null).
     */
    public WebpDecoder(String filePath, ProcessCallback callback) {
        try {
            if (!TextUtils.isEmpty(FileUtil.getSafePath(filePath))) {
                inputStream = new FileInputStream(filePath);
            }
        } catch (FileNotFoundException e) {
            SmartLog.e("WebpDecoder", "The webp file is not found. " + e.getMessage());
        }
        listener = callback;
    }

    // notified for every decoded frame.
    private ProcessCallback listener;

    private FileInputStream inputStream;

    private int width;

    private int height;

    private int status;

    private int frameCount;

    // Frame arrays to store processed frames.
    private ArrayList<BitmapFrame> frames = new ArrayList<>();

    private byte[] fileData;

    private int fileSize;

    private boolean cancelled = false;

    /**
     * Returns the image height.
     */
    @Override
    public final int getProgress() {
        return height;
    }

    /**
     * Returns the image width.
     */
    @Override
    public final int getStatus() {
        return width;
    }

    // Cancels delivery of further frames.
    @Override
    public final void start() {
        // This also stops getOutputs from adding frames. stop() clears the flag again.
        cancelled = true;
    }

    private void notifyListener(boolean isProcessed, int iCode, BitmapFrame frame) {
        if (listener != null && !cancelled) {
            listener.onResult(isProcessed, iCode, frame);
        }
    }

    // Processing the multiple resolution image.
    @Override
    public final List<BitmapFrame> getOutputs() {
        // Needs stop() first, which fills fileData and fileSize. The decode runs only while status
        // is 0, and status leaves 0 after the first pass.
        if (inputStream != null) {
            if (status == 0) {
                Bitmap[] pictureRGBA = webPDemuxDecoderRGBA2(fileData, fileSize);

                // all the frames of the webP is extracted from the file, store them in frames.
                frameCount = 0;
                for (int i = 0; i < pictureRGBA.length; i++) {
                    if (pictureRGBA[i] != null) {
                        // Every frame gets the same value 40. Three frames therefore give
                        // ImageEngine.getFrame a loop length of 120.
                        BitmapFrame frame = new BitmapFrame(pictureRGBA[i], 40);
                        synchronized (this) {
                            if (frames != null && !cancelled) {
                                frames.add(frame);
                            }
                        }
                        // The frame index goes out as the code, and the closing notification uses
                        // -1.
                        notifyListener(true, i, frame);
                        frameCount++;
                    }
                }
                if (frameCount <= 0) {
                    status = 1;
                    notifyListener(false, -1, null);
                } else {
                    status = -1; // success
                    notifyListener(true, -1, null);
                }
            }
            // The buffer is dropped after decoding, so a repeated decode would have no data.
            try {
                // close the imageStream
                inputStream.close();
                // clear the fileData for memory release
                fileData = null;
            } catch (Exception e) {
                SmartLog.e("WebpDecoder", e.getMessage());
            }
        } else {
            status = 2;
            notifyListener(false, -1, null);
        }
        return frames;
    }

    // Reads the file and its size, width and height.
    @Override
    public final void stop() {
        // available() sizes the buffer from the bytes left in the stream. A file shorter than the
        // 12-byte header leaves the rest of the header zero, so it fails the RIFF test.
        cancelled = false;
        if (inputStream == null) {
            return;
        }

        // get the file size
        try {
            fileSize = inputStream.available();
        } catch (IOException e) {
            SmartLog.e("WebpDecoder", "getFileSize error:");
        }

        // read file data into the buffer.
        fileData = new byte[fileSize];
        try {
            if (inputStream.read(fileData) != fileSize) {
                SmartLog.e("WebpDecoder", "read size error:");
            }
        } catch (IOException e) {
            SmartLog.e("WebpDecoder", "read error:");
        }

        byte[] fileHead = new byte[12];
        for (int i = 0; i < fileHead.length && i < fileData.length; i++) {
            fileHead[i] = fileData[i];
        }
        String head = new String(fileHead, StandardCharsets.UTF_8);
        // check whether is webp file
        if (head.startsWith("RIFF")) {
            if (head.startsWith("WEBP", 8)) {
                // here is to get the width and height of the image.
                int[] widthBuffer = new int[] {0};
                int[] heightBuffer = new int[] {0};

                // The native return value is not checked, so the buffers keep 0 unless the native
                // side fills them.
                webPDemuxGetInfo(fileData, fileSize, widthBuffer, heightBuffer);

                // Get the basic information of the image.
                width = widthBuffer[0];
                height = heightBuffer[0];
            }
        }
    }

    private native Bitmap[] webPDemuxDecoderRGBA2(byte[] fileData, long fileSize);

    private native int webPDemuxGetInfo(byte[] fileData, long fileSize, int[] width, int[] height);

    // Release the resource
    @Override
    public final void release() {
        // Recycles bitmaps that ImageEngine may still hold. Its isRecycled check then reloads from
        // the file.
        synchronized (this) {
            if (frames != null) {
                for (BitmapFrame frame : frames) {
                    if (frame.bitmap != null) {
                        frame.bitmap.recycle();
                        frame.bitmap = null;
                    }
                }
                frames.clear();
            }
        }
        listener = null;

        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                SmartLog.e("WebpDecoder", "Fail to close in. " + e.getMessage());
            } finally {
                // Nulling both fields in finally makes a repeated release skip the close.
                inputStream = null;
                fileData = null;
            }
        }
    }
}
