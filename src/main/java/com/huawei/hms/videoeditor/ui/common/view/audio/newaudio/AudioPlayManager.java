/*
 * Plays a WAV file through an AudioTrack on a thread of its own. play stops any earlier playback
 * first. The thread then skips the header, streams the samples to the track and reports a loudness
 * figure for each buffer. At the end it tells the callback onFinished if the file ran out, or
 * onStop if stop or an error ended it.
 */
package com.huawei.hms.videoeditor.ui.common.view.audio.newaudio;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Plays back a voice-over recorded by AudioRecorderManager (a 16-bit stereo WAV file at its sample
 * rate) on a thread of its own, telling the loudness of each buffer as it goes.
 */
public class AudioPlayManager {
    private static final String TAG = "AudioPlayManager";

    /**
     * This is the size of the canonical WAV header that comes before the samples.
     */
    private static final int WAV_HEADER_SIZE = 44;

    /**
     * The channels and encoding must match how the file was recorded, because its bytes go to the
     * track unconverted.
     */
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_OUT_STEREO;

    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

    private IAudioPlayCallback mCallback;

    private String mFilePathName;

    private volatile boolean isPlaying;

    private Thread mPlayThread;

    public void setIAudioPlayCallback(IAudioPlayCallback callback) {
        mCallback = callback;
    }

    public void setFilePathName(String filePathName) {
        mFilePathName = filePathName;
    }

    /**
     * Plays the file from its start; a playing one is stopped first.
     */
    public void play() {
        stop();
        if (mFilePathName == null) {
            return;
        }
        isPlaying = true;
        // The path is captured now, so a later setFilePathName does not change the file being
        // played.
        String path = mFilePathName;
        mPlayThread = new Thread(() -> playFile(path), TAG);
        mPlayThread.start();
    }

    private void playFile(String path) {
        int bufferSize = AudioTrack.getMinBufferSize(AudioRecorderManager.SIMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT);
        AudioTrack audioTrack = null;
        boolean isFinished = false;
        try (InputStream in = new FileInputStream(path)) {
            audioTrack = new AudioTrack.Builder()
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build())
                .setAudioFormat(new AudioFormat.Builder().setSampleRate(AudioRecorderManager.SIMPLE_RATE)
                    .setChannelMask(CHANNEL_CONFIG).setEncoding(AUDIO_FORMAT).build())
                .setBufferSizeInBytes(bufferSize)
                .build();
            audioTrack.play();
            long skipped = in.skip(WAV_HEADER_SIZE);
            if (skipped < WAV_HEADER_SIZE) {
                SmartLog.w(TAG, "the recording is shorter than a WAV header");
            }
            byte[] buffer = new byte[bufferSize];
            int read;
            // In streaming mode, write blocks until the track takes the data, which paces the loop
            // at playback speed. The loop ends at end of file or when stop clears isPlaying.
            while (isPlaying && (read = in.read(buffer)) > 0) {
                audioTrack.write(buffer, 0, read);
                if (mCallback != null) {
                    mCallback.onPlaying(getDecibel(buffer, read));
                }
            }
            // This is true only when the file ran out while playback was still on; a stop or an
            // exception leaves it false.
            isFinished = isPlaying;
        } catch (IOException | RuntimeException e) {
            SmartLog.e(TAG, "play failed: " + e.getMessage());
        } finally {
            if (audioTrack != null) {
                audioTrack.release();
            }
        }
        isPlaying = false;
        if (mCallback != null) {
            if (isFinished) {
                mCallback.onFinished();
            } else {
                mCallback.onStop();
            }
        }
    }

    private static int getDecibel(byte[] buffer, int length) {
        long sum = 0;
        int samples = length / 2;
        for (int i = 0; i + 1 < length; i += 2) {
            // Reads little-endian 16-bit samples and ignores a trailing odd byte. A steady
            // amplitude of 1000 gives 20 * log10(1000) = 60.
            short sample = (short) ((buffer[i] & 0xFF) | (buffer[i + 1] << 8));
            sum += (long) sample * sample;
        }
        double rms = samples == 0 ? 0 : Math.sqrt((double) sum / samples);
        return rms < 1 ? 0 : (int) (20 * Math.log10(rms));
    }

    /**
     * Stops the playing; the callback hears onStop.
     */
    public void stop() {
        isPlaying = false;
        Thread playThread = mPlayThread;
        mPlayThread = null;
        // join waits for the thread to release its track before a new play starts. It is skipped
        // when stop runs on the playback thread itself, since a thread cannot wait for itself.
        if (playThread != null && playThread != Thread.currentThread()) {
            try {
                playThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
