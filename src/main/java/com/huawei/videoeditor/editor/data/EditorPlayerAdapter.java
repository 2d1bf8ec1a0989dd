/*
 * Wraps an EditPlayer, forwards its callbacks to one optional Listener, and keeps its own coarse
 * STATE. Asynchronous seeks are sent as messages to a dedicated HandlerThread. Its handler locks
 * the adapter before using the player, and releasePlayer holds the same lock. Synchronous calls
 * run on the caller's thread. start, stop and both seek methods first drop any queued asynchronous
 * seek, so only the latest request is handled. After releasePlayer the player is null, player
 * calls are skipped, and the position and duration getters return UNKNOWN_TIME.
 */
package com.huawei.videoeditor.editor.data;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.view.Surface;
import android.view.SurfaceView;

import com.huawei.mmedit.EditPlayer;

/**
 * EditorPlayer Adapter
 */

public class EditorPlayerAdapter implements EditPlayer.Listener {
    private static final int MSG_PLAYER_SEEK_TO = 0x01;

    /**
     * Play unknown time
     */
    public static final int UNKNOWN_TIME = -1;

    /**
     * Player ready status, ready to play
     */
    public static final int STATE_READY = 4;

    /**
     * Player play status, finished, you can re-seek to replay
     */
    public static final int STATE_ENDED = 5;

    /**
     * Null after releasePlayer, and each method checks for that before using it. EditPlayerHandler
     * reads it while holding the adapter's monitor.
     */
    EditPlayer mPlayer;

    private HandlerThread mPlayerThread;

    private Handler mHandler;

    /**
     * Set to PLAYING by start and to PAUSE by stop and both seeks. It becomes ERROR only when an
     * error arrives while a listener is set.
     */
    private STATE mPlayState = STATE.LOADING;

    private Listener mListener;

    public enum STATE {
        LOADING, PLAYING, PAUSE, ERROR;
    }

    public interface Listener {
        /**
         * Status change completed
         *
         * @param playWhenReady
         * @param playbackState
         */
        void onStateChanged(boolean playWhenReady, int playbackState);

        /**
         * Change of picture dimensions
         *
         * @param width
         * @param height
         * @param rotationDegrees
         * @param pixelWidthHeightRatio
         */
        void onVideoSizeChanged(int width, int height, int rotationDegrees, float pixelWidthHeightRatio);

        /**
         * Abnormal
         *
         * @param error
         */
        void onError(Exception error);
    }

    /**
     * initialization player
     *
     * @param context
     * @param path
     */
    public EditorPlayerAdapter(Context context, String path) {
        mPlayer = new EditPlayer(context, path);
        mPlayer.addListener(this);

        // The thread must be started before getLooper is called, because getLooper waits until the
        // thread's looper exists.
        mPlayerThread = new HandlerThread("EditPlayer", Process.THREAD_PRIORITY_DEFAULT);
        mPlayerThread.start();

        mHandler = new EditPlayerHandler(this, mPlayerThread.getLooper());
    }

    /**
     * clean up current player
     */
    public synchronized void releasePlayer() {
        if (mPlayer != null) {
            // The player is released, unregistered and nulled before the thread quits. On API 18
            // and above, quitSafely lets messages that are already due still run; quit drops every
            // pending message.
            mPlayer.release();
            mPlayer.removeListener(this);
            mPlayer = null;
            if (Build.VERSION.SDK_INT >= 18) {
                mPlayerThread.quitSafely();
            } else {
                mPlayerThread.quit();
            }
        }
    }

    /**
     * Ready to play,preland player initialization
     */
    public void preparePlayer(SurfaceView surfaceView) {
        if (surfaceView != null && mPlayer != null) {
            // The player is prepared before the surface from the view's holder is attached.
            // Nothing happens if either the view or the player is null.
            mPlayer.prepare();
            mPlayer.setSurface(surfaceView.getHolder().getSurface());
        }
    }


    /**
     * set the player event listener
     *
     * @param listener
     */
    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void setSurface(Surface surface) {
        if (mPlayer != null) {
            mPlayer.setSurface(surface);
        }
    }

    public void blockingClearSurface() {
        if (mPlayer != null) {
            mPlayer.blockingClearSurface();
        }
    }

    /**
     * start playing
     */
    public void start() {
        // Clearing a queued seek keeps a stale position from being applied after playback starts.
        mHandler.removeMessages(MSG_PLAYER_SEEK_TO);
        if (mPlayer != null) {
            mPlayer.start();
            mPlayState = STATE.PLAYING;
        }
    }

    /**
     * pause
     */
    public void stop() {
        mHandler.removeMessages(MSG_PLAYER_SEEK_TO);
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayState = STATE.PAUSE;
        }
    }

    /**
     * sync seek
     */
    public void seekTo(final long positionMs) {
        mHandler.removeMessages(MSG_PLAYER_SEEK_TO);
        if (mPlayer != null) {
            // Runs on the caller's thread and blocks it, unlike seekToAsync.
            mPlayer.seekTo(positionMs);
            mPlayState = STATE.PAUSE;
        }
    }

    /**
     * async seek
     *
     * @param positionMs seek time,uint of millisecond
     */
    public void seekToAsync(long positionMs) {
        mHandler.removeMessages(MSG_PLAYER_SEEK_TO);
        // The position is narrowed to an int and sent in arg1, so values above Integer.MAX_VALUE
        // milliseconds (about 24.8 days) wrap. If calls for 1000, 2000 and 3000 come before the
        // handler runs, only 3000 is applied.
        mHandler.obtainMessage(MSG_PLAYER_SEEK_TO, (int) positionMs, 0).sendToTarget();
        // The state changes to PAUSE right away, before the queued seek has run.
        mPlayState = STATE.PAUSE;
    }

    /**
     * getCurrentPosition
     *
     * @return time of millisecond
     */
    public long getCurrentPosition() {
        return mPlayer != null ? mPlayer.getCurrentPosition() : UNKNOWN_TIME;
    }

    /**
     * getDuration
     *
     * @return time of millisecond
     */
    public long getDuration() {
        return mPlayer != null ? mPlayer.getDuration() : UNKNOWN_TIME;
    }

    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        if (mListener != null) {
            mListener.onStateChanged(playWhenReady, playbackState);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int rotationDegrees,
            float pixelWidthHeightRatio) {
        if (mListener != null) {
            mListener.onVideoSizeChanged(width,height,rotationDegrees,pixelWidthHeightRatio);
        }
    }

    @Override
    public void onError(Exception error) {
        if (mListener != null) {
            mListener.onError(error);
            // The state changes to ERROR only inside the listener check.
            mPlayState = STATE.ERROR;
        }
    }

    public STATE getPlayState() {
        return mPlayState;
    }

    static class EditPlayerHandler extends Handler {
        final EditorPlayerAdapter adapter;

        public EditPlayerHandler(EditorPlayerAdapter adapter, Looper looper) {
            super(looper);
            this.adapter = adapter;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PLAYER_SEEK_TO:
                    // Locking the adapter keeps the seek from interleaving with releasePlayer. The
                    // null check covers a message handled after the release.
                    synchronized (adapter) {
                        if (adapter.mPlayer != null) {
                            adapter.mPlayer.seekTo(msg.arg1);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
