/*
 * Public, mutable settings for a down-sampling run: input and output paths, a start and end time
 * in milliseconds, switches for video and audio, track indices that start at -1, and a sample
 * count.
 */
package com.huawei.hms.videoeditor.sdk.downsampling;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

public class DownSamplingConfig {

    @KeepOriginal
    public   String inputFilePath;

    @KeepOriginal
    public   String outputFilePath;

    public   int videoTrackIndex = -1;

    public   int audioTrackIndex = -1;

    @KeepOriginal
    public   long startPtsMs;

    @KeepOriginal
    public   long endPtsMs;

    @KeepOriginal
    public   boolean enableVideo = true;

    @KeepOriginal
    public   boolean enableAudio = true;

    public   int sampleCount;

}
