package com.huawei.videolib.video;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.transition.r;
import android.view.Surface;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.af;
import com.google.android.exoplayer2.d;
import com.google.android.exoplayer2.decoder.e;
import com.google.android.exoplayer2.extractor.k;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.u;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.b;
import com.google.android.exoplayer2.trackselection.l;
import com.google.android.exoplayer2.upstream.o;
import com.google.android.exoplayer2.upstream.s;
import com.google.android.exoplayer2.util.ah;
import com.google.android.exoplayer2.video.j;
import com.google.android.exoplayer2.x;
import com.huawei.videolib.log.Logger;

/**
 * Each instance tags its seek-complete message with mSurfaceIndex in arg1.
 */
public class ExoPlayerAdpator implements j, IVideoPlayer {
    static final Logger LOG = new Logger("ExoPlayerAdpator");
    af player;
    Handler mHandler;
    /**
     * Serves both as the start position read in setDataPath and as the latest target deferred
     * while a seek is in flight.
     */
    int mSeekTime = 0;
    int mSurfaceIndex = 0;
    /**
     * The two flags serialize seeks: at most one is in flight, and only the newest deferred target
     * is kept.
     */
    boolean pendingSeek = false;
    boolean mIsSeeking = false;
    private Context mContext;
    private int mMusicState = 0;
    private float mPlaySpeed;
    private Surface mSurface;

    /**
     * @param context      上下文
     * @param mHandler     UI线程handler ,用于回调
     * @param surfaceIndex 用于区分surfaceIndex
     */
    public ExoPlayerAdpator(@NonNull Context context, Handler mHandler, int surfaceIndex) {
        // Keeps only the application context, so the adaptor never holds the caller's Activity.
        this.mContext = context.getApplicationContext();
        this.mHandler = mHandler;
        this.mSurfaceIndex = surfaceIndex;
    }

    // some lifecycle callbacks of video surface
    @Override
    public void clean() {
        // Clearing the handler means no seek-complete message is posted afterwards. A new
        // setDataPath is needed before pause, resume, start or getCurrentPosition, which use
        // player without a null check.
        if (player != null) {
            player.a();
            player.d();
            player = null;
            mHandler = null;
        }

    }

    @Override
    public int getCurrentPosition() {
        return (int) player.g();
    }

    @Override
    public void onDroppedFrames(int count, long elapsedMs) {

    }

    @Override
    public void onRenderedFirstFrame(Surface surface) {

    }

    @Override
    public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {

    }

    @Override
    public void onVideoDisabled(e counters) {

    }

    @Override
    public void onVideoEnabled(e counters) {

    }


    @Override
    public void onVideoInputFormatChanged(Format format) {

    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

    }

    @Override
    public void pause() {
        player.b(false);
    }

    @Override
    public void prepare() {

    }

    @Override
    public void reset() {

    }

    @Override
    public void resume() {
        player.b(true);
    }

    // 视频seekTo，发起seek指令，忙时进行pending
    @Override
    public void seekTo(int time) {
        if (player == null) {
            LOG.i("seekTo player is dead");
            return;
        }
        player.b(false);
        LOG.e("player.getPlaybackState() is " + player.b() + " mSeekTime is " + time + "mIsSeeking is" + mIsSeeking);
        // While busy, only the time is saved, and earlier deferred targets are overwritten. The
        // saved time is issued from onSeekProcessed.
        if (mIsSeeking) {
            pendingSeek = true;
            mSeekTime = time;
        } else {
            player.a(time);
        }
        // Set in both branches, so the flag stays true until onSeekProcessed runs with nothing
        // deferred.
        mIsSeeking = true;

    }

    @Override
    public void setDataPath(String path) {
        // Surface, play speed, music state and seek time are read only here. They take effect only
        // if set before this call.
        Uri uri = Uri.parse(path);
        o bandwidthMeter = new o();
        b videoTrackSelectionFactory =
                new b(bandwidthMeter);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

        player = d.a(mContext, trackSelector);

        // Prepare the player with the source.
        s dataSourceFactory = new s(mContext,
                ah.a(mContext, "exoplayer2example"), bandwidthMeter);
        k extractorsFactory = new k();
        u videoSource = new u(uri, dataSourceFactory, extractorsFactory, null,
                null);
        player.a(mSurface);
        player.a(videoSource);

        x playParams = new x(mPlaySpeed, mPlaySpeed); // 设置视频播放器的默认播放速度
        player.a(playParams);
        player.a(mSeekTime);
        // 设置静音
        if ((mMusicState & 0x02) == 0x02) {
            // Only bit 0x02 of mMusicState is read: set gives 1.0f, clear gives 0.0f.
            player.a(1.0f);
        } else {
            player.a(0.0f);
        }
        //设置listener 监听器
        player.a(new android.support.v4.content.e() {
            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlaybackParametersChanged(x playbackParameters) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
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
            public void onSeekProcessed() {
                LOG.e("seek complete");
                // The completion message is sent only when no newer target was deferred. Otherwise
                // the deferred target is issued and mIsSeeking stays true.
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
                    pendingSeek = false;
                    player.a(mSeekTime);
                }

            }

            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onTimelineChanged(com.google.android.exoplayer2.ah timeline, Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, l trackSelections) {
                LOG.e("Listener-onTracksChanged... ");

            }

        });
        player.b(false);
        player.a(this);
        player.a(new r[]{
        });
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
        mSeekTime = time;

    }

    //保存用于渲染的surface
    @Override
    public void setSurface(Surface surface) {
        this.mSurface = surface;
    }

    @Override
    public void start() {
        player.b(true);
    }

    @Override
    public void stop() {
        if (player == null) {
            LOG.i(" stop player is dead");
            return;
        }
        player.a();
    }
}
