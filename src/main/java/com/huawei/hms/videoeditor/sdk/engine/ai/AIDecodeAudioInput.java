/*
 * Plain mutable bean for one audio decode request: a source path, a destination path, three
 * audio-format integers, an index, and two pairs of long time bounds. Each field has one getter
 * and one setter with no checks. Fields never set keep the Java defaults of null or zero.
 */
package com.huawei.hms.videoeditor.sdk.engine.ai;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * 给到Ai提供的解码输入数据
 */
@KeepOriginal
public class AIDecodeAudioInput {
    private String videoPath;

    private String pcmSavePath;

    private int bitDepth;

    private int audioRate;

    private int channelCount;

    private int index;

    /**
     * Nothing links startTime to endTime, so start may exceed end unless the caller checks it.
     */
    private long startTime;

    private long endTime;

    /**
     * The trim pair is stored apart from the start/end pair, with no check that either range holds
     * the other.
     */
    private long trimStart;

    private long trimEnd;

    public int getAudioRate() {
        return this.audioRate;
    }

    public int getBitDepth() {
        return this.bitDepth;
    }

    public int getChannelCount() {
        return this.channelCount;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public int getIndex() {
        return this.index;
    }

    public String getPcmSavePath() {
        return this.pcmSavePath;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public long getTrimEnd() {
        return this.trimEnd;
    }

    public long getTrimStart() {
        return this.trimStart;
    }

    public String getVideoPath() {
        return this.videoPath;
    }

    public void setAudioRate(int audioRate) {
        this.audioRate = audioRate;
    }

    public void setBitDepth(int bitDepth) {
        this.bitDepth = bitDepth;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPcmSavePath(String pcmSavePath) {
        this.pcmSavePath = pcmSavePath;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTrimEnd(long trimEnd) {
        this.trimEnd = trimEnd;
    }

    public void setTrimStart(long trimStart) {
        this.trimStart = trimStart;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
}
