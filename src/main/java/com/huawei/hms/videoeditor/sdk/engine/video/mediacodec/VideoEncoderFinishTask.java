/*
 * Finishes a VideoEncoder once finishLatch is released: it frees the encoder, deletes the output
 * file of an interrupted run, and reports the result once to the progress callback.
 */
package com.huawei.hms.videoeditor.sdk.engine.video.mediacodec;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;

import java.io.File;

final class VideoEncoderFinishTask implements Runnable {
    public final VideoEncoder encoder;

    public VideoEncoderFinishTask(VideoEncoder encoder) {
        this.encoder = encoder;
    }

    @Override
    public final void run() {
        try {
            // An interrupted wait is only logged; resources are still released.
            encoder.finishLatch.await();
        } catch (InterruptedException e) {
            SmartLog.e("VideoEncoder",""+e.getMessage());
        }
        encoder.releaseResources();

        if (VideoEncoder.isInterrupted(encoder)) {
            if (!StringUtil.isEmpty(encoder.outputPath)) {
                File outFile = new File(encoder.outputPath);
                if (!outFile.delete()) {
                    SmartLog.i("VideoEncoder", "delete interrupt failed");
                }
            }

        }
        if (VideoEncoder.getProgressCallback(encoder) != null) {
            // Success means not interrupted, with the message interrupt otherwise; the callback is
            // then cleared so it is not called a second time.
            VideoEncoder.getProgressCallback(encoder).onFinished(
                    !VideoEncoder.isInterrupted(encoder), VideoEncoder.isInterrupted(encoder) ? "interrupt" : "");
            VideoEncoder.clearProgressCallback(encoder);
        }
    }
}
