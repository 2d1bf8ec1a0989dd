/*
 * Polls a player on a Handler bound to the thread that created this object. start posts the first
 * tick; each tick reads the duration and position, tells every listener, and reposts itself every
 * mIntervalTime milliseconds until end removes all pending messages. Seek, pause and time changes
 * pass straight through to the player.
 */
package com.huawei.videoeditor.editor.ui;

import android.os.Handler;
import android.os.Message;

import com.huawei.videoeditor.editor.manager.PlayerInterface;
import com.huawei.videolib.log.Logger;

import java.util.ArrayList;

public class PlayBackProgress {
    /**
     * progress bar to play back.
     */
    public interface BackProgressListener {
        /**
         * progress bar to play back.
         *
         * @param progress current time
         * @param all total duration
         * @param playing true if play
         */
        void onPlayBack(int progress, int all, boolean playing);

        /**
         * play whole duration.
         *
         * @param all total duration
         */
        void onPlayWholeTime(int all);
    }

    private static final int DEFAULT_FRAME_NUM = 30;

    private static final Logger LOG = new Logger(PlayBackProgress.class.getSimpleName());

    private static final int MSG_PROGRESS_SET = 1;

    final PlayerInterface mPlayer;

    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS_SET:
                    // Each tick reports the duration even when it is 0, but reports the position
                    // only when the duration is non-zero, so onPlayBack never receives a zero
                    // total.
                    if (mPlayer != null) {
                        final int maxTime = mPlayer.getDuration();
                        notifyWholeTime(maxTime);
                        final int curTime = mPlayer.getCurrentPosition();
                        if (maxTime != 0) {
                            notifyCurrentTime(curTime, maxTime, mPlayer.isRunning());
                        }
                    }
                    // The repost happens whether or not a player exists, so the loop keeps running
                    // until end.
                    sendEmptyMessageDelayed(MSG_PROGRESS_SET, mIntervalTime);
                    break;
                default:
                    break;
            }
        }
    };

    private final ArrayList<BackProgressListener> mListeners = new ArrayList<>();

    /**
     * Delay in milliseconds between ticks.
     */
    final int mIntervalTime = 33;

    public PlayBackProgress(PlayerInterface player) {
        mPlayer = player;
    }

    final void notifyCurrentTime(int current, int all, boolean playing) {
        for (int i = 0, size = mListeners.size(); i < size; i++) {
            mListeners.get(i).onPlayBack(current, all, playing);
        }
    }

    final void notifyWholeTime(int all) {
        for (int i = 0, size = mListeners.size(); i < size; i++) {
            mListeners.get(i).onPlayWholeTime(all);
        }
    }

    public void addListener(BackProgressListener listener) {
        // Duplicates are ignored, so each listener is called once per tick.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void end() {
        // Passing null removes every pending tick, which stops the loop.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Maximum duration.
     *
     * @return the maximum duration reported by the player's retriever.
     */
    public int getMaxTime() {
        return mPlayer.getRetriever().getMaxDuration();
    }

    public void pause() {
        mPlayer.pause();
    }

    /**
     * Removes every listener at once.
     */
    public void removeListener() {
        mListeners.clear();
    }

    /**
     * Removes the specified {@link BackProgressListener}.
     *
     * @param listener to remove.
     */
    public void removeListener(BackProgressListener listener) {
        if (listener != null) {
            mListeners.remove(listener);
        }
    }

    /**
     * Seeks to a particular time.
     *
     * @param time the time to seek to
     */
    public void seekTo(int time) {
        mPlayer.seekTo(time);
    }

    public void setTime(int time, boolean changeSeekBarOnly) {
        mPlayer.setTime(time, changeSeekBarOnly);
    }

    public void start() {
        // Each call starts its own self-reposting chain, so calling it twice without end doubles
        // the tick rate.
        mHandler.sendEmptyMessageDelayed(MSG_PROGRESS_SET, mIntervalTime);
    }
}
