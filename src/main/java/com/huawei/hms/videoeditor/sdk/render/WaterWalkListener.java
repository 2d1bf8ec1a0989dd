package com.huawei.hms.videoeditor.sdk.render;

import java.nio.ByteBuffer;

/**
 * Told how a video analysis (water walk, human tracking, thumbnails) goes: its progress, each analysed frame, the
 * result file with the frames done and the time spent, or the error.
 */
public interface WaterWalkListener {
    void onProgress(int progress);

    void onFrame(ByteBuffer buffer, int width, int height, long timeStamp);

    void onResult(String resultPath, int frameCount, long cost);

    void onError(int errorCode, String errorMessage);
}
