package com.huawei.hms.audioeditor.sdk;

import com.huawei.hms.audioeditor.sdk.pcm.PcmPlayer;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * Low-latency playback of pcm data
 *
 */
@KeepOriginal
public class HAEAudioPlayer {

    /**
     * Instance of PcmPlayer
     */
    public PcmPlayer pcmPlayer;


    /**
     * Time interval of cache frames
     */
    public int frameTimes;

    /**
     * Initialize the player for playback
     *
     * @param frameTimes Playback caching time
     */
    public HAEAudioPlayer(int frameTimes) {
        // No player exists yet. Until setPlayConfig succeeds, pause, playPcmData, release and
        // setSeek do nothing.
        this.frameTimes = frameTimes;
    }

    /**
     * Suspends playback
     */
    public void pause() {
        if (pcmPlayer != null) {
            pcmPlayer.paused = true;
        }
    }

    /**
     * Playback Data
     *
     * @param abBuffer audio data
     */
    public void playPcmData(byte[] abBuffer) {
        if (pcmPlayer != null) {
            pcmPlayer.play(abBuffer);
        }
    }

    /**
     * Release the player resources
     */
    public void release() {
        if (pcmPlayer != null) {
            pcmPlayer.release();
        }
    }

    /**
     * Sets the seek flag of the player
     *
     * @param isSeek whether the player is seeking
     */
    public void setSeek(boolean isSeek){
        if (pcmPlayer != null) {
            pcmPlayer.seeking = isSeek;
        }
    }

    /**
     * Prepare data for playback
     *
     * @return true,Already for playback
     */
    public boolean prepare() {
        // Requires a prior successful setPlayConfig, because pcmPlayer is used without a null
        // check.
        return pcmPlayer.prepare();
    }

    /**
     * Settings
     *
     * @param bps Bit depth
     *            Should 8,16,32 be one of
     * @param channel Number of sound channels
     *            must be one of 1 and 2
     * @param sampleRate Sample rate
     *            should be 16000,44100,48000 one of
     * @return 0,Setup successful
     * 1001, place bps
     * 1002, number of channels
     * 1003, sample rate is incorrectly placed
     */
    public int setPlayConfig(int bps, int channel, int sampleRate){
        // Checks run in order and the first failure wins. Example: bps 24 with channel 3 returns
        // 1001. On any failure the existing pcmPlayer is kept unchanged.
        if (bps != 8 && bps != 16 && bps != 32){
            return 1001;
        }
        if(channel != 1 && channel != 2) {
            return 1002;
        }
        if(sampleRate != 16000 && sampleRate != 44100 && sampleRate != 48000){
            return 1003;
        }
        // Each successful call replaces pcmPlayer with a new one built from these values and the
        // frameTimes given to the constructor.
        pcmPlayer = new PcmPlayer(channel, sampleRate, bps, frameTimes);
        return 0;
    }
}
