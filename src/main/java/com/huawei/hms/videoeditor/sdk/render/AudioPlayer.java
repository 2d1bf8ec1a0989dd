/*
 * Builds one streaming AudioTrack under a lock and hands PCM byte arrays to AudioWriteTask jobs on
 * a single-thread executor, so the jobs run in the order the frames were queued. prepare must come
 * first: until it runs, playClip drops everything because the executor is null. clearCache and
 * refresh empty the track's buffer in place. release shuts the executor down first, then stops and
 * frees the track under the same lock; afterwards prepare can build a new track.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * Plays the mixed PCM of the timeline (16 bit, stereo, 44100 Hz) through an AudioTrack, writing on a thread of its
 * own so that the audio tick never waits for the device.
 */
public class AudioPlayer {
    private static final String TAG = "AudioPlayer";

    private static final int SAMPLE_RATE = 44100;

    private final Object lock = new Object();

    /**
     * Guarded by lock; null before prepare and after release.
     */
    private AudioTrack audioTrack;

    /**
     * Volatile because playClip and release read it without taking the lock.
     */
    private volatile ExecutorService writer;

    /**
     * These give code outside the class the track and the lock that guards it; the track may be
     * null.
     */
    public static AudioTrack getAudioTrack(AudioPlayer player) {
        return player.audioTrack;
    }

    public static Object getLock(AudioPlayer player) {
        return player.lock;
    }

    /**
     * Makes the track and starts it; a prepared player stays as it is.
     */
    public void prepare() {
        synchronized (lock) {
            if (audioTrack != null) {
                return;
            }
            // The buffer is at least 44100 bytes, which is a quarter second of 16-bit stereo at
            // 44100 Hz (4 bytes a frame), or the device minimum if that is larger.
            int minSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT);
            audioTrack = new AudioTrack.Builder()
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE).build())
                .setAudioFormat(new AudioFormat.Builder().setSampleRate(SAMPLE_RATE)
                    .setEncoding(AudioFormat.ENCODING_PCM_16BIT).setChannelMask(AudioFormat.CHANNEL_OUT_STEREO).build())
                .setBufferSizeInBytes(Math.max(minSize, SAMPLE_RATE))
                .setTransferMode(AudioTrack.MODE_STREAM)
                .build();
            // A track that failed to initialize is kept but never played; clearCache skips it and
            // release only frees it.
            if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                audioTrack.play();
            } else {
                SmartLog.e(TAG, "prepare: track not initialized");
            }
            // The executor is made even when the track failed, so clips are still queued.
            writer = Executors.newSingleThreadExecutor();
        }
    }

    /**
     * Queues the clip's frames for playing.
     */
    public void playClip(AudioClip clip) {
        ExecutorService executor = writer;
        // The executor is read once into a local, so a concurrent release that nulls the field
        // cannot change it between the check and the submits.
        if (clip == null || clip.getFrames() == null || executor == null || executor.isShutdown()) {
            return;
        }
        for (RawFrame frame : clip.getFrames()) {
            if (frame != null && frame.getData() != null) {
                try {
                    // Each frame becomes its own task; frames that are null or have null data are
                    // skipped.
                    executor.execute(new AudioWriteTask(this, frame.getData()));
                } catch (RejectedExecutionException e) {
                    // A shutdown between the check and this submit rejects the task, and the
                    // remaining frames are dropped.
                    SmartLog.w(TAG, "playClip: player released");
                    return;
                }
            }
        }
    }

    /**
     * Drops what was written and not yet played, as after a seek.
     */
    public void clearCache() {
        synchronized (lock) {
            if (audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                // The track is paused before the flush because AudioTrack.flush only discards data
                // of a paused or stopped track; play then resumes it.
                audioTrack.pause();
                audioTrack.flush();
                audioTrack.play();
            }
        }
    }

    /**
     * Starts playing again from a clean buffer.
     */
    public void refresh() {
        clearCache();
    }

    public void release() {
        ExecutorService executor = writer;
        // Nulling the field first makes new playClip calls return early; shutdownNow then discards
        // queued tasks and interrupts the running one.
        writer = null;
        if (executor != null) {
            executor.shutdownNow();
        }
        synchronized (lock) {
            if (audioTrack != null) {
                if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                    audioTrack.stop();
                }
                audioTrack.release();
                audioTrack = null;
            }
        }
    }
}
