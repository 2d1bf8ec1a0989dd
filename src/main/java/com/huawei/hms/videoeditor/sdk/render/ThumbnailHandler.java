/*
 * Delivers cached thumbnails to an HVEThumbnailCallback on the given looper. Message 101 scans the
 * task's pendingTags from just after lastIndex and reports tags inside the CacheConfig time
 * window. It cancels the worker's request once a tag lies past the window's end. Message 102
 * reports success and stops the worker. lastIndex, lastTimestamp and finished persist between
 * messages, so each 101 resumes where the previous one stopped and nothing runs after finishing.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.sdk.render.ThumbnailManager.PendingTag;
import com.huawei.hms.videoeditor.sdk.render.ThumbnailManager.RequestWorker;
import com.huawei.hms.videoeditor.sdk.render.ThumbnailManager.ThumbnailTask;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.asset.HVEThumbnailCallback;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;

final class ThumbnailHandler extends Handler {
    public final RequestWorker finishListener;
    public boolean finished = false;
    public int lastIndex = -1;
    public long lastTimestamp = 0;
    public final HVEThumbnailCallback thumbnailCallback;
    public final ThumbnailTask thumbnailData;
    public final CacheConfig timeRange;

    public ThumbnailHandler(RequestWorker requestWorker, Looper looper, ThumbnailTask thumbnailTask, CacheConfig cacheConfig, HVEThumbnailCallback callback) {
        super(looper);
        this.finishListener = requestWorker;
        this.thumbnailData = thumbnailTask;
        this.timeRange = cacheConfig;
        this.thumbnailCallback = callback;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what != 101) {
            if (message.what != 102) {
                SmartLog.w("ThumbnailThread", "dispatch handleMessage run default");
                return;
            } else {
                this.thumbnailCallback.onSuccess();
                this.finishListener.stop();
                return;
            }
        }
        boolean alreadyFinished = this.finished;
        if (alreadyFinished) {
            return;
        }
        ThumbnailTask thumbnailTask = this.thumbnailData;
        if (!thumbnailTask.released) {
            // Window bounds are multiplied by 1000 to compare with the tag timestamps.
            long startTime = this.timeRange.getStartTime() * 1000L;
            long endTime = this.timeRange.getEndTime() * 1000L;
            for (int i = this.lastIndex + 1; i < this.thumbnailData.pendingTags.size(); i++) {
                ThumbnailTask thumbnailTask2 = this.thumbnailData;
                if (thumbnailTask2.released) {
                    break;
                }
                PendingTag pendingTag = thumbnailTask2.pendingTags.get(i);
                if (pendingTag.timestamp > endTime) {
                    this.finished = true;
                    this.finishListener.cancelRequest();
                    break;
                } else if (pendingTag.timestamp >= startTime && pendingTag.timestamp <= endTime) {
                    this.lastIndex = i;
                    // Emit one callback per elapsed space interval up to this frame's timestamp.
                    while (this.timeRange.getSpaceTime() * this.lastTimestamp * 1000L <= pendingTag.timestamp) {
                        if (this.timeRange.isCallBitmapBack()) {
                            this.thumbnailCallback.onImageAvailable(FileUtil.getBitmapFromLocal(pendingTag.tag), pendingTag.timestamp);
                        } else {
                            this.thumbnailCallback.onImagePathAvailable(pendingTag.tag, pendingTag.timestamp);
                        }
                        // lastTimestamp counts slots already reported. With space time 500, slots
                        // start at 0, 500000, 1000000 and so on, so a tag at 1200000 reached with
                        // lastTimestamp 0 is reported three times.
                        this.lastTimestamp++;
                    }
                }
            }
            ThumbnailTask thumbnailTask3 = this.thumbnailData;
            // A cancelled task finishes once its last pending tag has been reached; lastIndex must
            // exceed 0, so a task whose last tag is at index 0 does not finish here.
            if (thumbnailTask3.cancelled && this.lastIndex > 0 && this.lastIndex >= thumbnailTask3.pendingTags.size() - 1) {
                this.finished = true;
                this.finishListener.cancelRequest();
                return;
            }
            return;
        }
        // A released task only logs; its tags are not reported.
        SmartLog.d("ThumbnailThread", "bean interrupted");
    }
}
