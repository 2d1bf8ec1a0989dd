package com.huawei.hms.videoeditor.sdk.bean;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * Holds one audio stream's properties. Only the validity flag has a setter here, so the other
 * fields keep Java's zero defaults unless they are filled by other means.
 */
@KeepOriginal
public class AudioInfos {
    /**
     * sampleRate
     */
    private int sampleRate;

    /**
     * Audio channel num.
     */
    private int channels;

    /**
     * Audio sample format.
     */
    private int sampleFmt;

    /**
     * Whether this audio is valid.
     */
    private boolean isValidAudio;

    /**
     * Audio track duration.
     */
    private long duration;

    /**
     * Obtains the audio channel num.
     *
     * @return audio channel num.
     */
    public int getChannels() { return channels; }

    /**
     * Obtains the audio track duration.
     *
     * @return Audio track duration.
     */
    public long getDuration() {
        return duration;
    }

    /**
     * Obtains the bit depth of the sample format, 0 for an unknown format.
     *
     * @return bit depth of the sample format.
     */
    public int getSampleDep() {
        // Starts at 0, so any format code outside 0 to 9 reports 0 for an unknown depth instead of
        // a guessed width.
        int bitWidth = 0;
        // Several codes share a width, for example 2 and 3 both give 32 and 4 and 9 both give 64,
        // so the width cannot be mapped back to a format code.
        switch (sampleFmt) {
            case 0:
                bitWidth = 8;
                break;
            case 1:
                bitWidth = 16;
                break;
            case 2:
                bitWidth = 32;
                break;
            case 3:
                bitWidth = 32;
                break;
            case 4:
                bitWidth = 64;
                break;
            case 5:
                bitWidth = 8;
                break;
            case 6:
                bitWidth = 16;
                break;
            case 7:
                bitWidth = 32;
                break;
            case 8:
                bitWidth = 32;
                break;
            case 9:
                bitWidth = 64;
                break;
            default:break;
        }
        return bitWidth;
    }

    public int getSampleFmt() {
        return sampleFmt;
    }

    /**
     * Obtains the audio sampling rate.
     *
     * @return audio sampling rate.
     */
    public int getSampleRate() {
        return sampleRate;
    }

    /**
     * Whether this audio is valid.
     *
     * @return audio track validity.
     */
    public boolean isValidAudio() {
        return isValidAudio;
    }

    public void setValidAudio(boolean isValidAudio) {
        this.isValidAudio = isValidAudio;
    }

    @Override
    public String toString() {
        return "AudioInfos{" +
                "sampleRate=" + sampleRate +
                ", channels=" + channels +
                ", sampleFmt=" + sampleFmt +
                ", isValidAudio=" + isValidAudio +
                ", duration=" + duration +
                '}';
    }
}
