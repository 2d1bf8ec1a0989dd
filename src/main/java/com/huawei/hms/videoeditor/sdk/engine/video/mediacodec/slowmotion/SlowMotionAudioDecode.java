/*
 * Builds the slowed audio track by walking the audio asset in 40 ms segments and handing each one
 * to a SlowMotionAudioEncoder created per processRange call. While inside the slow range, the
 * asset is stretched by the speed ratio. The callback must be set before processRange, since the
 * encoder captures it when created.
 */
package com.huawei.hms.videoeditor.sdk.engine.video.mediacodec.slowmotion;

import android.media.MediaCodec;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.asset.HVEAudioAsset;
import com.huawei.hms.videoeditor.sdk.render.AudioClip;

import java.nio.ByteBuffer;

public final class SlowMotionAudioDecode {
    private SlowMotionAudioEncoder encoder;

    private int speedRatio = 1;

    private AudioDataCallback callback;

    private HVEAudioAsset asset;

    /**
     * The asset is prepared (play) right away. speed is the stretch factor for the slow range, and 1
     * leaves the range unchanged.
     */
    public SlowMotionAudioDecode(String inputPath, int speed) {
        asset = new HVEAudioAsset(null, inputPath);
        asset.play();
        speedRatio = speed;
    }

    public final void processRange(long startTime, long endTime) {
        boolean isNormalSpeed = true;
        boolean firstRange = false;
        long duration = asset.getDuration();

        // The encoder takes the callback now, so a later setCallback does not reach it.
        encoder = new SlowMotionAudioEncoder(callback);
        long rangeStart = startTime;
        long rangeEnd = endTime;
        long maxTime = duration;
        long inTime = 0;
        // inTime counts milliseconds while the range bounds are microseconds, hence the factor
        // 1000. With speed 2, range 1,000,000 to 2,000,000 and duration 5000: at inTime 1000 the
        // range opens, the bounds become 2,000,000 to 4,000,000, maxTime becomes 10000 and inTime
        // jumps to 2000. Segments then run up to 4000; at 4040 the code falls back and resumes at
        // 2001, continuing up to 5000.
        while (inTime <= maxTime) {
            if (rangeStart <= inTime * 1000 && rangeEnd >= inTime * 1000) {
                if (!firstRange) {
                    // slow range: stretch the timeline by the speed ratio
                    applySpeed(asset, 1f / speedRatio);
                    maxTime *= speedRatio;
                    rangeStart *= speedRatio;
                    inTime = rangeStart / 1000;
                    rangeEnd *= speedRatio;
                    firstRange = true;
                    isNormalSpeed = false;
                }
            } else if (!isNormalSpeed) {
                // back to normal speed, continue right after the original range end
                applySpeed(asset, 1.f);
                asset.setSpeed(1);
                // Starting one millisecond past the original end keeps the loop from re-entering
                // the range.
                inTime = endTime / 1000 + 1;
                rangeStart = startTime;
                rangeEnd = endTime;
                maxTime = duration;
                isNormalSpeed = true;
                firstRange = false;
            }
            AudioClip clip = asset.createSegment(inTime, 40);
            encoder.addClip(clip);
            inTime += 40;
        }
        // Lets the encoder thread end once its queue drains.
        encoder.markInputEnd();
    }

    /**
     * Sets the end time so the span becomes duration times old speed divided by new speed: 5000 at
     * speed 1 changed to 0.5 gives 10000.
     */
    private void applySpeed(HVEAudioAsset asset, float speed) {
        float oldSpeed = asset.getSpeed();
        long newDuration = (long) (asset.getDuration() * oldSpeed);
        newDuration /= speed;
        asset.setEndTime(asset.getStartTime() + newDuration);
        asset.setSpeed(speed);
    }

    public final void setCallback(AudioDataCallback callback) {
        this.callback = callback;
    }

    public final void release() {
        if (encoder != null) {
            encoder.release();
        }
        if (asset != null) {
            asset.release();
        }
        callback = null;
    }

    @KeepOriginal
    public interface AudioDataCallback {
        void audioData(ByteBuffer outBuf, MediaCodec.BufferInfo info);

        void onFinish(boolean success, String errorMsg);
    }
}
