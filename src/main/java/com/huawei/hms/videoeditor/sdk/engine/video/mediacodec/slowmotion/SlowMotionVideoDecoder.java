/*
 * Decodes the source onto an OutputSurface texture and redraws selected frames through FrameSink3
 * to the encoder's surface with synthetic timestamps. Every frame inside the slow range is kept,
 * but outside it only every scale-th frame, and each kept frame advances time by one 30 fps step.
 * The range therefore plays scale times slower than the rest. The engine runs prepareCache, which
 * also prepares the extractor, before decodeRange; the outcome goes through DecodeCallback and the
 * decoder then releases itself.
 */
package com.huawei.hms.videoeditor.sdk.engine.video.mediacodec.slowmotion;

import android.media.MediaCodec;
import android.view.Surface;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.engine.video.mediacodec.BaseDecoder;
import com.huawei.hms.videoeditor.sdk.render.ExceptionReporter;
import com.huawei.hms.videoeditor.sdk.render.FrameSink3;
import com.huawei.hms.videoeditor.sdk.render.OutputSurface;
import com.huawei.hms.videoeditor.sdk.render.StringBuilders;
import com.huawei.hms.videoeditor.sdk.render.TagUtils;

import java.io.File;
import java.io.IOException;

public final class SlowMotionVideoDecoder extends BaseDecoder {
    private String cacheDir;

    public DecodeCallback callback;

    public SlowMotionVideoDecoder(String sourcePath, OutputSurface renderer, FrameSink3 frameSink) {
        super(sourcePath);
        this.renderer = renderer;
        this.frameSink = frameSink;
    }

    public final void decodeRange(long startTime, long endTime, int scale) {
        try {
            initDecoder();
            seekTo(0L);
            boolean readEnded = false;
            long writeTime = 0;
            // count starts at 1 and is not reset by the range: with scale 2 the 2nd, 4th and 6th
            // outside frames are kept, and with scale 1 every frame is.
            long count = 1;
            while (true) {
                if (!readEnded) {
                    readEnded = feedInput();
                }
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                int outputIndex = decoder.dequeueOutputBuffer(info);
                // Negative indexes are skipped and the loop polls again.
                if (outputIndex >= 0) {
                    // Uses a bit test, so end of stream is recognized even when other flags are
                    // set.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        if (callback != null) {
                            callback.onDecodeSuccess();
                        }
                        release();
                        break;
                    } else {
                        // frames inside the range are all kept, outside only every scale-th frame
                        boolean render = false;
                        if (info.presentationTimeUs >= startTime && info.presentationTimeUs <= endTime) {
                            // 33333 µs is one frame at 30 fps. Example: a 60 fps source with scale
                            // 2 gives 30 output frames per source second outside the range and 60
                            // inside it.
                            writeTime += 33333L;
                            render = true;
                        } else {
                            if (count == scale) {
                                writeTime += 33333L;
                                count = 0;
                                render = true;
                            }
                            count++;
                        }
                        // The buffer must be released with render true before awaitNewImage, which
                        // waits for that frame on the surface.
                        decoder.releaseOutputBuffer(outputIndex, render);
                        if (render) {
                            renderer.awaitNewImage();
                            renderer.updateTexImage();
                            renderer.drawToSurface();

                            // 需要记录下时间戳，以编码为视频
                            frameSink.setTimestamp(writeTime * 1000);
                            // The stamp set above is writeTime times 1000, so the first kept frame
                            // gets 33,333,000.
                            frameSink.renderFrame();
                        }
                    }
                }
            }
        } catch (IOException | IllegalStateException e) {
            // Only IOException and IllegalStateException are caught here; other exceptions leave
            // the method without a callback.
            ExceptionReporter.reportException(e, StringBuilders.create("IOException \uff1a"), "VideoReverse");
            if (callback != null) {
                callback.onDecodeFailed();
            }
            release();
        }
    }

    @Override
    public final void release() {
        super.release();
        callback = null;
    }

    @Override
    public final String getMimeType() {
        // Returns only the prefix shared by video MIME types.
        return "video/";
    }

    @Override
    public final Surface getSurface() {
        if (renderer != null) {
            return renderer.getSurface();
        }
        return null;
    }

    public final void prepareCache() throws IOException {
        // The path is the app's canonical cache directory, a separator and the tagged name;
        // getCanonicalPath may throw IOException.
        cacheDir = TagUtils.appendWithTag(new StringBuilder()
            .append(HVEEditorLibraryApplication.getContext().getCacheDir().getCanonicalPath())
            .append(File.separator), "reverseCache");
        if (!StringUtil.isEmpty(cacheDir)) {
            File file = new File(cacheDir);
            if (!file.exists()) {
                boolean createDir = file.mkdirs();
                if (!createDir) {
                    SmartLog.e("VideoReverse", "Create Cache Failed");
                }
            } else {
                // An existing directory is emptied file by file; File.delete does not remove
                // non-empty subdirectories, and each failure is only logged.
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    for (File del : files) {
                        boolean deleteFile = del.delete();
                        if (!deleteFile) {
                            SmartLog.e("VideoReverse", "Delete File Fail");
                        }
                    }
                }
            }
        }
        prepareExtractor();
    }

    public interface DecodeCallback {
        void onDecodeFailed();

        void onDecodeSuccess();
    }
}
