/*
 * Shifts the pitch of one audio package through a native library and resamples around that step.
 * shiftPitch takes the first frame and resamples its PCM from 44100 to 48000 with inputConverter.
 * It then unpacks little-endian 16-bit samples padded to a multiple of 960, runs the native shift
 * on 2 channels, drops the padding and repacks the bytes. Finally it resamples back to 44100 with
 * outputConverter into a new single-frame package. The native handle lives from construction until
 * release, and both converters are built on first use and reused until release destroys them.
 */
package com.huawei.hms.videoeditor.sdk.engine.audio;

import android.util.Log;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PitchShift {
    /**
     * Handle array from pitchShiftInit; every native call takes it, and pitchShiftClose ends it.
     */
    public long[] nativeHandle;

    public int sourceChannels;

    public String tag = "PitchShift";

    public HmcAudioFrameConverter inputConverter;

    public HmcAudioFrameConverter outputConverter;

    public PitchShift() {
        SmartLog.d(tag, "PitchShift()");
        nativeHandle = pitchShiftInit();
    }

    public void release() {
        pitchShiftClose(nativeHandle);
        if (inputConverter != null) {
            inputConverter.destroy();
            inputConverter = null;
        }
        if (outputConverter != null) {
            outputConverter.destroy();
            outputConverter = null;
        }
    }

    public AudioPackage shiftPitch(AudioPackage packageIn, float pitch) {
        AudioPackage packageOut = null;
        if (packageIn == null) {
            SmartLog.e(tag, "swsApply audioPackage == null");
            return packageOut;
        }
        // Only the first frame is processed; any further frames in the package do not reach the
        // output.
        AudioFrame originAudioFrame = packageIn.getFrames().get(0);
        if (originAudioFrame == null) {
            Log.e(tag, "swsApply audioFrameObject == null");
            return packageOut;
        }

        byte[] originDataByte = convertTo48000(packageIn);
        if (originDataByte == null) {
            SmartLog.e(tag, "convertTo48000.length is not 7680");
            return packageOut;
        }
        int originDataByteLength = originDataByte.length;
        int originDataShortLength = originDataByteLength / 2;
        int packageDataShortLength = originDataShortLength;
        // pad the sample count up to a multiple of 960
        if (packageDataShortLength % 960 != 0) {
            // For 3900 samples, 3900 / 960 = 4, so the length becomes 5 * 960 = 4800 and
            // paddingLength is 900. A count of 3840 already divides evenly and gets no padding.
            packageDataShortLength = (packageDataShortLength / 960 + 1) * 960;
        }
        int paddingLength = packageDataShortLength - originDataShortLength;
        short[] shortOriginDataByte = new short[packageDataShortLength];
        int byteIndex = 0;
        int shortIndex = 0;
        while (byteIndex < originDataByteLength - 1) {
            // Builds each sample from a little-endian byte pair. The low byte is masked with 0xff
            // so its sign does not spread, and the high byte shifts up 8, so bytes 0x34, 0x12 give
            // 0x1234. The loop bound skips a lone trailing byte.
            shortOriginDataByte[shortIndex] = (short) (originDataByte[byteIndex] & 0xff | originDataByte[byteIndex + 1] << 8);
            byteIndex += 2;
            shortIndex++;
        }
        // Tail slots past the real samples hold silence.
        for (int paddingIndex = 0; paddingIndex < paddingLength; paddingIndex++) {
            shortOriginDataByte[packageDataShortLength - 1 - paddingIndex] = 0;
        }

        short[] pcmDataOut = new short[packageDataShortLength];
        SmartLog.d(tag, "pitch is " + pitch);
        pitchShiftApply(nativeHandle, pitch,shortOriginDataByte, pcmDataOut, shortOriginDataByte.length, 2);
        // Passing the unpadded count trims the output back to the input's length, so padded
        // samples never reach the output.
        byte[] byteArray = pcmDataOIn(originDataShortLength, pcmDataOut);
        packageOut = audioFrameOut(packageIn, byteArray);

        return packageOut;
    }

    private byte[] convertTo48000(AudioPackage audioPackage) {
        byte[] pcmData = null;
        if (audioPackage.getFrames() == null || audioPackage.getFrames().get(0) == null) {
            SmartLog.e(tag, "convertTo44100(), original pcm is null");
            return new byte[0];
        }
        if (audioPackage.getFrames() != null && audioPackage.getFrames().size() > 0) {
            pcmData = audioPackage.getFrames().get(0).getPcmData();
        }
        if (pcmData == null) {
            SmartLog.e(tag, "convertTo44100 pcmData == null");
            return new byte[0];
        }
        // Stored so audioFrameOut can stamp the same source channel count on the output frame.
        sourceChannels = audioPackage.getFrames().get(0).getSourceChannels();
        if (inputConverter == null) {
            // Created once with 44100 and 48000 and kept for every later call until release.
            inputConverter = HmcAudioFrameConverter.create(2, 44100, 2, 48000, 2);
        }

        return inputConverter.convert(pcmData);
    }

    private byte[] pcmDataOIn(int shortDataLength, short[] pcmDataOut) {
        short[] pcmDataIn = Arrays.copyOf(pcmDataOut, shortDataLength);
        int shortDataInLength = pcmDataIn.length;
        byte[] byteArray = new byte[pcmDataIn.length * 2];
        int byteIndex = 0;
        for (int ii = 0; ii < shortDataInLength; ii++) {
            short v = pcmDataIn[ii];
            byteArray[byteIndex++] = (byte) (v & 0xff);
            // Writes the low byte first, then the high byte, the inverse of the unpacking in
            // shiftPitch; the short 0x1234 becomes 0x34, 0x12.
            byteArray[byteIndex++] = (byte) ((v >> 8) & 0xff);
        }
        return byteArray;
    }

    private AudioPackage audioFrameOut(AudioPackage packageIn, byte[] byteArray) {
        AudioFrame originAudioFrame = packageIn.getFrames().get(0);
        int sampleRate = 44100;
        AudioFrame newFrame = originAudioFrame.copy();
        newFrame.setPcmData(byteArray.clone());
        List<AudioFrame> audioFrames = new ArrayList<>();
        audioFrames.add(newFrame);

        AudioPackage packageOut = null;
        List<AudioFrame> frameList = new ArrayList<>();
        if (audioFrames.get(0) == null) {
            SmartLog.e(tag, "convertTo44100(), original pcm is null");
        } else {
            byte[] pcmData = null;
            if (audioFrames.size() > 0) {
                pcmData = audioFrames.get(0).getPcmData();
            }
            if (pcmData == null) {
                SmartLog.e(tag, "convertTo44100 pcmData == null");
            } else {
                if (outputConverter == null) {
                    // Reverse converter, 48000 back to 44100, also created once and reused.
                    outputConverter = HmcAudioFrameConverter.create(2, 48000, 2, 44100, 2);
                }

                byte[] byteOfConvert = outputConverter.convert(pcmData);
                if (byteOfConvert == null) {
                    SmartLog.e(tag, "after convert, byteOfConvert is null");
                    return packageOut;
                }

                long timestamp = audioFrames.get(0).getTimestamp();
                int bitsSamples = 16;
                // The output frame is 16-bit, 2 channels, 44100 Hz, and carries the timestamp of
                // the copied input frame.
                AudioFrame audioFrame = new AudioFrame(timestamp, byteOfConvert.clone(), bitsSamples, 2, sampleRate);
                audioFrame.setSourceChannels(sourceChannels);
                frameList.add(audioFrame);
                packageOut = new AudioPackage();
                packageOut.setFrames(frameList);
            }
        }
        return packageOut;
    }

    private native long[] pitchShiftInit();
    private native int pitchShiftApply(long[] handles, float pitch, short[] samplesIn, short[] samplesOut, int sampleCount, int channels);
    private native void pitchShiftClose(long[] handles);

    static {
        // Loaded when the class initialises, so the native methods resolve before the constructor
        // calls pitchShiftInit.
        System.loadLibrary("PitchShiftJni");
    }
}
