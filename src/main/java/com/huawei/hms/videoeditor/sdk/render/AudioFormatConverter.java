/*
 * Normalizes decoded PCM audio. When the input is 8-bit, 16-bit or float PCM above 48000 Hz,
 * frames are resampled to 44100 Hz stereo by a native frame converter; otherwise data passes
 * through untouched. The constructor chooses the mode once, and the sample rate and channel count
 * getters report the format that convertBuffer actually produces, so downstream output should be
 * set up from those getters.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.media.AudioFormat;
import android.media.MediaFormat;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.sdk.engine.audio.HmcAudioFrameConverter;

import java.nio.ByteBuffer;

public final class AudioFormatConverter {

    private final HmcAudioFrameConverter converter;

    private final int outChannelCount;

    private final int outSampleRate;

    /**
     * Constructor
     *
     * @param inputFormat MediaFormat
     */
    public AudioFormatConverter(@NonNull MediaFormat inputFormat) {
        converter = createConverter(inputFormat);
        // Pass-through mode reads the rate and channel count directly, so the input format must
        // carry both keys even when it has no PCM encoding key.
        if (converter == null) {
            outSampleRate = inputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            outChannelCount = inputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        } else {
            outSampleRate = 44100;
            outChannelCount = 2;
        }
    }

    /**
     * Obtains sampleRate
     *
     * @return int
     */
    public int getSampleRate() {
        return outSampleRate;
    }

    /**
     * Obtains channelCount
     *
     * @return int
     */
    public int getChannelCount() {
        return outChannelCount;
    }

    /**
     * Convert ByteBuffer
     *
     * @param inputData input ByteBuffer
     * @return output ByteBuffer
     */
    public ByteBuffer convertBuffer(@NonNull ByteBuffer inputData) {
        // Consumes every remaining byte of inputData, leaving its position at its limit, and
        // returns a new buffer wrapping the converted bytes. In pass-through mode, or when the
        // buffer is empty, the same buffer object comes back unchanged.
        if (converter == null) {
            return inputData;
        }
        int size = inputData.remaining();
        if (size <= 0) {
            return inputData;
        }
        byte[] byteArray = new byte[size];
        inputData.get(byteArray);
        return ByteBuffer.wrap(converter.convert(byteArray));
    }

    private static HmcAudioFrameConverter createConverter(@NonNull MediaFormat mediaFormat) {
        if (!mediaFormat.containsKey(MediaFormat.KEY_PCM_ENCODING)) {
            return null;
        }
        if (!mediaFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
            return null;
        }
        if (!mediaFormat.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
            return null;
        }
        int bytesPerSample;
        int encoding = mediaFormat.getInteger(MediaFormat.KEY_PCM_ENCODING);
        switch (encoding) {
            case AudioFormat.ENCODING_PCM_8BIT:
                bytesPerSample = 1;
                break;
            case AudioFormat.ENCODING_PCM_16BIT:
                bytesPerSample = 2;
                break;
            case AudioFormat.ENCODING_PCM_FLOAT:
                bytesPerSample = 4;
                break;
            default:
                return null;
        }
        int inputSampleRate = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        // Rates up to and including 48000 Hz are not converted. For example, 96000 Hz 16-bit
        // 6-channel input gets a converter with 2 bytes per sample, while 48000 Hz input returns
        // null and keeps its own rate.
        if (inputSampleRate <= 48000) {
            return null;
        }
        int inputChannelCount = mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        return HmcAudioFrameConverter.create(bytesPerSample, inputSampleRate,
            inputChannelCount,
            44100, 2);
    }
}
