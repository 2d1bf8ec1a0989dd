/*
 * Wraps one ExoPlayer that plays a single local file and is bound to the looper of the
 * constructing thread, or to the main looper when that thread has none. Every command goes through
 * runOnPlayerThread, which runs it at once on that thread or posts it there. The two queries go
 * through getOnPlayerThread, which blocks the caller on a FutureTask until the player thread
 * answers. One ExoPlayer listener passes state, size and error events to every registered
 * Listener, with ExoPlayer's states mapped to the editor's numbers.
 */
package com.huawei.mmedit;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.video.VideoSize;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Plays one video file onto a surface, on ExoPlayer. It reports the states of the editor's
 * player: 1 idle, 3 buffering, 4 ready, 5 ended. Calls from other threads than the one that made
 * the player are passed to it.
 */
public class EditPlayer {
    /**
     * Player state: nothing loaded.
     */
    public static final int STATE_IDLE = 1;

    /**
     * Player state: loading before it can play.
     */
    public static final int STATE_BUFFERING = 3;

    /**
     * Player state: ready to play from the current position.
     */
    public static final int STATE_READY = 4;

    /**
     * Player state: played to the end.
     */
    public static final int STATE_ENDED = 5;

    /**
     * Built on mHandler's looper, so ExoPlayer expects every call on that looper's thread; every
     * public method is routed there.
     */
    private final ExoPlayer mPlayer;

    private final Handler mHandler;

    /**
     * Copy-on-write, so listeners can be added or removed from any thread while the player thread
     * iterates over them.
     */
    private final CopyOnWriteArrayList<Listener> mListeners = new CopyOnWriteArrayList<>();

    /**
     * Told of the player's state, picture size and errors, on the player's thread.
     */
    public interface Listener {
        void onStateChanged(boolean playWhenReady, int playbackState);

        void onVideoSizeChanged(int width, int height, int rotationDegrees, float pixelWidthHeightRatio);

        void onError(Exception error);
    }

    public EditPlayer(Context context, String path) {
        // A thread without a looper, such as a plain worker, falls back to the main thread as the
        // player thread.
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        mHandler = new Handler(looper);
        mPlayer = new ExoPlayer.Builder(context).setLooper(looper).build();
        // The path is read as a local file and becomes a file URI; nothing loads until prepare
        // runs.
        mPlayer.setMediaItem(MediaItem.fromUri(Uri.fromFile(new File(path))));
        mPlayer.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                for (Listener listener : mListeners) {
                    // playWhenReady is read from the player at the moment of the change, so a
                    // paused player reaching ready reports (false, 4).
                    listener.onStateChanged(mPlayer.getPlayWhenReady(), toEditState(playbackState));
                }
            }

            @Override
            public void onVideoSizeChanged(VideoSize videoSize) {
                for (Listener listener : mListeners) {
                    // unappliedRotationDegrees is the rotation the video renderer left for the
                    // listener to apply.
                    listener.onVideoSizeChanged(videoSize.width, videoSize.height,
                        videoSize.unappliedRotationDegrees, videoSize.pixelWidthHeightRatio);
                }
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                for (Listener listener : mListeners) {
                    listener.onError(error);
                }
            }
        });
    }

    /**
     * Any state other than buffering, ready or ended, including ExoPlayer's own idle, becomes
     * STATE_IDLE.
     */
    private static int toEditState(int playbackState) {
        switch (playbackState) {
            case Player.STATE_BUFFERING:
                return STATE_BUFFERING;
            case Player.STATE_READY:
                return STATE_READY;
            case Player.STATE_ENDED:
                return STATE_ENDED;
            default:
                return STATE_IDLE;
        }
    }

    /**
     * On the player thread the command runs before this returns; from any other thread it is only
     * queued, and it runs after this returns.
     */
    private void runOnPlayerThread(Runnable runnable) {
        if (Looper.myLooper() == mHandler.getLooper()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }

    /**
     * On the player thread the task runs inline and get returns at once; otherwise get waits until
     * the posted task has run.
     */
    private long getOnPlayerThread(Callable<Long> query) {
        FutureTask<Long> task = new FutureTask<>(query);
        runOnPlayerThread(task);
        try {
            return task.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            // When interrupted, the flag is restored and 0 is returned in place of a position or
            // duration.
            return 0L;
        } catch (ExecutionException e) {
            // An exception thrown by the query inside the player surfaces as an unchecked
            // IllegalStateException carrying the original cause.
            throw new IllegalStateException(e.getCause());
        }
    }

    public void addListener(Listener listener) {
        // addIfAbsent keeps a listener registered twice from getting each event twice.
        mListeners.addIfAbsent(listener);
    }

    public void removeListener(Listener listener) {
        mListeners.remove(listener);
    }

    public void prepare() {
        runOnPlayerThread(mPlayer::prepare);
    }

    public void setSurface(final Surface surface) {
        runOnPlayerThread(() -> mPlayer.setVideoSurface(surface));
    }

    /**
     * Detaches the surface; returns once it is detached when called on the player's thread.
     */
    public void blockingClearSurface() {
        runOnPlayerThread(mPlayer::clearVideoSurface);
    }

    public void start() {
        runOnPlayerThread(() -> mPlayer.setPlayWhenReady(true));
    }

    /**
     * Pauses at the current position.
     */
    public void stop() {
        runOnPlayerThread(() -> mPlayer.setPlayWhenReady(false));
    }

    public void seekTo(final long positionMs) {
        runOnPlayerThread(() -> mPlayer.seekTo(positionMs));
    }

    public long getCurrentPosition() {
        return getOnPlayerThread(mPlayer::getCurrentPosition);
    }

    public long getDuration() {
        return getOnPlayerThread(mPlayer::getDuration);
    }

    public void release() {
        runOnPlayerThread(mPlayer::release);
    }
}
