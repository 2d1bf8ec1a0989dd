package com.huawei.hms.videoeditor.ui.mediapick.preview;

import android.app.Activity;
import android.view.ViewGroup;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;

import java.lang.ref.WeakReference;

/**
 * Plays the video of the preview page shown: one editor at a time, made for the video when it is
 * first played, kept while the same video pauses and plays on, and released with the screen. The
 * screen hears the progress, the end and each seek through OnPlayCallback.
 */
public final class MediaPreviewPlayManager {
    private static final String TAG = "MediaPreviewPlayManager";

    private static final MediaPreviewPlayManager INSTANCE = new MediaPreviewPlayManager();

    private WeakReference<Activity> mActivityReference;

    private HuaweiVideoEditor mEditor;

    private MediaData mMediaData;

    private OnPlayCallback mOnPlayCallback;

    private long mCurrentTime;

    private long mDuration;

    private boolean isPlaying;

    public interface OnPlayCallback {
        void onPlayingProgress(long progress);

        void onPlayFinished();

        void onSeekFinish(long currentPosition, long totalDuration);
    }

    private MediaPreviewPlayManager() {
    }

    public static MediaPreviewPlayManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts a preview screen: what an earlier one left is released.
     */
    public synchronized void initHuaweiVideoEditor(Activity activity) {
        release();
        mActivityReference = new WeakReference<>(activity);
    }

    public synchronized void setOnPlayCallback(OnPlayCallback onPlayCallback) {
        mOnPlayCallback = onPlayCallback;
    }

    /**
     * Plays the video in the container, from the current time; another video than the last one
     * gets a new editor.
     */
    public synchronized void play(ViewGroup container, MediaData mediaData) {
        if (mediaData == null || !mediaData.isVideo() || container == null) {
            return;
        }
        if (mEditor == null || mMediaData != mediaData) {
            if (!createEditor(container, mediaData)) {
                return;
            }
        }
        long start = mCurrentTime >= mDuration ? 0 : mCurrentTime;
        isPlaying = true;
        mEditor.playTimeLine(start, mDuration);
    }

    private boolean createEditor(ViewGroup container, MediaData mediaData) {
        Activity activity = mActivityReference == null ? null : mActivityReference.get();
        if (activity == null) {
            SmartLog.w(TAG, "play: no preview screen");
            return false;
        }
        stopEditor();
        mEditor = HuaweiVideoEditor.create(activity.getApplicationContext());
        mEditor.initEnvironment();
        mEditor.setDisplay(container);
        HVETimeLine timeLine = mEditor.getTimeLine();
        HVEVideoLane lane = timeLine.appendVideoLane();
        if (lane.appendVideoAsset(mediaData.getPath()) == null) {
            SmartLog.e(TAG, "play: the video can't be read");
            stopEditor();
            return false;
        }
        mMediaData = mediaData;
        mDuration = timeLine.getDuration();
        mEditor.setPlayCallback(new HuaweiVideoEditor.PlayCallback() {
            @Override
            public void onPlayProgress(long timeStamp) {
                mCurrentTime = timeStamp;
                if (mOnPlayCallback != null) {
                    mOnPlayCallback.onPlayingProgress(timeStamp);
                }
            }

            @Override
            public void onPlayStopped() {
                isPlaying = false;
            }

            @Override
            public void onPlayFinished() {
                isPlaying = false;
                mCurrentTime = 0;
                if (mOnPlayCallback != null) {
                    mOnPlayCallback.onPlayFinished();
                }
            }

            @Override
            public void onPlayFailed() {
                isPlaying = false;
                SmartLog.e(TAG, "play failed");
            }
        });
        return true;
    }

    public synchronized void pause() {
        if (mEditor != null && isPlaying) {
            mEditor.pauseTimeLine();
        }
        isPlaying = false;
    }

    public synchronized boolean isPlaying() {
        return isPlaying;
    }

    public synchronized void setCurrentTime(long currentTime) {
        mCurrentTime = currentTime;
    }

    /**
     * Shows the frame at this time and tells the screen the time and the length.
     */
    public synchronized void seekTimeLine(long time) {
        mCurrentTime = time;
        if (mEditor == null) {
            return;
        }
        long duration = mDuration;
        mEditor.seekTimeLine(time, () -> {
            if (mOnPlayCallback != null) {
                mOnPlayCallback.onSeekFinish(time, duration);
            }
        });
    }

    /**
     * Forgets the video played last, so the next play starts afresh.
     */
    public synchronized void setResetMediaData() {
        stopEditor();
        mCurrentTime = 0;
    }

    private void stopEditor() {
        if (mEditor != null) {
            mEditor.stopEditor();
            mEditor = null;
        }
        mMediaData = null;
        mDuration = 0;
        isPlaying = false;
    }

    public synchronized void release() {
        stopEditor();
        mCurrentTime = 0;
        mOnPlayCallback = null;
        mActivityReference = null;
    }
}
