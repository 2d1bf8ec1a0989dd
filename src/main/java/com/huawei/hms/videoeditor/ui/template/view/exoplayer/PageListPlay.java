/*
 * Builds one ExoPlayer with an inflated PlayerView and PlayerControlView bound to it, and wires a
 * custom play/pause button and a time bar inside the control view. The isPlaying flag tracks the
 * button icon and drives setPlayWhenReady. The click handler toggles the flag and reports the new
 * state to an optional OnStylePlayListener, while pause and showPlayOrPause set it from outside.
 * switchPlayerView moves the player between the built-in view and one the caller supplies. release
 * nulls the player and both views, so any call that uses playerView must come before it.
 */
package com.huawei.hms.videoeditor.ui.template.view.exoplayer;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.common.utils.ResUtils;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.videoeditor.ha.clickinterceptor.AutoTrackClick;

public class PageListPlay {
    private static final String TAG = "PageListPlay";

    /**
     * 实际播放对象
     */
    public SimpleExoPlayer exoPlayer;

    /**
     * 控制view
     */
    public PlayerControlView controlView;

    /**
     * 视图界面
     */
    public PlayerView playerView;

    /**
     * 播放地址
     */
    public String playUrl;

    /**
     * Starts true, but the constructor calls showPlayOrPause(false), so after construction it is
     * false and the button shows the play icon.
     */
    public boolean isPlaying = true;

    /**
     * Changed only by the click handler, where it is set to the same value as isPlaying. It is the
     * value passed to onStylePlay, and pause and showPlayOrPause leave it alone, so it can differ
     * from isPlaying.
     */
    private boolean isLayout = true;


    private ConstraintLayout mControlLayout;

    private ImageView imgPlay;

    private ImageView imgChangeScreen;

    private DefaultTimeBar defaultTimeBar;

    private OnStylePlayListener stylePlayListener;

    public PageListPlay() {
        Context context = HVEEditorLibraryApplication.getContext();
        SimpleExoPlayer.Builder mBuilder = new SimpleExoPlayer.Builder(context, new DefaultRenderersFactory(context));
        mBuilder.setTrackSelector(new DefaultTrackSelector(context));
        exoPlayer = mBuilder.build();
        exoPlayer.addListener(new PlayListener());
        // Both views are inflated with no parent and are not attached, so the caller must add
        // playerView and controlView to a view hierarchy.
        playerView = (PlayerView) LayoutInflater.from(context).inflate(R.layout.layout_exo_player_view, null, false);
        controlView = (PlayerControlView) LayoutInflater.from(context).inflate(R.layout.layout_exo_player_controller_view, null, false);


        defaultTimeBar = controlView.findViewById(R.id.exo_progress);
        defaultTimeBar.setBufferedColor(ResUtils.getResources().getColor(R.color.pick_line_color));
        defaultTimeBar.setPlayedColor(ResUtils.getResources().getColor(R.color.color_text_focus));
        // refreshRtl returns early on a null time bar, so it has to run after the findViewById
        // above.
        refreshRtl();

        mControlLayout = controlView.findViewById(R.id.linearLayout2);
        imgChangeScreen = controlView.findViewById(R.id.exo_fullscreen_button);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            SizeUtils.dp2Px(context, 60));
        // The 60 dp control bar sits at the bottom of its parent.
        params.gravity = Gravity.BOTTOM;
        mControlLayout.setLayoutParams(params);
        // Binding the same player to both views lets the control view drive the playback that
        // playerView shows.
        playerView.setPlayer(exoPlayer);
        controlView.setPlayer(exoPlayer);

        // 控制播放
        imgPlay = controlView.findViewById(R.id.img_player);
        // imgPlay has to be assigned first; otherwise showPlayOrPause would set only the flag and
        // return before changing the icon.
        showPlayOrPause(false);
        imgPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle example: while playing, a tap shows the play icon, sets both flags to
                // false, calls onStylePlay(false), and then calls setPlayWhenReady(false).
                if (isPlaying){
                    imgPlay.setImageResource(R.drawable.ic_play_video);
                    isPlaying = false;
                    isLayout = false;
                }else {
                    isPlaying = true;
                    imgPlay.setImageResource(R.drawable.edit_pause);
                    isLayout = true;
                }
                if (stylePlayListener != null){
                    stylePlayListener.onStylePlay(isLayout);
                }
                // After release, exoPlayer is null, so the icon and flags still toggle and the
                // click is still reported, but playback is not touched.
                if (exoPlayer == null) {
                    AutoTrackClick.onViewClick(v);
                    return;
                }
                exoPlayer.setPlayWhenReady(isPlaying);
                AutoTrackClick.onViewClick(v);
            }
        });
    }

    /**
     * RTL(从右向左的方向)
     */
    private void refreshRtl() {
        if (defaultTimeBar == null) {
            return;
        }
        if (ScreenBuilderUtil.isRTL()) {
            // A horizontal scale of -1 mirrors the bar, so progress fills from right to left.
            defaultTimeBar.setScaleX(-1);
        } else {
            defaultTimeBar.setScaleX(1);
        }
    }

    /**
     * 暂停视频
     */
    public void pause() {
        // Acts only when the flag says playing; if playback was started through play(), which does
        // not set the flag, this call does nothing.
        if (isPlaying) {
            imgPlay.setImageResource(R.drawable.ic_play_video);
            isPlaying = false;
            if (exoPlayer != null) {
                exoPlayer.setPlayWhenReady(false);
            }
        }
    }

    /**
     * 播放视频
     */
    public void play() {
        // Leaves isPlaying and the icon unchanged, so callers pair it with showPlayOrPause(true)
        // to keep the button in step with playback.
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(true);
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        if (exoPlayer != null) {
            // Playback is halted and the player released before the reference is cleared, and the
            // null checks elsewhere then skip the player.
            exoPlayer.setPlayWhenReady(false);
            exoPlayer.stop();
            exoPlayer.release();
            exoPlayer = null;
        }
        if (playerView != null) {
            playerView.setPlayer(null);
            playerView = null;
        }

        if (controlView != null) {
            controlView.setPlayer(null);
            controlView = null;
        }

        if (stylePlayListener != null){
          stylePlayListener = null;
        }
    }

    public void setEnablePlay(boolean isEable){
        // None of these views is null-checked; all three are found in the constructor, and release
        // does not clear them.
        imgPlay.setEnabled(isEable);
        defaultTimeBar.setEnabled(isEable);
        imgChangeScreen.setEnabled(isEable);
    }

    public void showPlayOrPause(boolean isStart){
        // The flag is set even when imgPlay is still null, so the state is kept before the button
        // exists.
        isPlaying = isStart;
        if (imgPlay == null){
            return;
        }
        if (isStart){
            imgPlay.setImageResource(R.drawable.edit_pause);
            return;
        }
        imgPlay.setImageResource(R.drawable.ic_play_video);
    }

    /**
     * 播放器事件监听
     */
    public static class PlayListener implements Player.Listener {

        /**
         * Only loading, playing, timeline and error events are logged; the other callbacks have
         * empty bodies.
         */
        @Override
        public void onIsLoadingChanged(boolean isLoading) {
            com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2.logBoolean("onIsLoadingChanged: ", isLoading, TAG);
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2.logBoolean("onIsPlayingChanged: ", isPlaying, TAG);
        }

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
            LogMessageBuilder2.logInt("onTimelineChanged: ", reason, TAG);
        }

        @Override
        public void onPositionDiscontinuity(int reason) {

        }

        @Override
        public void onPlaybackStateChanged(int playbackState) {

        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

        }

        public void onTracksChanged(TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {

        }

        @Override
        public void onPlayerError(com.google.android.exoplayer2.PlaybackException error) {
            SmartLog.e(TAG, "onPlayerError: " + error.getMessage());
        }
    }

    public void switchPlayerView(PlayerView playerView,boolean isTimeLayout){
        // When isTimeLayout is true, the player moves to the given view and leaves
        // this.playerView; when it is false, the player returns to this.playerView and the given
        // view is detached.
        this.playerView.setPlayer(isTimeLayout ? null : exoPlayer);
        playerView.setPlayer(isTimeLayout ? exoPlayer : null);
    }

    public void setPlayListener(OnStylePlayListener listener){
        this.stylePlayListener = listener;
    }

    public void showControlView(boolean isShow) {
        // INVISIBLE rather than GONE keeps the 60 dp bar's space in the layout while it is hidden.
        mControlLayout.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    //样式播放监听
   public interface OnStylePlayListener {
        /**
         * Receives isLayout from the click handler: true after a tap that starts playback, false
         * after one that pauses it.
         */
        void onStylePlay(boolean isPlay);
    }
}
