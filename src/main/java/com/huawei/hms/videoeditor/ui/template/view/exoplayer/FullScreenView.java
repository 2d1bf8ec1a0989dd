/*
 * Full-screen video view that plays one URL through the shared player and controller kept by the
 * PageListPlay for its category, with an author and description overlay. onActive is the entry
 * point: it takes audio focus, hands the shared player to this view's own inflated PlayerView,
 * binds the controller's child views, loads a new media source only when the URL differs from the
 * one the shared player last loaded, and starts playback. inActive and audio-focus loss give up
 * focus, while focus gain runs onActive again. After that, player state callbacks, taps on the
 * view and the hide button drive the play/pause icon, the loading indicator and which overlay
 * views are shown, reporting out through the ChangeScreen, OnChangePlayStatus and OnHideLoading
 * callbacks the host sets.
 */
package com.huawei.hms.videoeditor.ui.template.view.exoplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.video.VideoSize;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.screentype.ScreenTypeUtil;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.api.MediaApplication;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWithState;
import com.huawei.hms.videoeditor.ui.template.view.FoldTextView;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.videoeditor.ha.clickinterceptor.AutoTrackClick;

import java.util.List;
import java.util.Optional;

public class FullScreenView extends ListPlayerView {

    private static final String TAG = "FullScreenView";

    private ConstraintLayout mLayoutDescription;

    private TextView mTvName;

    private FoldTextView mTvContentOne;

    private TextView mTvContentSecond;

    private LinearLayout mLlUseInfo;

    private TextView mTvCount;

    private PlayerView mFullPlayerView;

    private OnChangePlayStatus mOnChangePlayStatus;

    /**
     * Starts true to match the description layout being visible; showControlLayout keeps it in
     * step so the hide button can flip between the two states.
     */
    private boolean mIsShowDesLayout = true;

    /**
     * Taken from the shared PageListPlay in onActive, so it stays null until onActive first runs;
     * initView and every overlay field below depend on it.
     */
    public PlayerControlView controlView;

    private TextView mExoPosition;

    private TextView mExoDuration;

    private DefaultTimeBar mExoProgress;

    private ImageView mImgPlayer;

    private ImageView imgChangeScreen;

    private ImageView mExoHideScreen;

    /**
     * Set by the host or, when missing, replaced with a no-op listener in onPlayerStateChanged, so
     * calls after that point never hit null.
     */
    public OnHideLoading mOnHideLoading;

    public ChangeScreen changeScreen;

    private ConstraintLayout controlLayout;

    /**
     * Set only by setSize; while false, onActive neither attaches the controller to this view nor
     * wires the change-screen button.
     */
    private boolean isShowControllerView;

    private AudioManager mAudioManager;

    private ToastWithState mToastWithState;

    /**
     * Rebuilt on each onActive and cleared by abandonFullAudioFocus, so it is non-null only while
     * a focus request from this view is outstanding.
     */
    private AudioFocusRequest mFocusRequest;

    private AudioManager.OnAudioFocusChangeListener mOnAudioFullFocusChangeListener = focusChange -> FullScreenView.this.onAudioFocusChange(focusChange);

    private PageListPlay mPageListPlay;

    /**
     * When true, onPlayerStateChanged leaves isPlaying and the loading indicator alone; only
     * setOrientation changes it.
     */
    private boolean isOrientation;

    /**
     * Calls show() again on every visibility change, so the controller stays on screen for as long
     * as this listener is registered.
     */
    private final PlayerControlView.VisibilityListener mControlVisibilityListener =
        new PlayerControlView.VisibilityListener() {
            @Override
            public void onVisibilityChange(int visibility) {
                controlView.show();

            }
        };

    public FullScreenView(@NonNull Context context) {
        this(context, null);
    }

    public FullScreenView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        init(context);
    }

    public FullScreenView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
        init(context);
    }

    public FullScreenView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Returns 0 when context is null or when the global setting force_fsg_nav_bar is non-zero;
     * otherwise it looks up the platform dimension navigation_bar_height, and still returns 0 if
     * that resource id is not found.
     */
    private int getNavigationBarHeight(Context context) {
        int navigationBarHeight = 0;
        if (context == null || checkHasNavigationBar(context)) {
            return navigationBarHeight;
        }
        Resources resources = getResources();
        if (resources == null) {
            return navigationBarHeight;
        }
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            navigationBarHeight = resources.getDimensionPixelSize(resourceId);
        }
        return navigationBarHeight;
    }

    private boolean checkHasNavigationBar(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0) != 0;
    }

    /**
     * Inflated with no parent so onActive can add the PlayerView to this view later. A tap
     * anywhere on the view toggles play and pause.
     */
    private void init(Context context) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mFullPlayerView = (PlayerView) LayoutInflater.from(context).inflate(R.layout.layout_exo_player_view,
            null, false);
        mToastWithState = new ToastWithState();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playerSingleClick(context);
                AutoTrackClick.onViewClick(v);
            }
        });
    }

    /**
     * Must run after controlView is assigned, because all of these views are looked up inside the
     * shared controller rather than inside this view.
     */
    private void initView() {
        mLayoutDescription = controlView.findViewById(R.id.layout_jcmc);
        mTvName = controlView.findViewById(R.id.tv_author);
        if (MediaApplication.isBaseVersion()) {
            mTvName.setVisibility(View.GONE);
        } else {
            mTvName.setVisibility(View.VISIBLE);
        }
        mTvContentOne = controlView.findViewById(R.id.tv_content_one);
        mTvContentSecond = controlView.findViewById(R.id.tv_content_Second);
        mLlUseInfo = controlView.findViewById(R.id.ll_use_info);
        mTvCount = controlView.findViewById(R.id.tv_count);
        mExoHideScreen = controlView.findViewById(R.id.exo_hide_screen);
        mImgPlayer = controlView.findViewById(R.id.img_player);
        mExoPosition = controlView.findViewById(R.id.exo_position);
        mExoDuration = controlView.findViewById(R.id.exo_duration);
        mExoProgress = controlView.findViewById(R.id.exo_progress);
        imgChangeScreen = controlView.findViewById(R.id.exo_fullscreen_button);
        mExoHideScreen.setVisibility(View.VISIBLE);
        mExoHideScreen.setOnClickListener(new OnClickRepeatedListener(view -> {
            onToggleDescriptionClick(view);
        }));
        mTvContentOne.setOnTouchSetListent(() -> {
            showSecondContent();
        });
    }

    /**
     * Flips the current overlay state: a visible description is hidden and a hidden one is shown
     * again.
     */
    private void onToggleDescriptionClick(View view) {
        if (mIsShowDesLayout) {
            showControlLayout(false);
        } else {
            showControlLayout(true);
        }
    }

    /**
     * Does nothing until initView has bound the text views, which only happens inside onActive.
     * Calling it also runs onActive, so filling in the text starts playback as well.
     */
    @SuppressLint("SetTextI18n")
    public void initVideoDescription(String name, String optionName, String jsonName, StringBuilder tag,
        String userTotal, SpannableString title) {
        if (mTvName == null || mTvContentOne == null || mTvCount == null) {
            return;
        }
        // INVISIBLE keeps the row's space in the layout; the title argument is used only in this
        // null check.
        if (userTotal == null && title == null) {
            mLlUseInfo.setVisibility(View.INVISIBLE);
        }
        onActive();
        playLayout.setEnabled(true);
        mPageListPlay.setEnablePlay(true);
        mTvName.setText(name);
        mTvCount.setText(userTotal);
        mTvContentOne.setVisibility(VISIBLE);
        mTvContentSecond.setVisibility(GONE);
        // A one-element array so the lambda can write the tag text; a null tag leaves it as the
        // empty string.
        String[] newTagData = new String[] {
            ""
        };
        Optional.ofNullable(tag).ifPresent((item) -> newTagData[0] = item.toString());
        // Default text, for example optionName "A", jsonName "B" and tag "#x" give "A | B#x". The
        // checks below run in order and each overrides the one before it.
        String content = optionName + " | " + jsonName + newTagData[0];
        String contentTwo = LogMessageBuilder2.joinThree(optionName, " | ", jsonName).append(newTagData[0])
            .toString();
        if (TextUtils.isEmpty(optionName)) {
            content = CommonUtils.newBuilderWith(jsonName).append(newTagData[0])
                .toString();
            contentTwo = CommonUtils.newBuilderWith(jsonName).append(newTagData[0])
                .toString();
        }
        if (TextUtils.isEmpty(jsonName)) {
            content = LogMessageBuilder2.joinTwo(optionName, "|").append(newTagData[0])
                .toString();
            contentTwo = LogMessageBuilder2.joinTwo(optionName, "|").append(newTagData[0])
                .toString();
        }
        // With no jsonName and no tag, both lines are just optionName, which may itself be empty.
        if (TextUtils.isEmpty(jsonName) && TextUtils.isEmpty(newTagData[0])) {
            content = optionName;
            contentTwo = optionName;
        }
        mTvContentOne.setText(content);
        mTvContentSecond.setText(contentTwo);
    }

    /**
     * Called when the fold text view reports a touch, swapping the folded first line for the full
     * second line.
     */
    private void showSecondContent() {
        mTvContentOne.setVisibility(GONE);
        mTvContentSecond.setVisibility(VISIBLE);
    }

    /**
     * Any earlier focus request is abandoned before a new one is built, so no older request is
     * left registered. Delayed gain is accepted, so a grant can arrive later through
     * onAudioFocusChange.
     */
    @Override
    public void onActive() {
        AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME)
            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
            .build();
        abandonFullAudioFocus();
        mFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).setAudioAttributes(audioAttributes)
            .setAcceptsDelayedFocusGain(true)
            .setOnAudioFocusChangeListener(mOnAudioFullFocusChangeListener)
            .build();
        requestFullAudioFocus();
        // Looked up again on every activation, so the view always works with the player registered
        // for its current category.
        mPageListPlay = PageListPlayManager.get(mCategory);
        PlayerView playerView = mFullPlayerView;
        SimpleExoPlayer player = mPageListPlay.exoPlayer;
        // The audio focus request above has already been made before this early return.
        if (playerView == null) {
            return;
        }
        controlView = mPageListPlay.controlView;
        controlView.show();
        initView();
        // The true flag is passed to the shared PageListPlay, which attaches its player to this
        // view's PlayerView.
        mPageListPlay.switchPlayerView(playerView, true);
        // A view can have only one parent, so the PlayerView is detached from wherever it was
        // before being added here. Index 1 places it just above this view's first child, and it
        // reuses the cover's layout params.
        ViewParent vp = playerView.getParent();
        if (vp != this) {
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(playerView);
            }
            ViewGroup.LayoutParams p = cover.getLayoutParams();
            addView(playerView, 1, p);
        }
        if (isShowControllerView) {
            ViewParent controlVp = controlView.getParent();
            if (controlVp != this) {
                if (controlVp != null) {
                    ViewGroup parent = (ViewGroup) controlVp;
                    parent.removeView(controlView);
                }
                // The controller spans the full width at the bottom and is only as tall as its
                // content.
                FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
                p.gravity = Gravity.BOTTOM;
                addView(controlView, p);
            }
        }
        if (mVideoUrl != null && Uri.parse(mVideoUrl) != null) {
            // The shared player already holds this URL, so no reload happens; the ready state is
            // replayed to refresh the overlay instead.
            if (TextUtils.equals(mPageListPlay.playUrl, mVideoUrl)) {
                onPlayerStateChanged(true, Player.STATE_READY);
            } else {
                MediaSource mediaSource;
                // isReadVideoFromHttp picks between a network source and a local file source for
                // the same URL string.
                if (isReadVideoFromHttp) {
                    mediaSource = PageListPlayManager.createMediaSource(mVideoUrl);
                } else {
                    mediaSource = PageListPlayManager.createFileMediaSource(mVideoUrl);
                }
                if (mediaSource == null) {
                    SmartLog.e(TAG, "mediaSource is null ！");
                    return;
                }
                // Hand the new source to the underlying player and prepare it
                player.setMediaSource(mediaSource);
                player.prepare();
                // Turning repeat off lets the player reach STATE_ENDED, which onPlayerStateChanged
                // uses to rewind and pause.
                player.setRepeatMode(Player.REPEAT_MODE_OFF);
                // Recording the URL here makes the next onActive with the same URL skip the
                // reload.
                mPageListPlay.playUrl = mVideoUrl;
            }
        }
        if (isShowControllerView) {
            imgChangeScreen.setVisibility(View.VISIBLE);
            controlLayout = controlView.findViewById(R.id.linearLayout2);
            setHwMagicBottomMargin();
            imgChangeScreen.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // onScreenClick is always called before changeScreenOrientation; a null
                    // callback makes the button only report the click.
                    if (changeScreen != null) {
                        changeScreen.onScreenClick();
                        changeScreen.changeScreenOrientation();
                    }
                    AutoTrackClick.onViewClick(v);
                }
            });
            controlView.show();
            // Removing first keeps repeated onActive calls from registering the same visibility
            // listener more than once.
            controlView.removeVisibilityListener(mControlVisibilityListener);
            controlView.addVisibilityListener(mControlVisibilityListener);
        }
        player.addListener(this);
        player.setPlayWhenReady(true);
    }

    @Override
    public void inActive() {
        super.inActive();
        playLayout.setVisibility(GONE);
        abandonFullAudioFocus();
        // The pause icon is shown only when a loading listener exists, i.e. after a host set one
        // or onPlayerStateChanged made the default.
        if (mOnHideLoading != null && mPageListPlay != null) {
            mPageListPlay.showPlayOrPause(false);
        }
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        LogMessageBuilder2.logValue("state value is : ", state, TAG);
        // Only the end of playback is forwarded to the host; other states are only logged.
        if (state == Player.STATE_ENDED) {
            LogMessageBuilder2.logValue("state value is : ", state, TAG);
            if (mOnHideLoading != null) {
                mOnHideLoading.onPlaybackStateChanged();
            }
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        LogMessageBuilder2.logValue("reason value is : ", reason, TAG);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        super.onPlayerStateChanged(playWhenReady, playbackState);
        // A no-op listener is installed so the calls below never dereference null.
        if (mOnHideLoading == null) {
            mOnHideLoading = createHideLoadingListener();
        }
        mPageListPlay = PageListPlayManager.get(mCategory);
        SimpleExoPlayer exoPlayer = mPageListPlay.exoPlayer;
        playLayout.setVisibility(GONE);
        // Counts as playing only when the player is ready, has buffered some data and is set to
        // play; a ready state with zero buffered position is not treated as playing.
        boolean isPlayered = playbackState == Player.STATE_READY && exoPlayer.getBufferedPosition() != 0 && playWhenReady;
        if (isPlayered) {
            mPageListPlay.showPlayOrPause(true);
            mOnHideLoading.hideOrShowLoading(true);
            if (isLock()) {
                mOnHideLoading.onPositionDiscontinuity();
            }
        } else if (playbackState == Player.STATE_BUFFERING) {
            mOnHideLoading.hideOrShowLoading(true);
        } else if (playbackState == Player.STATE_ENDED) {
            showControlLayout(true);
            mPageListPlay.showPlayOrPause(false);
            exoPlayer.seekTo(0);
            exoPlayer.setPlayWhenReady(false);
        }
        // Skipped while the orientation flag is set. Otherwise the loading indicator is shown
        // whenever playWhenReady is false.
        if (!isOrientation()) {
            isPlaying = playbackState == Player.STATE_READY && exoPlayer.getBufferedPosition() != 0 && playWhenReady;
            mOnHideLoading.hideOrShowLoading(!playWhenReady);
        }
        if (mOnChangePlayStatus != null) {
            mOnChangePlayStatus.autoHideLayout();
        }
    }

    /**
     * Returns true only when the system grants focus at once. It relies on onActive having built
     * mFocusRequest first.
     */
    public boolean requestFullAudioFocus() {
        boolean isRequest = false;
        if (mOnAudioFullFocusChangeListener != null) {
            isRequest = AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAudioManager
                .requestAudioFocus(mFocusRequest);
        }
        return isRequest;
    }

    /**
     * Returns false without calling AudioManager when there is no pending request, so a second
     * call in a row is a no-op.
     */
    public boolean abandonFullAudioFocus() {
        boolean isAbandonAudioFocusRequest = false;
        if (mOnAudioFullFocusChangeListener != null) {
            if (mFocusRequest == null) {
                return isAbandonAudioFocusRequest;
            }
            isAbandonAudioFocusRequest = AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAudioManager
                .abandonAudioFocusRequest(mFocusRequest);
            mFocusRequest = null;
        }
        return isAbandonAudioFocusRequest;
    }

    /**
     * Regaining focus runs the whole onActive path again, including a new focus request; full or
     * transient loss runs inActive.
     */
    private void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                onActive();
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                inActive();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Ducking leaves playback as it is
                break;
            default:
                SmartLog.d(TAG, "OnAudioFocusChange run in default case");
                break;
        }
    }

    /**
     * Taps are ignored while the player is buffering. Otherwise isPlaying is flipped, the icon and
     * the player follow it, and pausing shows a toast while resuming cancels it.
     */
    private void playerSingleClick(Context context) {
        mPageListPlay = PageListPlayManager.get(mCategory);
        if (mPageListPlay.exoPlayer.getPlaybackState() == Player.STATE_BUFFERING) {
            return;
        }
        if (isPlaying) {
            isPlaying = false;
            mPageListPlay.showPlayOrPause(isPlaying);
            mPageListPlay.exoPlayer.setPlayWhenReady(false);
            showPauseToast(context);
        } else {
            isPlaying = true;
            mPageListPlay.showPlayOrPause(isPlaying);
            mPageListPlay.exoPlayer.setPlayWhenReady(true);
            mToastWithState.cancelToast();
        }
    }

    /**
     * Sets the control bar to 60dp high. Its bottom margin is the navigation bar height when that
     * is non-zero, otherwise 30dp; for example, a height of 0 gives a 30dp margin. It does nothing
     * before onActive has found controlLayout.
     */
    private void setHwMagicBottomMargin() {
        if (controlLayout == null) {
            return;
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2Px(getContext(), 60f));
            params.bottomMargin = getNavigationBarHeight(getContext()) != 0 ? getNavigationBarHeight(
                getContext()) : SizeUtils.dp2Px(30f);
            controlLayout.setLayoutParams(params);
        }
    }

    /**
     * On an HwMagic screen the toast is offset by half the screen width: the shift right by one
     * divides by two, so 2200 pixels gives 1100.
     */
    private void showPauseToast(Context context) {
        int space = 0;
        if (context instanceof Activity && ScreenTypeUtil.isHwMagic((Activity) context)) {
            space = ScreenBuilderUtil.getScreenWidth() >> 1;
        }
        mToastWithState.makeImageAndTextWithShow(context, context.getResources()
            .getString(R.string.tutorial_video_pause), space, 0);
    }

    /**
     * The null check covers only three views; the others are assumed bound together with them by
     * initView. Showing the overlay also shows the host's right-hand layout and asks it to
     * schedule an auto-hide, while hiding only hides that layout.
     */
    public void showControlLayout(boolean show) {
        if (mLayoutDescription == null || imgChangeScreen == null || mExoHideScreen == null) {
            SmartLog.i(TAG, "showControlLayout view == null");
            return;
        }
        mIsShowDesLayout = show;
        mLayoutDescription.setVisibility(show ? View.VISIBLE : View.GONE);
        mImgPlayer.setVisibility(show ? View.VISIBLE : View.GONE);
        mExoPosition.setVisibility(show ? View.VISIBLE : View.GONE);
        mExoDuration.setVisibility(show ? View.VISIBLE : View.GONE);
        mExoProgress.setVisibility(show ? View.VISIBLE : View.GONE);
        imgChangeScreen.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            mExoHideScreen.setImageResource(R.drawable.ic_tutorial_clearing_screen);
            if (mOnChangePlayStatus != null) {
                mOnChangePlayStatus.showRightLayout(true);
                mOnChangePlayStatus.autoHideLayout();
            }
        } else {
            mExoHideScreen.setImageResource(R.drawable.ic_tutorial_clearing_screen_true);
            if (mOnChangePlayStatus != null) {
                mOnChangePlayStatus.showRightLayout(false);
            }
        }
    }

    public void setChangeScreen(final ChangeScreen changeScreen) {
        this.changeScreen = changeScreen;
    }

    public void setOnChangePlayStatus(OnChangePlayStatus onChangePlayStatus) {
        this.mOnChangePlayStatus = onChangePlayStatus;
    }

    /**
     * The width and height go to the parent class, but this view's own layout params are then set
     * to the full screen size. The flag set here makes later onActive calls attach the controller.
     */
    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        isShowControllerView = true;
        int screenWidth = ScreenBuilderUtil.getScreenWidth(getContext());
        int screenHeight = ScreenBuilderUtil.getScreenHeight(getContext());
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = screenWidth;
        params.height = screenHeight;
        setLayoutParams(params);
    }

    /**
     * Uses the imgChangeScreen field; the argument passed in is not read. updatePortraitIcon below
     * does the same.
     */
    private void updateLandIcon(ImageView imageView) {
        imgChangeScreen.setImageResource(R.drawable.change_screen_land);
    }

    private void updatePortraitIcon(ImageView imageView) {
        imgChangeScreen.setImageResource(R.drawable.change_screen);
    }

    /**
     * Expects controlLayout, which onActive sets only once setSize has run. It uses a fixed 20dp
     * bottom margin in landscape instead of the navigation bar height.
     */
    public void setLandParams() {
        Optional.ofNullable(imgChangeScreen).ifPresent((item) -> updateLandIcon(item));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2Px(getContext(), 60f));
        params.bottomMargin = SizeUtils.dp2Px(20f);
        controlLayout.setLayoutParams(params);
    }

    /**
     * Goes back to the portrait margin rule of setHwMagicBottomMargin, which skips a null
     * controlLayout.
     */
    public void setPortraitParams() {
        Optional.ofNullable(imgChangeScreen).ifPresent((item) -> updatePortraitIcon(item));
        setHwMagicBottomMargin();
    }

    public boolean isOrientation() {
        return isOrientation;
    }

    public void setOrientation(boolean orientation) {
        this.isOrientation = orientation;
    }

    public void setOnHideLoading(OnHideLoading onHideLoading) {
        mOnHideLoading = onHideLoading;
    }

    /**
     * Fallback used when the host set no listener; every callback does nothing.
     */
    private static OnHideLoading createHideLoadingListener() {
        return new OnHideLoading() {
            @Override
            public void hideOrShowLoading(boolean isShow) {
            }

            @Override
            public void onPositionDiscontinuity() {
            }

            @Override
            public void onPlaybackStateChanged() {
            }
        };
    }

    /**
     * The listener callbacks from here on have empty bodies; only onPlaybackStateChanged, the
     * single-argument onPositionDiscontinuity and onPlayerStateChanged react to the player.
     */
    @Override
    public void onAudioAttributesChanged(com.google.android.exoplayer2.audio.AudioAttributes audioAttributes) {
    }

    @Override
    public void onAudioSessionIdChanged(int audioSessionId) {
    }

    @Override
    public void onAvailableCommandsChanged(Player.Commands availableCommands) {
    }

    @Override
    public void onCues(List cues) {
    }

    @Override
    public void onDeviceInfoChanged(DeviceInfo deviceInfo) {
    }

    @Override
    public void onDeviceVolumeChanged(int volume, boolean muted) {
    }

    @Override
    public void onEvents(Player player, Player.Events events) {
    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onIsPlayingChanged(boolean playing) {
    }

    @Override
    @Deprecated
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {
    }

    @Override
    public void onMediaItemTransition(@Nullable MediaItem mediaItem, int reason) {
    }

    @Override
    public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
    }

    @Override
    public void onMetadata(Metadata metadata) {
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
    }

    @Override
    public void onPlayerError(PlaybackException error) {
    }

    @Override
    public void onPlayerErrorChanged(@Nullable PlaybackException error) {
    }

    @Override
    public void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {
    }

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition,
        int reason) {
    }

    @Override
    public void onRenderedFirstFrame() {
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onSeekBackIncrementChanged(long seekBackIncrementMs) {
    }

    @Override
    public void onSeekForwardIncrementChanged(long seekForwardIncrementMs) {
    }

    @Deprecated
    public void onSeekProcessed() {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    @Override
    public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
    }

    @Override
    public void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {
    }

    @Deprecated
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    @Override
    public void onTracksChanged(Tracks tracks) {
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
    }

    @Override
    public void onVolumeChanged(float volume) {
    }

    /**
     * Implemented by the host. The full-screen button calls onScreenClick and then
     * changeScreenOrientation.
     */
    public interface ChangeScreen {
        void changeScreenOrientation();

        void onScreenClick();
    }

    /**
     * showRightLayout follows the overlay state set in showControlLayout, and autoHideLayout is
     * requested after each player state change and each time the overlay is shown.
     */
    public interface OnChangePlayStatus {
        void showRightLayout(boolean show);

        void autoHideLayout();
    }

    /**
     * hideOrShowLoading receives true while buffering or playing and !playWhenReady otherwise.
     * onPositionDiscontinuity fires on a playing state while locked, and onPlaybackStateChanged
     * fires at STATE_ENDED.
     */
    public interface OnHideLoading {
        void hideOrShowLoading(boolean isShow);

        void onPositionDiscontinuity();

        void onPlaybackStateChanged();
    }
}
