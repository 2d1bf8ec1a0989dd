/*
 * Wraps one streaming AudioTrack: prepare must run first to build and start the track, play then
 * writes blocks of PCM to it, and release stops and frees it. All three are synchronized on the
 * player, so a blocking write holds off release until the data is queued. paused and seeking are
 * set from outside the lock and only checked at the start of play.
 */
package com.huawei.hms.audioeditor.sdk.pcm;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.nio.ByteBuffer;

/**
 * Plays PCM through an AudioTrack in stream mode. The track buffer holds frameTimes milliseconds of
 * audio (at least the platform minimum). While paused or seeking, data handed to play is dropped.
 */
public class PcmPlayer {
    private static final String TAG = "PcmPlayer";

    public volatile boolean paused;

    public volatile boolean seeking;

    private final int channel;

    private final int sampleRate;

    private final int bps;

    private final int frameTimes;

    private AudioTrack audioTrack;

    public PcmPlayer(int channel, int sampleRate, int bps, int frameTimes) {
        this.channel = channel;
        this.sampleRate = sampleRate;
        this.bps = bps;
        this.frameTimes = frameTimes;
    }

    public synchronized boolean prepare() {
        int channelConfig = channel == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        int encoding = bps == 8 ? AudioFormat.ENCODING_PCM_8BIT
            : (bps == 32 ? AudioFormat.ENCODING_PCM_FLOAT : AudioFormat.ENCODING_PCM_16BIT);
        int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, encoding);
        if (minBufferSize <= 0) {
            SmartLog.e(TAG, "unsupported play config");
            return false;
        }
        // Bytes for frameTimes ms of audio: 44100 Hz stereo 16-bit with frameTimes 100 gives 44100
        // * 2 * 2 * 100 / 1000 = 17640 bytes, raised to the platform minimum if smaller.
        int bufferSize = Math.max(minBufferSize, sampleRate * channel * (bps / 8) * frameTimes / 1000);
        try {
            // Preparing again replaces the earlier track rather than keeping two.
            if (audioTrack != null) {
                audioTrack.release();
            }
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig, encoding, bufferSize,
                AudioTrack.MODE_STREAM);
            if (audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
                SmartLog.e(TAG, "AudioTrack init failed");
                audioTrack.release();
                audioTrack = null;
                return false;
            }
            audioTrack.play();
            // A fresh prepare clears an earlier pause.
            paused = false;
            return true;
        } catch (IllegalArgumentException | IllegalStateException e) {
            SmartLog.e(TAG, "prepare failed: " + e.getMessage());
            return false;
        }
    }

    public synchronized void play(byte[] pcm) {
        if (audioTrack == null || pcm == null || paused || seeking) {
            return;
        }
        // Restarts the track if it is not playing before handing it data.
        if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
            audioTrack.play();
        }
        // Blocks until the whole array is queued in the track.
        audioTrack.write(ByteBuffer.wrap(pcm), pcm.length, AudioTrack.WRITE_BLOCKING);
    }

    public synchronized void release() {
        if (audioTrack != null) {
            try {
                // stop throws on a track that is not initialized; the track is still released
                // below.
                audioTrack.stop();
            } catch (IllegalStateException e) {
                SmartLog.w(TAG, "stop failed: " + e.getMessage());
            }
            audioTrack.release();
            audioTrack = null;
        }
    }
}
