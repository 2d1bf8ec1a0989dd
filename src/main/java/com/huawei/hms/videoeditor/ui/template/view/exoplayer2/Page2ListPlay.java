/*
 * Wraps one ExoPlayer with a PlayerView and a PlayerControlView inflated from layouts, both bound
 * to that same player. A custom play/pause image in the control view toggles playback and reports
 * the new state to an optional listener. The isPlaying flag and the icon are kept in step by
 * onPlayClick, pause and showPlayOrPause, while play drives only the player. switchPlayerView
 * hands video output between the owned view and an outside one, and release stops and frees the
 * player and drops the views and listener.
 */
package com.huawei.hms.videoeditor.ui.template.view.exoplayer2;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.apk.support.TopBarShareAction;
import com.huawei.hms.videoeditor.common.utils.ResUtils;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.ui.R;

public class Page2ListPlay {
    private final static String TAG = "Page2ListPlay";
    public SimpleExoPlayer exoPlayer;
    public String playUrl;
    /**
     * Starts true but the constructor resets it to false through showPlayOrPause, so a new
     * instance shows the play icon.
     */
    public boolean isPlaying = true;
    public PlayerView playerView;
    public PlayerControlView controlView;
    private final ImageView imgChangeScreen;
    private final ImageView imgPlay;
    private final DefaultTimeBar defaultTimeBar;
    private final ConstraintLayout controlLayout;
    /**
     * Mirrors isPlaying inside onPlayClick and is the value sent to the style listener; pause and
     * showPlayOrPause leave it unchanged.
     */
    private boolean isLayout = true;
    private OnStylePlayListener stylePlayListener;
    /**
     * 接口回调
     */
    public interface OnStylePlayListener {
        void onStylePlay(boolean isPlay);
    }

    public Page2ListPlay() {
        final Context context = HVEEditorLibraryApplication.getContext();

        final SimpleExoPlayer.Builder builder = new SimpleExoPlayer.Builder(context, new DefaultRenderersFactory(context));
        final DefaultTrackSelector trackSelector = new DefaultTrackSelector(context);

        builder.setTrackSelector(trackSelector);
        exoPlayer = builder.build();

        // Inflated with a null root, so the layout root's own layout params are dropped; that is
        // why controlLayout gets explicit params below.
        playerView = (PlayerView) LayoutInflater.from(context).inflate(R.layout.layout_exo_player_view, null, false);
        controlView = (PlayerControlView) LayoutInflater.from(context).inflate(R.layout.layout_exo_player_controller_view, null, false);
        controlLayout = controlView.findViewById(R.id.linearLayout2);
        defaultTimeBar = controlView.findViewById(R.id.exo_progress);

        defaultTimeBar.setBufferedColor(ResUtils.getResources().getColor(R.color.pick_line_color));
        defaultTimeBar.setPlayedColor(ResUtils.getResources().getColor(R.color.color_text_focus));
        refreshRtl();
        imgChangeScreen = controlView.findViewById(R.id.exo_fullscreen_button);
        // -1 is MATCH_PARENT, so the control bar spans the full width at a fixed 60 dp height,
        // pinned to the bottom.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, SizeUtils.dp2Px(context, 60));
        layoutParams.gravity = Gravity.BOTTOM;
        controlLayout.setLayoutParams(layoutParams);
        // Player and control view share one player, so the time bar tracks the same playback the
        // view renders.
        playerView.setPlayer(exoPlayer);
        controlView.setPlayer(exoPlayer);
        imgPlay = controlView.findViewById(R.id.img_player);
        showPlayOrPause(false);
        imgPlay.setOnClickListener(new TopBarShareAction(this, 6));
    }

    /**
     * Toggles state in this order: icon, flag, listener, then player. The listener is told even
     * when exoPlayer is already null after release, which only skips the final setPlayWhenReady.
     */
    private void onPlayClick(View v) {
        if (isPlaying) {
            imgPlay.setImageResource(R.drawable.ic_play_video);
            isPlaying = false;
            isLayout = false;
        } else {
            isPlaying = true;
            imgPlay.setImageResource(R.drawable.edit_pause);
            isLayout = true;
        }
        if (stylePlayListener != null) {
            stylePlayListener.onStylePlay(isLayout);
        }
        if (exoPlayer == null) {
            return;
        }
        exoPlayer.setPlayWhenReady(isPlaying);
    }

    /**
     * Flips the time bar horizontally with scaleX -1 under right-to-left layouts, so progress
     * grows from the right.
     */
    private void refreshRtl() {
        if (defaultTimeBar == null) {
            return;
        }
        if (ScreenBuilderUtil.isRTL()) {
            defaultTimeBar.setScaleX(-1);
        } else {
            defaultTimeBar.setScaleX(1f);
        }
    }

    /**
     * Acts only when isPlaying is true, so repeated calls are harmless; it does not notify the
     * style listener.
     */
    public void pause() {
        if (isPlaying) {
            imgPlay.setImageResource(R.drawable.ic_play_video);
            isPlaying = false;
            if (exoPlayer != null) {
                exoPlayer.setPlayWhenReady(false);
            }
        }
    }

    /**
     * Changes only the player; isPlaying and the icon must be updated separately with
     * showPlayOrPause.
     */
    public void play() {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(true);
        }
    }

    /**
     * Each field is nulled after use, so a second call does nothing; the image and time bar fields
     * stay set.
     */
    public void release() {
        if (exoPlayer != null) {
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
        if (stylePlayListener != null) {
            stylePlayListener = null;
        }
    }

    public void setEnablePlay(boolean enable) {
        imgPlay.setEnabled(enable);
        defaultTimeBar.setEnabled(enable);
        imgChangeScreen.setEnabled(enable);
    }

    public void showPlayOrPause(boolean isPlaying) {
        this.isPlaying = isPlaying;
        if (imgPlay == null) {
            return;
        }
        imgPlay.setImageResource(isPlaying ? R.drawable.edit_pause : R.drawable.ic_play_video);
    }

    /**
     * With detachFromManager true the player moves from the owned view to newPlayerView; with
     * false it moves back, and newPlayerView is cleared.
     */
    public void switchPlayerView(PlayerView newPlayerView, boolean detachFromManager) {

        playerView.setPlayer(detachFromManager ? null : exoPlayer);
        newPlayerView.setPlayer(detachFromManager ? exoPlayer : null);


    }

    /**
     * Static entry point that forwards a click to the private onPlayClick of the given instance.
     */
    public static void onImgPlayClick(Page2ListPlay mPage2ListPlay, View v) {
        mPage2ListPlay.onPlayClick(v);
    }

    public void setPlayListener(OnStylePlayListener stylePlayListener) {
        this.stylePlayListener = stylePlayListener;
    }

    /**
     * Uses INVISIBLE rather than GONE, so the hidden bar still takes up its space.
     */
    public void showControlView(boolean show) {
        this.controlLayout.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }
}
