/*
 * Shows a template video inside a list page by borrowing a player and PlayerView from the
 * Page2ListPlayManager entry looked up by mCategory. bindData stores the item and sizes the view
 * and cover via setSize; onActive then requests audio focus, moves the PlayerView into this view,
 * prepares media when needed and starts playback. inActive pauses, drops the listener and releases
 * focus. Taps toggle between these two through playControl, and audio focus changes route back
 * into the same pair. ExoPlayer state callbacks switch the buffering indicator, play button and
 * the isPlaying flag.
 */
package com.huawei.hms.videoeditor.ui.template.view.exoplayer2;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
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
import com.google.android.exoplayer2.ui.PlayerView;
import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.google.android.exoplayer2.video.VideoSize;
import com.bumptech.glide.RequestBuilder;
import com.huawei.hms.videoeditor.apk.support.FragmentClickHandler;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.huawei.hms.videoeditor.apk.support.ErrorRetryClickAction;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.huawei.hms.videoeditor.apk.support.CallbackDispatcher2;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.view.loading.LoadingIndicatorView;
import com.huawei.hms.videoeditor.ui.template.TemplateDotManager;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

import java.util.List;

public class Page2ListPlayerView extends FrameLayout implements IPlay2Target, Player.Listener {
    private static final String TAG = "Page2ListPlayerView";

    public FrameLayout mBufferLayout;

    public ImageView mCoverImageView;

    public RelativeLayout mPlayLayout;

    public String mCategory;

    public boolean isPlaying;

    public boolean isReadVideoFromHttp;

    public String mVideoUrl;

    public boolean isReadPlay = false;

    private final LoadingIndicatorView mIndicatorView;

    private String mColumnName;

    private String mCoverUrl;

    private int mMaxWidth;

    private int mMaxHeight;

    private int mPosition = -1;

    private Page2ListPlay mPageListPlay;

    private MaterialsCutContent mMaterialsCutContent;

    private final AudioManager mAudioManager;

    private boolean isLock = true;

    private String mTemplateFrom;

    private AudioFocusRequest mFocusRequest;

    /**
     * Focus gain resumes through onActive, while transient or permanent loss pauses through
     * inActive. Ducking is ignored, so playback keeps its volume. The listener is attached to
     * every AudioFocusRequest that onActive builds.
     */
    private final AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener =
            new AudioManager.OnAudioFocusChangeListener(){
                @Override
                public void onAudioFocusChange(int focusChange) {
                    switch (focusChange) {
                        case AudioManager.AUDIOFOCUS_GAIN:
                            SmartLog.i(TAG, "OnAudioFocusChange run in AUDIOFOCUS_GAIN");
                            onActive(true);
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        case AudioManager.AUDIOFOCUS_LOSS:
                            SmartLog.i(TAG, "OnAudioFocusChange run in AUDIOFOCUS_LOSS_TRANSIENT");
                            inActive(true);
                            break;
                        default:
                            SmartLog.i(TAG, "OnAudioFocusChange run in default case");
                    }
                }
            };

    /**
     * When true, onActive returns before requesting focus or touching the player, so the item can
     * never start playing.
     */
    private boolean isShelfOrLimit;

    public Page2ListPlayerView(@NonNull Context context) {
        this(context, null);
    }

    public Page2ListPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Page2ListPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public Page2ListPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // The layout is attached to this view, so the findViewById calls below search that
        // inflated tree.
        LayoutInflater.from(context).inflate(R.layout.layout_player_view_t, this, true);
        mBufferLayout = findViewById(R.id.loading_layout);
        mIndicatorView = findViewById(R.id.indicator);
        mCoverImageView = findViewById(R.id.imageView);
        mPlayLayout = findViewById(R.id.play_layout);
        // The application context is used, so the AudioManager does not hold a reference to the
        // hosting activity.
        mAudioManager = ((AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE));
        mPlayLayout.setOnClickListener(new ErrorRetryClickAction(this,28));
        setOnClickListener(new OnClickRepeatedListener(new FragmentClickHandler(this, 27)));
        // A fixed transition name lets this view take part in shared-element transitions.
        setTransitionName("listPlayerView");
    }

    /**
     * Whole-view taps only toggle playback while isLock is true; setLock(false) makes them no-ops.
     */
    private void handleContainerClick(View input) {
        if (isLock()) {
            playControl();
        }
    }

    private void handlePlayLayoutClick(View input) {
        if (isLock()) {
            playControl();
        }
    }

    private void handlePlayLayoutVisibility(boolean hide) {
        if (hide) {
            mPlayLayout.setVisibility(View.GONE);
        } else {
            mPlayLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The toggle goes by the isPlaying flag, not by the player. Pausing shows the cover and play
     * button, then calls inActive. Playing hides them, then calls onActive. mPageListPlay stays
     * null until onActive or inActive has run once, so each access to it is guarded.
     */
    private void playControl() {
        if (isPlaying()) {
            isPlaying = false;
            mPlayLayout.setVisibility(View.VISIBLE);
            mCoverImageView.setVisibility(View.VISIBLE);
            inActive(true);
            if (mPageListPlay != null) {
                mPageListPlay.showPlayOrPause(false);
            }
        } else {
            isPlaying = true;
            mPlayLayout.setVisibility(View.GONE);
            mCoverImageView.setVisibility(View.GONE);
            onActive(true);
            if (mPageListPlay != null) {
                mPageListPlay.showPlayOrPause(true);
            }
        }
        if (mPageListPlay != null) {
            mPageListPlay.setPlayListener(new CallbackDispatcher2(this,29));
        }
    }

    /**
     * These static entry points let outside handlers reach the private click and visibility
     * handlers.
     */
    public static void onPlayLayoutClick(Page2ListPlayerView input, View view) {
        input.handlePlayLayoutClick(view);
    }

    public static void updatePlayLayoutVisibility(Page2ListPlayerView input, boolean hide) {
        input.handlePlayLayoutVisibility(hide);
    }

    public static void onContainerClick(Page2ListPlayerView input, View view) {
        input.handleContainerClick(view);
    }

    @Override
    public ViewGroup getOwner() {
        return this;
    }

    @Override
    public int getPosition() {
        return mPosition;
    }

    @Override
    public boolean isPlaying() {
        return isPlaying;
    }

    public boolean isReadPlay() {
        return isReadPlay;
    }

    /**
     * Uses the request that onActive built last; call it only after onActive has set
     * mFocusRequest.
     */
    public void requestAudioFocus() {
        if (mOnAudioFocusChangeListener != null) {
            mAudioManager.requestAudioFocus(mFocusRequest);
        }
    }

    public final boolean isLock() {
        return isLock;
    }

    /**
     * Every field is stored before setSize runs, because setSize reads mMaxWidth and mCoverUrl.
     * Position stays -1 until the first call.
     */
    public void bindData(int position, int windowWidth, int windowHeight, int videoWidth, int videoHeight,
                         String category, String coverUrl, String videoUrl, String columnName,
                         boolean isReadVideoFromHttp, String templateFrom) {
        mPosition = position;
        mColumnName = columnName;
        mCoverUrl = coverUrl;
        mMaxWidth = windowWidth;
        mMaxHeight = windowHeight;
        mCategory = category;
        mVideoUrl = videoUrl;
        this.isReadVideoFromHttp = isReadVideoFromHttp;
        this.mTemplateFrom = templateFrom;
        setSize(videoWidth, videoHeight);
    }

    /**
     * Picks a network or file source based on isReadVideoFromHttp. If the manager returns null,
     * the method logs and returns, leaving the player and playUrl unchanged. It expects
     * mPageListPlay to be set already, which onActive does before calling it.
     */
    private void prepareMedia(SimpleExoPlayer exoPlayer) {
        MediaSource mediaSource;
        if (isReadVideoFromHttp) {
            mediaSource = Page2ListPlayManager.createMediaSource(mVideoUrl);
        }else {
            mediaSource = Page2ListPlayManager.createFileMediaSource(mVideoUrl);
        }
        if (mediaSource == null) {
            SmartLog.e(TAG, "source is null ！");
            return;
        }
        exoPlayer.prepare();
        exoPlayer.setMediaSource(mediaSource);
        // 1 is Player.REPEAT_MODE_ONE, so the clip loops.
        exoPlayer.setRepeatMode(1);
        // Recording the URL lets a later onActive tell that this player already holds this video
        // and skip preparing it again.
        mPageListPlay.playUrl = mVideoUrl;
        SmartLog.d(TAG, "[prepareMedia] end");
    }

    public void setLock(boolean lock) {
        this.isLock = lock;
    }

    public void release() {
        // An empty category has no manager entry, so nothing is released.
        if (!StringUtil.isEmpty(mCategory)){
            Page2ListPlayManager.release(mCategory);
        }
    }

    /**
     * adaptive capacity image
     *
     */
    public void setSize(int videoWidth, int videoHeight) {
        // Landscape or square videos fill mMaxWidth. For example, 1920x1080 with mMaxWidth 1080
        // gives 1080 / (1920/1080) = 607 high. Portrait videos that are relatively wider than the
        // screen (d > 0) fill the screen width. For example, 720x1280 on a 1080x2340 screen gives
        // d ≈ 0.22, so the size is 1080x1920. Other portrait videos fill the height left after the
        // bars. For example, 720x1600 gives d < 0, and with 80 px of bars the height is 2260 and
        // the width is 720*2260/1600 = 1017.
        Context context = getContext();
        int navigationBarHeight = ScreenBuilderUtil.getNavigationBarHeightIfRoom(context);
        int statusBarHeight = ScreenBuilderUtil.getStatusBarHeight(context);
        int screenWidth = ScreenBuilderUtil.getScreenWidth(context);
        int screenHeight = ScreenBuilderUtil.getScreenHeight(context);
        float videoScale = (float) videoWidth / videoHeight;
        float screenScale = (float) screenWidth / screenHeight;
        float d = videoScale / screenScale - 1;
        int width;
        int height;
        if (videoWidth >= videoHeight) {
            width = mMaxWidth;
            height = (int) (videoHeight / (videoWidth * 1.0f / width));
        } else {
            if (d > 0) {
                width = screenWidth;
                height = videoHeight * width / videoWidth;
            } else {
                height = screenHeight - navigationBarHeight - statusBarHeight;
                width = videoWidth * height / videoHeight;

            }
        }
        // The casts require the parent and the inflated children to use FrameLayout params. The
        // view, buffer layout and cover all get the same size so they overlap exactly.
        FrameLayout.LayoutParams playerParams = (FrameLayout.LayoutParams) getLayoutParams();
        playerParams.width = width;
        playerParams.height = height;
        playerParams.gravity = Gravity.CENTER;
        setLayoutParams(playerParams);

        FrameLayout.LayoutParams bufferLayoutParams = (FrameLayout.LayoutParams) mBufferLayout.getLayoutParams();
        bufferLayoutParams.width = width;
        bufferLayoutParams.height = height;
        bufferLayoutParams.gravity = Gravity.CENTER;
        mBufferLayout.setLayoutParams(bufferLayoutParams);

        FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) mCoverImageView.getLayoutParams();
        imageParams.width = width;
        imageParams.height = height;
        imageParams.gravity = Gravity.CENTER;
        mCoverImageView.setLayoutParams(imageParams);

        FrameLayout.LayoutParams playParams = (FrameLayout.LayoutParams) mPlayLayout.getLayoutParams();
        playParams.gravity = Gravity.CENTER;
        mPlayLayout.setLayoutParams(playParams);
        // let the picture be cropped from the middle to fill up
        ((RequestBuilder) Glide.with(context).load(mCoverUrl).apply(new RequestOptions()
                .transform(new com.bumptech.glide.load.MultiTransformation(new CenterCrop()))).diskCacheStrategy(DiskCacheStrategy.ALL)).into(mCoverImageView);
    }

    @Override
    public void inActive(boolean byUser) {
        // Focus is abandoned first, so it is released even when no player exists yet.
        abandonAudioFocus();
        SmartLog.d(TAG, "[inActive] start");
        mPageListPlay = Page2ListPlayManager.get(mCategory);
        SimpleExoPlayer simpleExoPlayer = mPageListPlay.exoPlayer;
        //judge whether the exoPlayer instance is initialized
        if (simpleExoPlayer == null) {
            return;
        }
        simpleExoPlayer.setPlayWhenReady(false);
        SmartLog.d(TAG, "[inActive] setPlayWhenReady(false)");
        // Removing the listener stops state callbacks from updating this view while the shared
        // player is driven by another one.
        mPageListPlay.exoPlayer.removeListener(this);
        mPlayLayout.setVisibility(View.VISIBLE);
        mBufferLayout.setVisibility(View.GONE);
        mIndicatorView.hide();
        SmartLog.d(TAG, "[inActive] end");
    }

    @Override
    public void onActive(boolean byUser) {
        SmartLog.d(TAG, "[onActive] start");
        if (isShelfOrLimit) {
            return;
        }
        // Any earlier request is abandoned before a fresh one replaces it, so only one request
        // from this view is held at a time. Focus is requested even when there is no URL to play.
        AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).
                setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();
        if (mFocusRequest != null) {
            abandonAudioFocus();
        }
        mFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).
        setAudioAttributes(attributes).
        setAcceptsDelayedFocusGain(true).
        setOnAudioFocusChangeListener(mOnAudioFocusChangeListener).build();
        requestAudioFocus();
        if (StringUtil.isEmpty(mVideoUrl)) {
            return;
        }
        mPageListPlay = Page2ListPlayManager.get(mCategory);
        PlayerView playerView = mPageListPlay.playerView;
        SimpleExoPlayer exoPlayer = mPageListPlay.exoPlayer;
        if (playerView == null) {
            SmartLog.d(TAG, "[onActive] playerView == null");
            return;
        }
            // The view is inserted at child index 1 using the cover's layout params, so it takes
            // the size setSize computed. A previous parent is expected to be another
            // Page2ListPlayerView; it loses the view and is deactivated without user intent. If
            // addView still throws, the current parent is cleaned up the same way, but the view is
            // not re-added on this call.
            mPageListPlay.switchPlayerView(playerView, true);
        //judge for whether playerView had added to rootView
        ViewParent playerViewParent = playerView.getParent();
        if (playerViewParent != this) {
            //if playerView's parent is not null,remove playerView from that parent
            if (playerViewParent != null) {
                ((ViewGroup) playerViewParent).removeView(playerView);
                ((Page2ListPlayerView) playerViewParent).inActive(false);
                SmartLog.d(TAG, "[onActive] parent != null inActive");
            }
            try {
                addView(playerView, 1, mCoverImageView.getLayoutParams());
            } catch (IllegalStateException e) {
                SmartLog.w(TAG, "[onActive] addView is error");
                playerViewParent = playerView.getParent();
                if (playerViewParent != null) {
                    ((ViewGroup) playerViewParent).removeView(playerView);
                    ((Page2ListPlayerView) playerViewParent).inActive(false);
                    SmartLog.d(TAG, "[onActive] playerViewParent != null inActive");
                }
            }

        }
        // When this item already reached ready and the player still holds the same URL, the
        // ready-state UI is restored directly without preparing again. Otherwise the media is
        // prepared from scratch.
        if (isReadPlay() && TextUtils.equals(mPageListPlay.playUrl, mVideoUrl)) {
            //when video already read play
            onPlayerStateChanged(true, Player.STATE_READY);
        } else {
            //when video never read play
            prepareMedia(exoPlayer);
        }
        // A player left idle, for instance after a null source or a reset, gets one more prepare
        // attempt.
        if (exoPlayer.getPlaybackState() == Player.STATE_IDLE) {
            SmartLog.d(TAG, "[onActive] prepareMedia STATE_IDLE");
            prepareMedia(exoPlayer);
        }
        // Listening is registered before playWhenReady is set, so the following ready and
        // buffering callbacks reach this view.
        exoPlayer.addListener(this);
        exoPlayer.setPlayWhenReady(true);
        SmartLog.d(TAG, "[onActive] end setPlayWhenReady(true)");
    }

    @Override
    public void onEvents(Player player, Player.Events events) {

    }

    /**
     * when changes in Player playback status
     *
     * @param playWhenReady played when ready
     * @param playbackState playback state
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Re-reads the manager entry rather than mPageListPlay, so direct calls from onActive and
        // player callbacks use the same lookup.
        SimpleExoPlayer exoPlayer = Page2ListPlayManager.get(mCategory).exoPlayer;

        SmartLog.d(TAG, "[onPlayerStateChanged] start playWhenReady = " + playWhenReady + " playbackState = " + playbackState);
        if (exoPlayer == null) {
            return;
        }
        // Ready only counts once some data is buffered and playback is wanted. It then records
        // template details with the current time, marks the item as played and hides the overlays.
        if (playbackState == Player.STATE_READY && exoPlayer.getBufferedPosition() != 0 && playWhenReady) {
            SmartLog.d(TAG, "[onPlayerStateChanged] STATE_READY");
            TemplateDotManager.setTemplateDetailInfo(mMaterialsCutContent,mColumnName,System.currentTimeMillis());
            isReadPlay = true;
            mBufferLayout.setVisibility(View.GONE);
            mIndicatorView.hide();
            mPlayLayout.setVisibility(View.GONE);
        }
        if (playbackState == Player.STATE_BUFFERING) {
            SmartLog.d(TAG, "[onPlayerStateChanged] STATE_BUFFERING");
            mBufferLayout.setVisibility(View.VISIBLE);
            mIndicatorView.show();
            mPlayLayout.setVisibility(View.GONE);
        }
        // Any other combination, including a ready state that is paused or has nothing buffered,
        // sets isPlaying to false. playControl reads this flag on the next tap.
        isPlaying = playbackState == Player.STATE_READY && exoPlayer.getBufferedPosition() != 0 && playWhenReady;
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {

    }

    @Override
    public void onTracksChanged(Tracks tracks) {
    }

    @Deprecated
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    @Override
    public void onMediaItemTransition(@Nullable MediaItem mediaItem, int reason) {

    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {

    }

    /**
     * when changes in player play status
     *
     * @param playWhenReady play when ready
     */
    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        SmartLog.d(TAG, "[onPlayWhenReadyChanged] playWhenReady: " + playWhenReady + " reason: " + reason);
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        // Only logged; the overlay handling is done in onPlayerStateChanged.
        LogMessageBuilder2.logWithInt("[onPlaybackStateChanged] state: ", state, TAG);
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {

    }

    /**
     * when changes in Player state
     *
     * @param isPlaying is playing
     */
    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        LogMessageBuilder2.logWithBoolean("[onIsPlayingChanged] isPlaying: ", isPlaying, TAG);
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    /**
     * when changes in Player error
     */
    @Override
    public void onPlayerError(PlaybackException error) {
        // Errors are only logged, and the buffer and play overlays keep whatever state they last
        // had.
        SmartLog.w(TAG, "[onPlayerError] error: " + error.getMessage());
    }

    @Override
    public void onPlayerErrorChanged(@Nullable PlaybackException error) {
    }

    @Override
    @Deprecated
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Deprecated
    public void onSeekProcessed() {

    }

    @Override
    public void onRenderedFirstFrame() {
    }

    public void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {

    }

    @Override
    public void onCues(List cues) {

    }

    public void onVolumeChanged(float volume) {

    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {

    }

    @Override
    public void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {

    }

    @Override
    public void onMetadata(Metadata metadata) {

    }

    /**
     * when abandon audio focus
     */
    public void abandonAudioFocus() {
        // mFocusRequest is cleared after being abandoned, so repeated calls, such as inActive
        // after playControl, do nothing.
        if (mOnAudioFocusChangeListener != null && mFocusRequest != null) {
            mAudioManager.abandonAudioFocusRequest(mFocusRequest);

            mFocusRequest = null;
        }
    }

    @Override
    public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {

    }

    public void onAudioAttributesChanged(com.google.android.exoplayer2.audio.AudioAttributes audioAttributes) {

    }

    /**
     * when video redraw
     *
     * @param videoSize video size
     */
    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {

    }

    public void onAudioSessionIdChanged(int audioSessionId) {

    }

    @Override
    public void onDeviceInfoChanged(DeviceInfo deviceInfo) {

    }

    @Override
    public void onDeviceVolumeChanged(int volume, boolean muted) {
    }

    /**
     * Takes effect on the next onActive call. It does not stop a player that is already running.
     */
    public void setShelfOrLimit(boolean shelfOrLimit) { isShelfOrLimit = shelfOrLimit; }

    /**
     * The content stored here is passed to TemplateDotManager when playback first reaches the
     * ready state.
     */
    public void setTemplateData(MaterialsCutContent materialsCutContent) {
        this.mMaterialsCutContent = materialsCutContent;
    }

    @Override
    @Deprecated
    public void onLoadingChanged(boolean isLoading) {
    }

    public void onSeekBackIncrementChanged(long seekBackIncrementMs) {
    }

    public void onSeekForwardIncrementChanged(long seekForwardIncrementMs) {
    }

    public void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {
    }

    @Override
    public void onAvailableCommandsChanged(Player.Commands availableCommands) {

    }

    @Override
    public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {

    }
}
