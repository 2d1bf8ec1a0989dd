/*
 * Carries video reverse events back to a VideoReverser. Each frame event draws the shared
 * OutputSurface into the encoder's FrameSink3 at the reverser's output size. The finish event
 * records any failure and releases one count of the reverser's finish latch. It reads and changes
 * the reverser's private state only through the reverser's static accessors.
 */
package com.huawei.hms.videoeditor.sdk.engine.video.mediacodec;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.render.FrameSink3;
import com.huawei.hms.videoeditor.sdk.render.OutputSurface;

final class ReverseCallback implements VideoReverse.VideoReverseCallback {
    public final VideoReverser reverser;
    public final OutputSurface renderer;
    public final FrameSink3 surfaceHolder;

    public ReverseCallback(VideoReverser videoReverser, OutputSurface outputSurface, FrameSink3 frameSink3) {
        this.reverser = videoReverser;
        this.renderer = outputSurface;
        this.surfaceHolder = frameSink3;
    }

    @Override // com.huawei.hms.videoeditor.sdk.engine.video.mediacodec.VideoReverse.VideoReverseCallback
    public final void getFragmentFilePaths(String path, String[] paths) {
        // Draws at the size computed by the reverser's output sizing, which is also the size the
        // encoder surface was prepared with.
        this.renderer.drawFrame(this.surfaceHolder, VideoReverser.getWidth(this.reverser), VideoReverser.getHeight(this.reverser));
    }

    @Override // com.huawei.hms.videoeditor.sdk.engine.video.mediacodec.VideoReverse.VideoReverseCallback
    public final void onFinish(boolean success, String message) {
        SmartLog.e(VideoReverser.TAG, "videoReverse finish");
        VideoReverser videoReverser = this.reverser;
        // A failure sets the flag, but a success never clears a flag already set by the audio
        // side.
        VideoReverser.setInterrupted(videoReverser, VideoReverser.isInterrupted(videoReverser) || !success);
        // The latch starts at two, and this releases the video half; the audio side releases the
        // other half.
        VideoReverser.getFinishLatch(this.reverser).countDown();
    }
}
