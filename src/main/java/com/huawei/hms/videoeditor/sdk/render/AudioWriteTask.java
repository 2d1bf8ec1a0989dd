/*
 * Runnable that writes one PCM byte buffer to the player's AudioTrack and logs how long the write
 * took.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.media.AudioTrack;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

/**
 * 音频写入任务类
 *
 */
final class AudioWriteTask implements Runnable {
    public final AudioPlayer player;
    public final byte[] audioData;

    public AudioWriteTask(AudioPlayer player, byte[] audioData) {
        this.player = player;
        this.audioData = audioData;
    }

    @Override
    public void run() {
        // The write is skipped when the track is not initialized.
        if (AudioPlayer.getAudioTrack(player).getState() != AudioTrack.STATE_INITIALIZED) {
            return;
        }

        long start = System.currentTimeMillis();

        //写入音频数据
        synchronized (AudioPlayer.getLock(player)) {
            // The whole buffer is written under the player's lock, so it cannot interleave with
            // other code that synchronizes on that lock.
            AudioPlayer.getAudioTrack(player).write(audioData, 0, audioData.length);
        }

        long end = System.currentTimeMillis();

        SmartLog.d("AudioPlayer", " mAudioTrack.write'time is " + (end - start));
    }
}
