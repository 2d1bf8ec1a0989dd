/*
 * Scales the volume of the first frame of an audio clip so it ramps up from silence after
 * startTime and down to silence before endTime. Callers set the window and fade lengths through
 * the constructor or setters, then pass each clip to applyFade, which picks a ramp from the
 * frame's timestamp and hands the gain to scaleVolume. Clips outside the window, in the flat
 * middle, or with both fades zero come back as the same object. A faded clip is a new AudioClip
 * holding one rescaled copy of the frame.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public final class AudioFadeProcessor {
    /**
     * The constructor appends the instance hash code, so log lines from different processors can
     * be told apart.
     */
    private String tag = "AudioFade";

    private int fadeInMs;

    private int fadeOutMs;

    private long startTime;

    private long endTime;

    public AudioFadeProcessor(int fadeInMs, int fadeOutMs, int startTime, int endTime) {
        this.fadeInMs = fadeInMs;
        this.fadeOutMs = fadeOutMs;
        this.startTime = startTime;
        this.endTime = endTime;
        this.tag += hashCode();
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setFadeInMs(int fadeInMs) {
        this.fadeInMs = fadeInMs;
    }

    public void setFadeOutMs(int fadeOutMs) {
        this.fadeOutMs = fadeOutMs;
    }

    /**
     * Only frame 0 is read, and only it lands in the returned clip. When the fade-in and fade-out
     * ranges overlap, the fade-in branch is tested first and wins.
     */
    public AudioClip applyFade(AudioClip inputClip) {
        if (fadeInMs == 0 && fadeOutMs == 0) {
            SmartLog.d(tag, " processFadeEffect(), return original audioPackage");
            return inputClip;
        }
        RawFrame inputFrame = inputClip.getFrames().get(0);
        if (inputFrame == null) {
            SmartLog.e(tag, "processFadeEffect audioFrameObject == null");
            return null;
        }
        // The timestamp is divided by 1000 to match the units of startTime and endTime, e.g.
        // 2500000 becomes 2500.
        long currentTimeMs = (inputFrame.getTimestamp() / 1000);
        long fadeInEnd = startTime + fadeInMs;
        long fadeOutStart = endTime - fadeOutMs;
        RawFrame outputFrame;

        // Frames outside [startTime, endTime] pass through unchanged, and both ends are inclusive.
        if (currentTimeMs < startTime || currentTimeMs > endTime) {
            SmartLog.e(tag, "frameTimeMs  is out of mStartTime and mEndTime");
            return inputClip;
        }
        if (currentTimeMs >= startTime && currentTimeMs <= fadeInEnd) {
            // With a zero fade-in, fadeInEnd equals startTime, so only a frame exactly at
            // startTime reaches here. Returning early also avoids dividing by zero below.
            if (fadeInMs == 0) {
                SmartLog.d(tag, "mFadeInTimeMs == 0");
                return inputClip;
            }
            long prefix = currentTimeMs - startTime;
            String timeTemp = Long.toString(prefix);
            BigDecimal timeTempBigDecimal = new BigDecimal(timeTemp);
            SmartLog.d(tag,
                    StringBuilders.create("mStartTime is ").append(startTime).append(", mEndTime uis ").append(endTime)
                            .append(",frameTimeMs is ").append(currentTimeMs).append(", beyondOfFadeInTime is ")
                            .append(fadeInEnd).append(", beginFadeOutTime is ").append(fadeOutStart).append(",mFadeInTimeMs is ")
                            .append(fadeInMs).toString());
            String mFadeInTimeTemp = Long.toString(fadeInMs);
            BigDecimal mFadeInTimeMsBigDecimal = new BigDecimal(mFadeInTimeTemp);
            // Gain is elapsed time over fade length, rounded half-up to four decimals. For
            // example, startTime 0, fadeInMs 2000 and a frame at 500 give 500/2000 = 0.2500.
            BigDecimal multipleBigDecimal = timeTempBigDecimal.divide(mFadeInTimeMsBigDecimal, 4, BigDecimal.ROUND_HALF_UP);
            float multiple = multipleBigDecimal.floatValue();
            outputFrame = scaleVolume(inputFrame, multiple);
            SmartLog.d(tag, "frameTimeMs <= beginFadeInTime ,multiple is " + multiple);
        } else if (currentTimeMs >= fadeOutStart && currentTimeMs <= endTime) {
            if (fadeOutMs == 0) {
                SmartLog.d(tag, "mFadeOutTimeMs == 0");
                return inputClip;
            }
            SmartLog.d(tag,
                    StringBuilders.create("mStartTime is ").append(startTime).append(", mEndTime uis ").append(endTime)
                            .append(",frameTimeMs is ").append(currentTimeMs).append(", beyondOfFadeInTime is ")
                            .append(fadeInEnd).append(", beginFadeOutTime is ").append(fadeOutStart).append(", mFadeOutTimeMs is ")
                            .append(fadeOutMs).toString());
            String timeIntervalTemp = Long.toString(fadeOutMs);
            BigDecimal timeIntervalBigDecimal = new BigDecimal(timeIntervalTemp);
            SmartLog.d(tag, StringBuilders.create("timeIntervalBigDecimal is ").append(timeIntervalBigDecimal.intValue()).toString());
            // Gain is the time left until endTime over the fade length. For example, endTime
            // 10000, fadeOutMs 3000 and a frame at 9000 give fadeOutStart 7000 and 1000/3000 =
            // 0.3333.
            long timeTemp = endTime - currentTimeMs;
            // Caps the remaining time at the fade length so the gain never exceeds 1.
            if (timeTemp > fadeOutMs) {
                SmartLog.e(tag, "timeTemp > mFadeOutTimeMs, frameTimeMs is " + currentTimeMs);
                timeTemp = fadeOutMs;
            }
            String mDurationTimeBigDecimalTemp = Long.toString(timeTemp);
            BigDecimal mDurationTimeBigDecimal = new BigDecimal(mDurationTimeBigDecimalTemp);
            SmartLog.d(tag, StringBuilders.create("mDurationTimeBigDecimal is ").append(mDurationTimeBigDecimal.intValue()).toString());
            BigDecimal multipleBigDecimal = mDurationTimeBigDecimal.divide(timeIntervalBigDecimal, 4, BigDecimal.ROUND_HALF_UP);
            float multiple = multipleBigDecimal.floatValue();
            outputFrame = scaleVolume(inputFrame, multiple);
            SmartLog.d(tag, "frameTimeMs > beginFadeInTime ,multiple is " + multiple);
        } else {
            SmartLog.d(tag, "no need change volume");
            return inputClip;
        }
        // A new clip is built, and the input frame's byte array is not written to.
        List<RawFrame> outputFrames = new ArrayList<>();
        outputFrames.add(outputFrame);
        AudioClip outputClip = new AudioClip();
        outputClip.setFrames(outputFrames);
        return outputClip;
    }

    /**
     * Returns a copy of input whose samples are multiplied by multiple, or null when getWidth is
     * not 16. Samples are read and written as little-endian signed 16-bit values.
     */
    private RawFrame scaleVolume(RawFrame input, float multiple) {
        byte[] rawByte = input.getData();
        byte[] byteArray = new byte[rawByte.length];
        int bytePerSample = input.getWidth();
        RawFrame outFrame = null;
        if (bytePerSample == 16) {
            int byteNumber = rawByte.length;
            if (16 == bytePerSample) {
                for (int i = 0; i < byteNumber; i = i + 2) {
                    short single_sample = 0;
                    if (i + 1 < rawByte.length) {
                        // The low byte is masked to stay unsigned while the high byte keeps its
                        // sign through the shift, e.g. bytes 0x00, 0x10 give 4096.
                        single_sample = (short) ((rawByte[i] & 0xff) | (rawByte[i + 1] << 8));
                    }
                    float upgfloat = single_sample * multiple;
                    // Products outside the signed 16-bit range saturate at 32767 or -32768 instead
                    // of wrapping. Inside the range, e.g. 4096 at gain 0.25 becomes 1024.
                    if (upgfloat < 32767 && upgfloat > -32768) {
                        single_sample = (short) upgfloat;
                    } else if (upgfloat > 32767) {
                        single_sample = 32767;
                    } else if (upgfloat < -32768) {
                        single_sample = -32768;
                    }
                    byteArray[i] = (byte) (single_sample & 0xff);
                    byteArray[i + 1] = (byte) ((single_sample >> 8) & 0xff);
                }
            }
            outFrame = input.copy();
            outFrame.setData(byteArray.clone());
        } else {
            SmartLog.e(tag, "bitDepth is not 16");
        }
        return outFrame;
    }
}
