/*
 * Adapts an ExoPlayer to the IVideoPlayer interface for one video surface and reports finished
 * seeks to a Handler, tagged with that surface's index. The surface, play speed, start position
 * and music state are stored by their setters, and setDataPath reads them when it builds, prepares
 * and configures the player, so they must be set before it runs. Seeks are serialised: while one
 * is running, later requests overwrite a single pending target, and the listener issues that
 * target once the current seek finishes, posting to the Handler only when nothing else is waiting.
 * clean stops and releases the player and drops the Handler.
 */
package com.huawei.videolib.video;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.Surface;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.huawei.videolib.log.Logger;

public class ExoPlayerAdpator implements VideoRendererEventListener, IVideoPlayer {
    static final Logger LOG = new Logger("ExoPlayerAdpator");
    /**
     * Built by setDataPath; null before that and after clean.
     */
    ExoPlayer player;
    Handler mHandler;
    /**
     * Start position applied by setDataPath, and also the pending target while a seek is running.
     */
    int mSeekTime = 0;
    /**
     * Sent as arg1 in seek-complete messages so the Handler can tell which surface finished.
     */
    int mSurfaceIndex = 0;
    /**
     * True when a request arrived during a running seek and still has to be issued.
     */
    boolean pendingSeek = false;
    /**
     * True from a seekTo call until the listener sees a seek finish with nothing pending.
     */
    boolean mIsSeeking = false;
    private Context mContext;
    /**
     * Bit 0x02 set means sound on; otherwise setDataPath mutes the player.
     */
    private int mMusicState = 0;
    /**
     * Read only by setDataPath, which passes it as both speed and pitch, so setPlaySpeed has no
     * effect on a player already built.
     */
    private float mPlaySpeed;
    private Surface mSurface;

    /**
     * @param context      上下文
     * @param handler     UI线程handler ,用于回调
     * @param surfaceIndex 用于区分surfaceIndex
     */
    public ExoPlayerAdpator(@NonNull Context context, Handler handler, int surfaceIndex) {
        // Keeping the application context avoids holding a shorter-lived context such as an
        // activity.
        this.mContext = context.getApplicationContext();
        this.mHandler = handler;
        this.mSurfaceIndex = surfaceIndex;
    }

    // some lifecycle callbacks of video surface
    @Override
    public void clean() {
        // Stops before releasing, then nulls the Handler so no seek message is posted after
        // cleanup; a second call does nothing.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
            mHandler = null;
        }

    }

    @Override
    public int getCurrentPosition() {
        return (int) player.getCurrentPosition();
    }

    @Override
    public void onDroppedFrames(int count, long elapsedMs) {

    }

    public void onRenderedFirstFrame(Surface surface) {

    }

    @Override
    public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {

    }

    @Override
    public void onVideoDisabled(DecoderCounters counters) {

    }

    @Override
    public void onVideoEnabled(DecoderCounters counters) {

    }


    @Override
    public void onVideoInputFormatChanged(Format format) {

    }

    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

    }

    @Override
    public void pause() {
        player.setPlayWhenReady(false);
    }

    @Override
    public void prepare() {

    }

    @Override
    public void reset() {

    }

    @Override
    public void resume() {
        player.setPlayWhenReady(true);
    }

    // 视频seekTo，发起seek指令，忙时进行pending
    @Override
    public void seekTo(int time) {
        if (player == null) {
            LOG.i("seekTo player is dead");
            return;
        }
        // Every seek pauses playback; start or resume must be called to play again.
        player.setPlayWhenReady(false);
        LOG.e("player.getPlaybackState() is " + player.getPlaybackState() + " mSeekTime is " + time + "mIsSeeking is" + mIsSeeking);
        // A request during a running seek only replaces the pending target. For example, calls for
        // 1000, 2000 and 3000 in quick succession seek to 1000 and then 3000, and 2000 is never
        // issued.
        if (mIsSeeking) {
            pendingSeek = true;
            mSeekTime = time;
        } else {
            player.seekTo(time);
        }
        // Set on both paths so the callback for the finishing seek knows a seek was in progress.
        mIsSeeking = true;

    }

    @Override
    public void setDataPath(String path) {
        Uri uri = Uri.parse(path);
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(mContext).build();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(mContext, videoTrackSelectionFactory);

        player = new ExoPlayer.Builder(mContext).setTrackSelector(trackSelector).setBandwidthMeter(bandwidthMeter)
                .build();

        // Prepare the player with the source.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(mContext,
                Util.getUserAgent(mContext, "exoplayer2example"), bandwidthMeter);
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                .createMediaSource(MediaItem.fromUri(uri));
        // Applies the surface stored by setSurface; the speed, start position and volume set by
        // the other setters are applied below.
        player.setVideoSurface(mSurface);
        player.setMediaSource(videoSource);
        player.prepare();

        PlaybackParameters playParams = new PlaybackParameters(mPlaySpeed, mPlaySpeed); // 设置视频播放器的默认播放速度
        player.setPlaybackParameters(playParams);
        // This initial seek goes straight to the player, so mIsSeeking is not set for it.
        player.seekTo(mSeekTime);
        // 设置静音
        if ((mMusicState & 0x02) == 0x02) {
            // For example, a music state of 3 has bit 0x02 set and plays at full volume, while 1
            // mutes the video.
            player.setVolume(1.0f);
        } else {
            player.setVolume(0.0f);
        }
        //设置listener 监听器
        player.addListener(new Player.Listener() {
            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onPlayerError(PlaybackException error) {
                LOG.e("Listener-onPlayerError...");
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                LOG.e("Listener-onPlayerStateChanged..." + playbackState + "playWhenReady is" + playWhenReady);

            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition,
                    int reason) {
                // Only discontinuities caused by a seek count as seek completion; other position
                // jumps are ignored.
                if (reason == Player.DISCONTINUITY_REASON_SEEK) {
                    onSeekProcessed();
                }
            }

            public void onSeekProcessed() {
                LOG.e("seek complete");
                // With nothing pending, the Handler gets message what 4 with arg1 set to this
                // surface's index, and both flags are cleared for the next seek.
                if (!pendingSeek) {
                    if (mHandler != null) {
                        // what = 4: 视频 seek 完成的回调事件
                        Message msg = Message.obtain();
                        msg.what = 4;
                        msg.arg1 = mSurfaceIndex;
                        LOG.e("surface index is " + String.valueOf(mSurfaceIndex));
                        mHandler.sendMessage(msg);
                    }
                    pendingSeek = false;
                    mIsSeeking = false;
                } else {
                    // Otherwise the newest pending target is issued, and mIsSeeking stays true so
                    // further requests keep queueing until that seek finishes too.
                    pendingSeek = false;
                    player.seekTo(mSeekTime);
                }

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onTimelineChanged(Timeline timeline, int reason) {

            }

            @Override
            public void onTracksChanged(Tracks tracks) {
                LOG.e("Listener-onTracksChanged... ");

            }

        });
        // Setup leaves the player paused; start or resume begins playback.
        player.setPlayWhenReady(false);
    }

    @Override
    public void setMusicState(int musicState) {
        this.mMusicState = musicState;
    }


    @Override
    public void setPlaySpeed(float playSpeed) {
        this.mPlaySpeed = playSpeed;
    }

    @Override
    public void setSeekTime(int time) {
        // Only affects the next setDataPath and the pending-seek target; it does not move an
        // existing player.
        mSeekTime = time;

    }

    //保存用于渲染的surface
    @Override
    public void setSurface(Surface surface) {
        this.mSurface = surface;
    }

    @Override
    public void start() {
        player.setPlayWhenReady(true);
    }

    @Override
    public void stop() {
        if (player == null) {
            LOG.i(" stop player is dead");
            return;
        }
        player.stop();
    }
}
