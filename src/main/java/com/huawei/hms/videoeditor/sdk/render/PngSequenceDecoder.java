/*
 * Loads a PNG frame sequence from a folder described by images.json and hands the decoded bitmaps
 * out as BitmapFrame objects. stop() must run before getOutputs(): it parses images.json into
 * config, records width and height, and clears the running flag. Without it, getOutputs() returns
 * the list unchanged. getOutputs() decodes each entry of the images array and reports it through
 * the ProcessCallback, while start() sets running so later frames are neither kept nor reported.
 * release() drops the frames and the listener.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.graphics.Bitmap;

import com.huawei.hms.videoeditor.commonutils.BitmapDecodeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PngSequenceDecoder
 */
public final class PngSequenceDecoder implements EffectStage {
    private static final String TAG = "PNGDecoder";

    private ProcessCallback listener;

    private int width;

    private int height;

    private String folderPath;

    private JSONObject config;

    private ArrayList bitmaps = new ArrayList();

    /**
     * True after start() and false after stop(); while true, decoded frames are dropped and no
     * callback is made.
     */
    private boolean running = false;

    /**
     * Constructor.
     *
     * @param folderPath Folder path.
     * @param listener ProcessCallback listener
     */
    public PngSequenceDecoder(String folderPath, ProcessCallback listener) {
        this.folderPath = folderPath;
        this.listener = listener;
    }

    /**
     * Return a list of decoded frames.
     *
     * @return List of decoded frames
     */
    @Override
    public List<BitmapFrame> getOutputs() {
        if (config == null) {
            SmartLog.e(TAG, "The config of PNGS is error!");
            return bitmaps;
        }
        JSONArray images = config.optJSONArray("images");
        if (images == null) {
            return bitmaps;
        }
        // Each call decodes every listed image again and appends to the same list, so a second
        // call without release() adds the frames again.
        for (int i = 0; i < images.length(); i++) {
            JSONObject perImage = images.optJSONObject(i);
            if (perImage == null) {
                continue;
            }
            // Each source is a file name resolved relative to folderPath.
            String imagePath = folderPath + File.separator + perImage.optString("source");
            InputStream inputStream = null;
            Bitmap bitmap = null;
            try {
                inputStream = new FileInputStream(imagePath);
                // An IOException leaves bitmap null, which is reported below as a failure for
                // index i instead of ending the loop.
                bitmap = BitmapDecodeUtils.decodeStream(inputStream);
            } catch (IOException e) {
                SmartLog.e(TAG, "Fail to open file. " + e.getMessage());
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    IoExceptionLogger.logIoException(e, StringBuilders.of("Fail to close inputStream. "), TAG);
                }
            }
            if (bitmap != null) {
                // Every frame gets the same top-level delay; optInt gives 0 when the key is
                // absent.
                int delay = config.optInt("delay");
                BitmapFrame frame = new BitmapFrame(bitmap, delay);
                synchronized (this) {
                    if (bitmaps != null && !running) {
                        bitmaps.add(frame);
                    }
                }
                // The listener is read into a local once, because release() may set the field to
                // null between the check and the call.
                ProcessCallback callback = listener;
                if (callback != null && !running) {
                    // Reports success with the image index and the frame; the failure branch
                    // reports the index with a null frame.
                    callback.onResult(true, i, frame);
                }
            } else {
                ProcessCallback callback = listener;
                if (callback != null && !running) {
                    callback.onResult(false, i, null);
                }
            }
        }
        return bitmaps;
    }

    /**
     * Reads the width, height and image list from images.json and allows frames to be delivered again.
     */
    @Override
    public void stop() {
        running = false;
        InputStream in = null;
        InputStreamReader isr = null;
        BufferedReader bufr = null;
        try {
            in = new FileInputStream(folderPath + File.separator + "images.json");
            isr = new InputStreamReader(in, StandardCharsets.UTF_8);
            bufr = new BufferedReader(isr);
            StringBuilder jsonStrBuilder = new StringBuilder();
            String line;
            while ((line = bufr.readLine()) != null) {
                jsonStrBuilder.append(line);
            }
            String jsonStr = jsonStrBuilder.toString();
            // An IO or JSON error leaves config as it was, so a failed first read keeps
            // getOutputs() returning the empty list.
            config = new JSONObject(jsonStr);
            width = config.optInt("width");
            height = config.optInt("height");
            SmartLog.d(TAG, "width: " + width + "   height: " + height);
        } catch (IOException | JSONException e) {
            SmartLog.e(TAG, "" + e.getMessage());
        } finally {
            try {
                if (bufr != null) {
                    bufr.close();
                }
                if (isr != null) {
                    isr.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                IoExceptionLogger.logIoException(e, StringBuilders.of("Fail to close in. "), TAG);
            }
        }
    }

    /**
     * Release all resources.
     */
    @Override
    public void release() {
        synchronized (this) {
            if (bitmaps != null) {
                for (BitmapFrame item : (List<BitmapFrame>) bitmaps) {
                    // Frames lose their bitmap reference before the list is cleared, so frames a
                    // caller still holds no longer point at the bitmaps.
                    item.bitmap = null;
                }
                bitmaps.clear();
            }
        }
        listener = null;
    }

    /**
     * Obtain the frame width read from the configuration.
     * @return width
     */
    @Override
    public int getStatus() {
        return width;
    }

    /**
     * Obtain the frame height read from the configuration.
     * @return height
     */
    @Override
    public int getProgress() {
        return height;
    }

    /**
     * Stops delivering further decoded frames.
     */
    @Override
    public void start() {
        // A getOutputs() call already running checks the flag image by image, so frames decoded
        // before this call are still kept.
        running = true;
    }
}
