/*
 * Receives the end and progress events of a video reverse job and applies the result to a lane. On
 * failure it logs and reports a cancel. On success it replaces the asset at assetIndex through
 * replaceAssetPathInternal, re-seeks the editor to the timeline's current time, marks a video
 * asset as reversed with reversePath, and then reports success. Every callback call is skipped
 * when callback is null.
 */
package com.huawei.hms.videoeditor.sdk.lane;

import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVideoAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVideoReverseCallback;
import com.huawei.hms.videoeditor.sdk.engine.video.mediacodec.VideoReverser;
import com.huawei.hms.videoeditor.sdk.render.ApkUtilBridge;

final class VideoReverseListener implements VideoReverser.ReverseListener {
    public final HVEVideoLane videoLane;
    public final HVEVideoReverseCallback callback;
    public final String path;
    public final int assetIndex;
    public final boolean replaceAudio;
    public final long startMs;
    public final long endMs;
    public final String reversePath;

    public VideoReverseListener(HVEVideoLane lane, HVEVideoReverseCallback cb, String path,
                         int assetIndex, boolean replaceAudio, long startMs, long endMs,
                         String reversePath) {
        this.videoLane = lane;
        this.callback = cb;
        this.path = path;
        this.assetIndex = assetIndex;
        this.replaceAudio = replaceAudio;
        this.startMs = startMs;
        this.endMs = endMs;
        this.reversePath = reversePath;
    }

    @Override
    public final void onFinished(boolean success, String msg) {
        // A failed reverse reaches the caller as onCancel, not onFail.
        if (!success) {
            ApkUtilBridge.forward("reverse onFinished failed :", msg, "HVEVideoLane");
            if (callback != null) {
                callback.onCancel();
            }
            return;
        }
        boolean result = videoLane.replaceAssetPathInternal(path, assetIndex,
                replaceAudio, true, startMs, endMs, 0, 0,
                0, false);
        if (!result) {
            if (callback != null) {
                // Code 4 reports that the asset replacement returned false.
                callback.onFail(4, "Replace Fail");
            }
            return;
        }

        HuaweiVideoEditor editor = HVEVideoLane.getEditorRefOf(videoLane).get();
        // If the editor reference is empty, the method returns silently, so the callback gets no
        // final event and the asset is not flagged.
        if (editor == null) {
            return;
        }
        editor.seekTimeLine(HVEVideoLane.getTimeLineOf(videoLane).getCurrentTime());
        // The asset is read again after the replacement, so the flags land on the new asset at the
        // same index; a non-video asset still gets onSuccess.
        HVEAsset asset = videoLane.getAssetByIndex(assetIndex);
        if (asset instanceof HVEVideoAsset) {
            HVEVideoAsset videoAsset = (HVEVideoAsset) asset;
            videoAsset.setVideoReverse(true);
            videoAsset.setOriReversePath(reversePath);
        }

        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public final void onProgress(long current, long total) {
        if (callback != null) {
            callback.onProgress(current, total);
        }
    }
}
