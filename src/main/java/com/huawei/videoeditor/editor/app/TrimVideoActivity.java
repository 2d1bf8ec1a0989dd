/*
 * Runs a full-screen video trim screen. It plays the video given in the launch intent on a
 * SurfaceView and lets the user drag crop handles on a thumbnail strip, then returns the chosen
 * range to the caller. One Handler drives three delayed message loops: hiding the play/pause
 * button, clearing the black surface background, and refreshing the progress pointer. The nested
 * VideoCropListener turns thumbnail-strip gestures into player seeks and crop-time updates. It
 * writes the activity's package-private fields directly. The playback position is saved in onPause
 * and onSaveInstanceState, then restored by seeking in onResume and surfaceCreated.
 */
package com.huawei.videoeditor.editor.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.huawei.mmedit.MMEdit;
import com.huawei.videoeditor.R;
import com.huawei.videoeditor.editor.data.EditorPlayerAdapter;
import com.huawei.videoeditor.editor.ui.CropListener;
import com.huawei.videoeditor.editor.ui.widget.EditorVideoThumbnailView;
import com.huawei.videoeditor.radar.ReportToBigData;
import com.huawei.videoeditor.utils.Constant;
import com.huawei.videoeditor.utils.LayoutHelper;
import com.huawei.videoeditor.utils.NavigationBarHandler;
import com.huawei.videoeditor.utils.PermissionManager;
import com.huawei.videoeditor.utils.ScreenUtils;
import com.huawei.videoeditor.utils.Utils;
import com.huawei.videolib.media.VideoFileInfo;

/**
 * Acts as the listener for surface lifecycle, clicks, player events and navigation-bar changes.
 * Every callback runs on the thread that owns mHandler's looper.
 */
public class TrimVideoActivity extends Activity
    implements SurfaceHolder.Callback, View.OnClickListener, EditorPlayerAdapter.Listener, NavigationBarHandler.Listener {
    /**
     * Delays in milliseconds: when the visible play/pause button auto-hides, when the black
     * surface background is removed after surface creation or after resume, and the progress
     * refresh period.
     */
    private static final int DELAY_TIME_HIDDEN = 2000;
    private static final int DELAY_TIME_REMOVE_BACKGROUND = 200;
    private static final int DELAY_TIME_REMOVE_BACKGROUND_LONG = 500;
    private static final int DELAY_TIME_UPDATE_PROGRESS = 300;
    private static final int INIT_SEEK_TO_POS = 0;
    /**
     * Message codes for mHandler. They only need to be distinct, so each kind of pending message
     * can be cancelled on its own with removeMessages.
     */
    private static final int MSG_HIDDEN_PLAY_PAUSE_VIEW = 1000;
    private static final int MSG_REMOVE_BACKGROUND_COLOR = 1001;
    private static final int MSG_UPDATE_VIDEO_PROGRESS = 1002;
    private static final int POWER = 2;
    private LinearLayout mBottomLayout;
    private ImageView mCancelButton;
    TextView mCropTimeView;
    EditorPlayerAdapter mEditorPlayer;
    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructs
     * the activity. Its handleMessage passes each message code to the matching handleMsg method.
     */
    Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_HIDDEN_PLAY_PAUSE_VIEW) {
                handleMsgHiddenPlayPauseView();
            } else if (msg.what == MSG_REMOVE_BACKGROUND_COLOR) {
                handleMsgRemoveBackgroundColor();
            } else if (msg.what == MSG_UPDATE_VIDEO_PROGRESS) {
                handleMsgUpdateVideoProgress();
            }
        }
    };
    /**
     * Set by onConfigurationChanged only on the first configuration change after onCreate, and
     * cleared when a crop drag starts.
     */
    boolean mIsFirstHorizontal;
    private boolean mIsInitView;
    private boolean mIsSupportDelete;
    private ImageView mOkButton;
    private ImageView mPlayPauseView;
    /**
     * While true, setProgress and the progress loop skip updates, so the pointer the user is
     * dragging is not overwritten by the player position.
     */
    boolean mDragging = false;
    private boolean mIsShowing = false;
    private MMEdit mMMEdit = new MMEdit();
    private CropListener mCropListener = new VideoCropListener(this);
    private long mVideoPosition = 0;
    private SurfaceView mSurfaceView;
    private String mVideoFilePath;
    private AspectRatioFrameLayout mVideoFrame;
    private boolean isVoiceOn = false;
    /**
     * Crop range read from the intent and later rewritten from the thumbnail view whenever a crop
     * handle is dragged.
     */
    int mVideoStartTime;
    int mVideoEndTime;

    EditorVideoThumbnailView mVideoThumbnailView;

    /**
     * Posts to the thumbnail view so the adjustment runs after layout. In landscape it reads that
     * view's height, which would still be 0 before the first layout pass.
     */
    private void actionButtonAndThumbnailParamAdjust() {
        this.mVideoThumbnailView.post(this::actionButtonParamAdjust);
    }

    /**
     * Portrait uses a fixed dimension for the button height. Landscape matches the thumbnail
     * strip's height so the buttons line up beside it.
     */
    private void actionButtonParamAdjust() {
        int bottomButtonHeight;
        if (LayoutHelper.isPort()) {
            bottomButtonHeight = LayoutHelper.getDimensPixelSize(R.dimen.trim_bottom_button_height);
        } else {
            bottomButtonHeight = this.mVideoThumbnailView.getHeight();
        }
        boolean isPort = LayoutHelper.isPort();
        cancelButtonParamAdjust(bottomButtonHeight, isPort);
        okButtonParamAdjust(bottomButtonHeight, isPort);
    }

    /**
     * Does nothing unless the button sits in a RelativeLayout. Conflicting rules are removed first
     * so the rules for the other orientation do not stay in effect together with the new ones.
     */
    private void cancelButtonParamAdjust(int bottomButtonHeight, boolean isPort) {
        RelativeLayout.LayoutParams layoutParams;
        if (this.mCancelButton != null && (this.mCancelButton.getLayoutParams() instanceof RelativeLayout.LayoutParams)
            && (layoutParams = (RelativeLayout.LayoutParams) this.mCancelButton.getLayoutParams()) != null) {
            layoutParams.height = bottomButtonHeight;
            if (isPort) {
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.removeRule(RelativeLayout.START_OF);
                layoutParams.addRule(RelativeLayout.BELOW, R.id.trim_buttons_top);
            } else {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.removeRule(RelativeLayout.BELOW);
            }
            this.mCancelButton.setLayoutParams(layoutParams);
        }
    }

    /**
     * On an unsupported file, shows a dialog whose button releases resources and closes the
     * screen. The caller then skips creating a player.
     */
    private boolean checkVideoFormatSupport() {
        if (this.mMMEdit.isSupportFormat(this.mVideoFilePath)) {
            return true;
        }
        showErrorDialog(R.string.trim_video_not_supported);
        return false;
    }

    final void handleMsgHiddenPlayPauseView() {
        if (this.mPlayPauseView != null) {
            // INVISIBLE, so the button keeps its layout space.
            this.mPlayPauseView.setVisibility(View.INVISIBLE);
            this.mIsShowing = false;
        }
    }

    final void handleMsgRemoveBackgroundColor() {
        if (this.mSurfaceView != null) {
            this.mSurfaceView.setBackground(null);
        }
    }

    /**
     * Progress loop: each tick reschedules itself every 300 ms, but only while playing and not
     * dragging. pauseVideo and the drag callbacks stop it by removing MSG_UPDATE_VIDEO_PROGRESS.
     */
    final void handleMsgUpdateVideoProgress() {
        setProgress();
        if (!this.mDragging && this.mEditorPlayer.getPlayState() == EditorPlayerAdapter.STATE.PLAYING) {
            this.mHandler.sendEmptyMessageDelayed(MSG_UPDATE_VIDEO_PROGRESS, DELAY_TIME_UPDATE_PROGRESS);
        }
    }

    /**
     * Stops the player, forces the button to stay visible, and ends the progress loop. Because the
     * player is no longer playing, showHideButton schedules no auto-hide.
     */
    final void pauseVideo() {
        if (this.mEditorPlayer != null) {
            this.mEditorPlayer.stop();
            updatePlayPauseView();
            showHideButton(true);
            this.mHandler.removeMessages(MSG_UPDATE_VIDEO_PROGRESS);
        }
    }

    /**
     * The surface is passed in here, and surfaceCreated also sets it once a surface exists. The
     * player therefore gets a target whether or not the surface is ready yet.
     */
    private void initEditorPlayer() {
        if (checkVideoFormatSupport()) {
            this.mEditorPlayer = new EditorPlayerAdapter(getApplicationContext(), this.mVideoFilePath);
            this.mEditorPlayer.setListener(this);
            this.mEditorPlayer.preparePlayer(this.mSurfaceView);
        }
    }

    /**
     * Looks up and wires all views from the current layout. It is called again after each
     * configuration change because setContentView inflates fresh views.
     */
    private void initView() {
        getActionBar().setTitle((CharSequence) null);
        this.mVideoFrame = (AspectRatioFrameLayout) findViewById(R.id.trim_video_frame);
        this.mVideoFrame.setOnClickListener(this);
        this.mPlayPauseView = (ImageView) findViewById(R.id.trim_play_pause);
        this.mPlayPauseView.setOnClickListener(this);
        this.mCancelButton = (ImageView) findViewById(R.id.trim_cancel);
        this.mCancelButton.setOnClickListener(this);
        this.mOkButton = (ImageView) findViewById(R.id.trim_ok);
        this.mOkButton.setOnClickListener(this);
        this.mSurfaceView = (SurfaceView) findViewById(R.id.trim_surface_view);
        this.mSurfaceView.getHolder().addCallback(this);
        this.mBottomLayout = (LinearLayout) findViewById(R.id.trim_bottom_layout);
        this.mVideoThumbnailView = (EditorVideoThumbnailView) findViewById(R.id.trim_video_thumbnail_view);
        this.mCropTimeView = (TextView) findViewById(R.id.trim_crop_time);
        this.mCropTimeView.setVisibility(View.VISIBLE);
        VideoFileInfo videoFileInfo = new VideoFileInfo(this.mVideoFilePath);
        int startTime = this.mVideoStartTime;
        int endTime = this.mVideoEndTime;
        // The clip is applied only for a non-inverted range. Equal values pass too, including the
        // 0 and 0 defaults used when the intent has no times.
        if (startTime <= endTime) {
            videoFileInfo.setClipStart(startTime);
            videoFileInfo.setClipEnd(this.mVideoEndTime);
        }
        this.mVideoThumbnailView.initialize(videoFileInfo);
        this.mVideoThumbnailView.setOnCropListener(this.mCropListener);
    }

    /**
     * Mirrors cancelButtonParamAdjust, but it removes END_OF rather than START_OF in portrait.
     */
    private void okButtonParamAdjust(int bottomButtonHeight, boolean isPort) {
        RelativeLayout.LayoutParams layoutParams;
        if (this.mOkButton != null && (this.mOkButton.getLayoutParams() instanceof RelativeLayout.LayoutParams)
            && (layoutParams = (RelativeLayout.LayoutParams) this.mOkButton.getLayoutParams()) != null) {
            layoutParams.height = bottomButtonHeight;
            if (isPort) {
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.removeRule(RelativeLayout.END_OF);
                layoutParams.addRule(RelativeLayout.BELOW, R.id.trim_buttons_top);
            } else {
                layoutParams.removeRule(RelativeLayout.BELOW);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            this.mOkButton.setLayoutParams(layoutParams);
        }
    }

    /**
     * mIsShowing is set before updatePlayPauseView so that the button shows the pause icon and is
     * scheduled to hide 2000 ms later. The empty message starts the 300 ms progress loop at once.
     */
    private void playVideo() {
        if (this.mEditorPlayer != null) {
            this.mEditorPlayer.start();
            this.mIsShowing = true;
            updatePlayPauseView();
            this.mHandler.sendEmptyMessage(MSG_UPDATE_VIDEO_PROGRESS);
        }
    }

    /**
     * Frees the player, the thumbnail view and any running montage job. A non-zero
     * forceStopMontage result is only logged. Removing every message and callback last stops any
     * delayed handler work from touching released objects.
     */
    private void releaseWhenExit() {
        if (this.mEditorPlayer != null) {
            this.mEditorPlayer.releasePlayer();
        }
        if (this.mVideoThumbnailView != null) {
            this.mVideoThumbnailView.release();
        }
        if (this.mMMEdit.forceStopMontage() != 0) {
            Log.w("VideoEditor", "releaseWhenExit forceStopMontage return error");
        }
        this.mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The progress message is removed before it is re-sent, so only one self-rescheduling chain is
     * pending. Without the removal, two chains would each reschedule and refresh twice as often.
     */
    private void seekTo(long position) {
        if (this.mEditorPlayer != null) {
            this.mEditorPlayer.seekTo(position);
            this.mHandler.removeMessages(MSG_UPDATE_VIDEO_PROGRESS);
            this.mHandler.sendEmptyMessage(MSG_UPDATE_VIDEO_PROGRESS);
        }
    }

    /**
     * Moves the thumbnail pointer to the player position and loops playback inside the crop range.
     * For example, with a crop of 1000 to 5000 and a position of 5100 while playing, it seeks to
     * 1000 and shows 1000. A crop end of 0 or less disables the end check, and a duration of 0 or
     * less skips the whole update.
     */
    private void setProgress() {
        if (this.mEditorPlayer != null && !this.mDragging) {
            int position = (int) this.mEditorPlayer.getCurrentPosition();
            int duration = (int) this.mEditorPlayer.getDuration();
            if (duration > 0 && this.mVideoThumbnailView != null) {
                int cutStartTime = this.mVideoThumbnailView.getVideoCropStartTime();
                int cutEndTime = this.mVideoThumbnailView.getVideoCropEndTime();
                boolean isFinish = false;
                if (cutEndTime > 0 && position >= cutEndTime) {
                    isFinish = true;
                }
                // The jump back happens only while playing. A paused player that sits at or past
                // the crop end is left where it is.
                if (isFinish && this.mEditorPlayer.getPlayState() == EditorPlayerAdapter.STATE.PLAYING) {
                    seekTo((long) cutStartTime);
                    updatePlayPauseView();
                    showHideButton(true);
                    position = cutStartTime;
                }
                this.mVideoThumbnailView.setProgress(position);
            }
        }
    }

    /**
     * Used for both format and playback errors. Exit happens only when the user presses the
     * dialog's positive button.
     */
    private void showErrorDialog(int errorMsg) {
        new AlertDialog.Builder(this).setMessage(errorMsg).setPositiveButton(R.string.alertdialog_ok, (dialog, which) -> {
            releaseWhenExit();
            finish();
        }).show();
    }

    /**
     * Passing true forces the button visible. Passing false toggles it, as a tap on the video
     * frame does. Any pending auto-hide is cancelled first, and a new 2000 ms hide is scheduled
     * only if the button ends up visible while playing.
     */
    private void showHideButton(boolean isNeedShow) {
        this.mIsShowing = isNeedShow || !this.mIsShowing;
        this.mHandler.removeMessages(MSG_HIDDEN_PLAY_PAUSE_VIEW);
        this.mPlayPauseView.setVisibility(this.mIsShowing ? View.VISIBLE : View.INVISIBLE);
        boolean isPlaying = this.mEditorPlayer != null && this.mEditorPlayer.getPlayState() == EditorPlayerAdapter.STATE.PLAYING;
        if (!this.mIsShowing || !isPlaying) {
            return;
        }
        this.mHandler.sendEmptyMessageDelayed(MSG_HIDDEN_PLAY_PAUSE_VIEW, DELAY_TIME_HIDDEN);
    }

    /**
     * Any pending hide is cancelled before the icon is set. In the paused state none is
     * rescheduled, so the play button stays on screen. States other than PLAYING and PAUSE leave
     * the icon unchanged.
     */
    private void updatePlayPauseView() {
        if (!(this.mEditorPlayer == null || this.mPlayPauseView == null)) {
            this.mHandler.removeMessages(MSG_HIDDEN_PLAY_PAUSE_VIEW);
            EditorPlayerAdapter.STATE playState = this.mEditorPlayer.getPlayState();
            if (playState == EditorPlayerAdapter.STATE.PLAYING) {
                this.mPlayPauseView.setImageResource(R.drawable.preview_pause);
                this.mPlayPauseView.setContentDescription(getResources().getString(R.string.menu_pause));
                if (this.mIsShowing) {
                    this.mHandler.sendEmptyMessageDelayed(MSG_HIDDEN_PLAY_PAUSE_VIEW, DELAY_TIME_HIDDEN);
                }
            } else if (playState == EditorPlayerAdapter.STATE.PAUSE) {
                this.mPlayPauseView.setImageResource(R.drawable.preview_play);
                this.mPlayPauseView.setContentDescription(getResources().getString(R.string.menu_play));
            }
        }
    }

    /**
     * Cancel uses the same result code and extra key as OK. The caller tells them apart only by
     * the extra's value, which here is a fixed marker instead of a range.
     */
    private void videoCancel() {
        ReportToBigData.report(ReportToBigData.REPORT_CLICK_BACK_BUTTON);
        Intent data = new Intent();
        data.putExtra("trim_video_result_flag", "back_with_no_trim");
        setResult(Constant.TRIM_VIDEO_RESULT_CODE, data);
        finish();
    }

    /**
     * Zero animation resources suppress the window transition whenever this screen closes.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Back behaves exactly like the cancel button, so it also returns a result instead of a plain
     * close.
     */
    public void onBackPressed() {
        videoCancel();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                return;
            case R.id.trim_cancel:
                videoCancel();
                return;
            case R.id.trim_ok:
                // Result is encoded as "<cropStart>_<cropEnd>_<filePath>"
                String trimResultPath = this.mVideoThumbnailView.getVideoCropStartTime() + "_" + this.mVideoThumbnailView.getVideoCropEndTime() + "_" + this.mVideoFilePath;
                Intent resultData = new Intent();
                // The caller must split this value on underscores. The first two fields are
                // integers, and the file path is everything after the second underscore.
                resultData.putExtra("trim_video_result_flag", trimResultPath);
                setResult(Constant.TRIM_VIDEO_RESULT_CODE, resultData);
                finish();
                return;
            case R.id.trim_video_frame:
                showHideButton(false);
                return;
            // Taps while the player is neither playing nor paused, or before a player exists, are
            // ignored.
            case R.id.trim_play_pause:
                if (this.mEditorPlayer != null) {
                    EditorPlayerAdapter.STATE state = this.mEditorPlayer.getPlayState();
                    if (state == EditorPlayerAdapter.STATE.PLAYING) {
                        pauseVideo();
                        return;
                    } else if (state == EditorPlayerAdapter.STATE.PAUSE) {
                        playVideo();
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
        }
    }

    /**
     * Handles rotation in place: it inflates the layout again, rebuilds the views, and replaces
     * the player with a new one bound to the new SurfaceView. The saved position is not updated
     * here, so the new player starts wherever mVideoPosition last pointed.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ScreenUtils.updateOrientation(this);
        setContentView(R.layout.activity_trim_video);
        Utils.setNavigationBarTransparent(this);
        initView();
        // The old player is released before a new one is built, so two players never hold the
        // decoder or the old surface at the same time.
        if (this.mEditorPlayer != null) {
            this.mEditorPlayer.releasePlayer();
        }
        initEditorPlayer();
        actionButtonAndThumbnailParamAdjust();
        LayoutHelper.getNavigationBarHandler().update();
        if (this.mIsInitView) {
            this.mIsInitView = false;
            this.mIsFirstHorizontal = true;
        }
    }

    /**
     * Reads the file path, crop times and delete flag from the launch intent.
     */
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trim_video);
        Utils.setNavigationBarTransparent(this);
        // A restored position is later applied by surfaceCreated and by onResume.
        if (savedInstanceState != null) {
            this.mVideoPosition = savedInstanceState.getLong("key_video_position", 0);
        }
        this.mVideoFilePath = getIntent().getStringExtra("video_file_uri");
        this.mVideoStartTime = getIntent().getIntExtra("video_start_time", 0);
        this.mVideoEndTime = getIntent().getIntExtra("video_end_time", 0);
        this.mIsSupportDelete = getIntent().getBooleanExtra("is_support_delete", false);
        // Without a path the screen closes at once, and the views and player are never created.
        if (this.mVideoFilePath == null || "".equals(this.mVideoFilePath)) {
            finish();
            return;
        }
        initView();
        initEditorPlayer();
        actionButtonAndThumbnailParamAdjust();
        this.mIsInitView = true;
    }

    /**
     * super runs first, then the player, thumbnails, montage job and handler queue are released.
     */
    public void onDestroy() {
        super.onDestroy();
        releaseWhenExit();
    }

    /**
     * Any playback exception ends the screen through the error dialog.
     */
    public void onError(Exception e) {
        showErrorDialog(R.string.trim_video_play_error);
    }

    /**
     * Pads the bottom bar away from the navigation bar. In portrait it sets the bottom margin. In
     * landscape it sets the left margin for right-to-left layouts and the right margin otherwise.
     */
    @Override
    public void onNavigationBarChanged(boolean isShow, int navigationBarHeight) {
        if (this.mBottomLayout != null && (this.mBottomLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.mBottomLayout.getLayoutParams();
            if (LayoutHelper.isPort()) {
                layoutParams.setMargins(0, 0, 0, navigationBarHeight);
            } else if (Utils.isRtl()) {
                layoutParams.setMargins(navigationBarHeight, 0, 0, 0);
            } else {
                layoutParams.setMargins(0, 0, navigationBarHeight, 0);
            }
            this.mBottomLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * The position is saved and playback paused only when storage permissions are still granted.
     * Otherwise mVideoPosition keeps its older value.
     */
    public void onPause() {
        super.onPause();
        if (this.mEditorPlayer != null && PermissionManager.checkHasPermissions(this, PermissionManager.getPermissionsStorage())) {
            this.mVideoPosition = this.mEditorPlayer.getCurrentPosition();
            pauseVideo();
        }
        // Stops navigation-bar callbacks while the screen is not in the foreground. onResume
        // registers the listener again.
        LayoutHelper.getNavigationBarHandler().removeListener(this);
        // Paint the surface opaque black. MSG_REMOVE_BACKGROUND_COLOR clears it later, 500 ms after
        // onResume or 200 ms after the surface is created.
        this.mSurfaceView.setBackgroundColor(Color.BLACK);
    }

    /**
     * Seeks only for a positive saved position, because position 0 is where a fresh player already
     * starts. The trailing update applies the current navigation-bar state at once.
     */
    public void onResume() {
        super.onResume();
        LayoutHelper.getNavigationBarHandler().addListener(this);
        if (this.mVideoPosition > 0) {
            seekTo(this.mVideoPosition);
        }
        this.mHandler.sendEmptyMessageDelayed(MSG_REMOVE_BACKGROUND_COLOR, DELAY_TIME_REMOVE_BACKGROUND_LONG);
        LayoutHelper.getNavigationBarHandler().update();
    }

    /**
     * Saves the position captured in onPause, which runs before this, so a recreated activity
     * resumes at the same frame.
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("key_video_position", this.mVideoPosition);
    }

    /**
     * The surface starts each visible period painted black until the delayed background-removal
     * message clears it.
     */
    public void onStart() {
        super.onStart();
        this.mSurfaceView.setBackgroundColor(Color.BLACK);
    }

    public void onStateChanged(boolean isReady, int state) {
        // Playback reached the end: restart from the crop start
        if (state == EditorPlayerAdapter.STATE_ENDED) {
            // Only a player that is still playing loops back. A stopped or paused player is left
            // at the end.
            if (this.mVideoThumbnailView != null && this.mEditorPlayer.getPlayState() == EditorPlayerAdapter.STATE.PLAYING) {
                int cutStartTime = this.mVideoThumbnailView.getVideoCropStartTime();
                seekTo((long) cutStartTime);
                updatePlayPauseView();
                showHideButton(true);
            }
        }
    }

    /**
     * Sizes the frame from the video's display aspect ratio. For example, 1920 by 1080 with a
     * pixel ratio of 1.0 gives about 1.78. A height of 0 keeps the ratio at 1.0 and avoids
     * dividing by zero.
     */
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        if (this.mVideoFrame != null) {
            float ratio = 1.0f;
            if (height != 0) {
                ratio = ((float) width) * pixelWidthHeightRatio / ((float) height);
            }
            this.mVideoFrame.setAspectRatio(ratio);
            this.mVideoFrame.setVisibility(View.VISIBLE);
        }
        // Triggers one progress refresh so the pointer reflects the new video.
        this.mHandler.sendEmptyMessage(MSG_UPDATE_VIDEO_PROGRESS);
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Binds the new surface to the player and seeks to the saved position, so the first visible
     * frame is the right one. The black background is cleared 200 ms later even if no player
     * exists.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        if (!(this.mEditorPlayer == null || holder == null)) {
            this.mEditorPlayer.setSurface(holder.getSurface());
            seekTo(this.mVideoPosition);
        }
        this.mHandler.sendEmptyMessageDelayed(MSG_REMOVE_BACKGROUND_COLOR, DELAY_TIME_REMOVE_BACKGROUND);
    }

    /**
     * Detaches the player from the surface before the surface is torn down.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (this.mEditorPlayer != null) {
            this.mEditorPlayer.blockingClearSurface();
        }
    }

    /**
     * Static class with an explicit activity reference. It reads and writes the activity's
     * package-private fields directly, which is why those fields are not private.
     */
    public static class VideoCropListener implements CropListener {
        final TrimVideoActivity activity;

        public VideoCropListener(TrimVideoActivity activity) {
            this.activity = activity;
        }

        /**
         * Seeks only for gestures flagged as moving the pointer, and uses the asynchronous seek so
         * dragging is not blocked.
         */
        @Override
        public void onCurrentPointerMoving(int time, boolean havePointer) {
            if (havePointer && this.activity.mEditorPlayer != null) {
                this.activity.mEditorPlayer.seekToAsync((long) time);
            }
        }

        @Override
        public void onLeftCropping(int leftCropTime, boolean havePointer, boolean havePropTime) {
            if (havePointer) {
                if (this.activity.mEditorPlayer != null) {
                    this.activity.mEditorPlayer.seekToAsync((long) leftCropTime);
                }
                this.activity.mVideoStartTime = this.activity.mVideoThumbnailView.getVideoCropStartTime();
                this.activity.mVideoEndTime = this.activity.mVideoThumbnailView.getVideoCropEndTime();
                if (havePropTime) {
                    updateTimeText();
                }
            }
        }

        @Override
        public void onRightCropping(int rightCropTime, boolean havePointer) {
            if (havePointer) {
                if (this.activity.mEditorPlayer != null) {
                    this.activity.mEditorPlayer.seekToAsync((long) rightCropTime);
                }
                this.activity.mVideoStartTime = this.activity.mVideoThumbnailView.getVideoCropStartTime();
                this.activity.mVideoEndTime = this.activity.mVideoThumbnailView.getVideoCropEndTime();
                updateTimeText();
            }
        }

        @Override
        public void onSeekEnd(boolean seek) {
            if (this.activity.mEditorPlayer != null) {
                this.activity.mDragging = false;
                EditorVideoThumbnailView videoThumbnailView = this.activity.mVideoThumbnailView;
                if (seek && videoThumbnailView != null) {
                    this.activity.mEditorPlayer.seekTo((long) videoThumbnailView.getVideoCropStartTime());
                }
                this.activity.mHandler.removeMessages(MSG_UPDATE_VIDEO_PROGRESS);
                this.activity.mHandler.sendEmptyMessage(MSG_UPDATE_VIDEO_PROGRESS);
            }
        }

        @Override
        public void onSeekStart() {
            this.activity.pauseVideo();
            this.activity.mDragging = true;
            if (this.activity.mIsFirstHorizontal) {
                this.activity.mIsFirstHorizontal = false;
            }
        }

        @Override
        public void updateCropTimeText(String time) {
            this.activity.mCropTimeView.setText(time);
        }

        @Override
        public void updateProgress() {
            this.activity.mHandler.removeMessages(MSG_UPDATE_VIDEO_PROGRESS);
            this.activity.mHandler.sendEmptyMessage(MSG_UPDATE_VIDEO_PROGRESS);
        }

        @Override
        public void updateTimeText() {
            int startTime = this.activity.mVideoThumbnailView.getVideoCropStartTime();
            updateCropTimeText(Utils.formatDurationByTenth(this.activity.getBaseContext(), (this.activity.mVideoThumbnailView.getVideoCropEndTime() - startTime) / 100));
        }
    }
}
