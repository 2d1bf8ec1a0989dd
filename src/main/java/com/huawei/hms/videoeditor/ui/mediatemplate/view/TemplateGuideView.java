/*
 * A frame layout that plays a looping guide video in an ExoPlayer view under a play overlay image,
 * and ties playback to Android audio focus. The host calls bindData to build the player, load the
 * video from the URL that TemplateGuideUtils supplies and try to start it; taps on the view or the
 * overlay then toggle between onActive and inActive through playControl. onActive requests focus
 * before it sets playWhenReady, while the focus listener and inActive pause playback and show the
 * overlay again. The audio manager and the focus request live in static fields shared by all
 * instances, and detaching from the window drops focus and releases the player.
 */
package com.huawei.hms.videoeditor.ui.mediatemplate.view;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.DefaultRenderersFactory;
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
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.video.VideoSize;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.mediatemplate.utils.TemplateGuideUtils;
import com.huawei.hms.videoeditor.ui.template.view.exoplayer.IPlayTarget;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

import java.util.List;

/**
 * Template Guide View
 */
public class TemplateGuideView extends FrameLayout implements IPlayTarget, Player.Listener, PlayerControlView.VisibilityListener {

    /**
     * Used both as the log tag and as the transition name set in the constructor.
     */
    private static final String TAG = "TexturePlayerView";

    /**
     * Static, and each constructor overwrites it, so every instance reads the same manager.
     */
    private static AudioManager mAudioManager;

    /**
     * Static and rebuilt by every onActive, so abandonAudioFocus in any instance releases
     * whichever request was built last by any instance.
     */
    private static AudioFocusRequest mFocusRequest;

    /**
     * Shown while paused, and hidden while playing or buffering.
     */
    private ImageView mPlayImage;

    /**
     * Set in the constructor and nulled by release.
     */
    private PlayerView mPlayerView;

    /**
     * Null until bindData and again after release.
     */
    private SimpleExoPlayer mPlayer;

    /**
     * Set by playControl, cleared on detach and recomputed in onPlayerStateChanged; isPlaying()
     * returns this flag and never queries the player.
     */
    public boolean isPlaying;

    public TemplateGuideView(@NonNull Context context) {
        this(context, null);
    }

    public TemplateGuideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TemplateGuideView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Inflates the layout into this view and looks up the player view and overlay by id. Both
     * click listeners call playControl, so a tap anywhere on the view toggles playback.
     */
    public TemplateGuideView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        LayoutInflater.from(context).inflate(R.layout.layout_template_guide_view, this, true);
        mPlayerView = findViewById(R.id.player_view);
        mPlayImage = findViewById(R.id.image_play);
        // The manager comes from the application context, so the static field keeps no reference
        // to this view's context.
        setAudioManager((AudioManager) (context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE)));
        mPlayImage.setOnClickListener(new OnClickRepeatedListener(v -> playControl()));
        setOnClickListener(new OnClickRepeatedListener(view -> playControl()));
        setTransitionName(TAG);
    }

    /**
     * Decides from the isPlaying flag, not from the player. For example, with the flag false it
     * sets the flag to true, hides the overlay and calls onActive, which starts playback only if
     * focus is granted.
     */
    private void playControl(){
        if (isPlaying()) {
            isPlaying = false;
            if (mPlayImage != null) {
                mPlayImage.setVisibility(VISIBLE);
            }
            inActive();
        } else {
            isPlaying = true;
            if (null != mPlayImage) {
                mPlayImage.setVisibility(GONE);
            }
            onActive();
        }
    }

    /**
     * Bind Data
     *
     * @param context context
     */
    public void bindData(Context context) {
        // onActive uses mPlayer without a null check, so this method must run before any tap or
        // focus gain reaches onActive.
        SimpleExoPlayer.Builder builder = new SimpleExoPlayer.Builder(context, new DefaultRenderersFactory(context));
        builder.setTrackSelector(new DefaultTrackSelector(context));
        mPlayer = builder.build();
        // Loops the single media item.
        mPlayer.setRepeatMode(Player.REPEAT_MODE_ONE);
        // The built-in controller is disabled, so the overlay image and view taps are the only
        // play controls.
        mPlayerView.setUseController(false);
        mPlayerView.setPlayer(mPlayer);
        // Playback stays off until onActive has obtained audio focus.
        mPlayer.setPlayWhenReady(false);
        // The URL is the shareBaseUrl domain from GrsForAppManager followed by a fixed video path.
        Uri uri = Uri.parse(TemplateGuideUtils.getVideoFilePath());
        MediaSource mediaSource = new DefaultMediaSourceFactory(context).createMediaSource(MediaItem.fromUri(uri));
        mPlayer.prepare();
        mPlayer.setMediaSource(mediaSource);
        // Starts playback right after binding, subject to audio focus.
        onActive();
    }

    @Override
    public ViewGroup getOwner() {
        return this;
    }

    @Override
    public boolean isPlaying() {
        return isPlaying;
    }

    @Override
    public void inActive() {
        abandonAudioFocus();
        if (mPlayer == null) {
            return;
        }
        mPlayer.setPlayWhenReady(false);
        mPlayer.setPlayWhenReady(false);
        mPlayer.removeListener(this);
        if (mPlayImage != null) {
            mPlayImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActive() {
        // A new request is built on every call and replaces the shared static one.
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();
        // Accepting delayed gain requires a focus change listener on the builder, and one is
        // supplied here.
        setFocusRequest(new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(attributes)
                .setAcceptsDelayedFocusGain(true)
                .setOnAudioFocusChangeListener(mOnAudioFocusChangeListener)
                .build());
        // Playback starts here only when focus is granted now. With delayed gain accepted, a later
        // grant arrives as AUDIOFOCUS_GAIN and re-enters onActive through the listener.
        if (!requestAudioFocus()) {
            return;
        }
        // The listener is added only once focus is granted, pairing with removeListener in
        // inActive, so state callbacks arrive only during active playback.
        mPlayer.addListener(this);
        mPlayer.setPlayWhenReady(true);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isPlaying = false;
        abandonAudioFocus();
        release();
    }

    /**
     * A final field assigned at construction, so the null checks on it in the focus methods see a
     * value. A gain re-enters onActive only when a player exists, and onActive builds and requests
     * a fresh focus request.
     */
    private final AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener = focusChange -> {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                SmartLog.i(TAG,"OnAudioFocusChange run in AUDIOFOCUS_GAIN");
                if (mPlayer != null) {
                    onActive();
                }
                break;
            // Permanent and transient losses are handled alike: inActive pauses playback, abandons
            // focus and shows the overlay.
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                SmartLog.i(TAG,"OnAudioFocusChange run in AUDIOFOCUS_LOSS_TRANSIENT");
                inActive();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Ducking is ignored, playback goes on unchanged.
                break;
            default:
                SmartLog.i(TAG,"OnAudioFocusChange run in default case");
                break;
        }
    };

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (playbackState == Player.STATE_READY && mPlayer.getBufferedPosition() != 0 && playWhenReady) {
            if (null != mPlayImage) {
                mPlayImage.setVisibility(GONE);
            }
        } else if (playbackState == Player.STATE_BUFFERING) {
            if (null != mPlayImage) {
                mPlayImage.setVisibility(GONE);
            }
        } else if (playbackState == Player.STATE_ENDED) {
            // Rewinds before pausing, so the next onActive starts from the beginning.
            mPlayer.seekTo(0);
            mPlayer.setPlayWhenReady(false);
            mPlayer.setPlayWhenReady(false);
            if (mPlayImage != null) {
                mPlayImage.setVisibility(View.VISIBLE);
            }
            // inActive also removes this listener, so later state changes go unseen until onActive
            // runs.
            inActive();
        }
        // Uses the same condition as the first branch. For example, READY with playWhenReady true
        // but a buffered position of 0 gives false, and ENDED always gives false.
        isPlaying = playbackState == Player.STATE_READY && mPlayer.getBufferedPosition() != 0 && playWhenReady;
    }

    @Override
    public void onVisibilityChange(int visibility) {

    }

    /**
     * Pauses, stops and releases the player, then nulls both references, so a second call does
     * nothing. Clearing the PlayerView's player detaches the view from the released instance.
     */
    public void release() {
        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(false);
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        if (mPlayerView != null) {
            mPlayerView.setPlayer(null);
            mPlayerView = null;
        }
    }

    /**
     * The setters and getters below act on static state, so a call through any instance affects
     * all of them.
     */
    public static void setAudioManager(AudioManager audioManager) {
        mAudioManager = audioManager;
    }

    public static AudioManager getAudioManager() {
        return mAudioManager;
    }

    public static void setFocusRequest(AudioFocusRequest audioFocusRequest) {
        mFocusRequest = audioFocusRequest;
    }

    public static AudioFocusRequest getFocusRequest() {
        return mFocusRequest;
    }

    /**
     * Returns true only when AudioManager reports AUDIOFOCUS_REQUEST_GRANTED, and false when the
     * manager or the request is missing.
     */
    public boolean abandonAudioFocus() {
        boolean abandon = false;
        AudioManager audioManager = getAudioManager();
        if (mOnAudioFocusChangeListener != null && audioManager != null) {
            AudioFocusRequest focusRequest = getFocusRequest();
            if (null == focusRequest) {
                return abandon;
            }
            int request = audioManager.abandonAudioFocusRequest(focusRequest);
            abandon = request == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
        return abandon;
    }

    /**
     * Returns true only for AUDIOFOCUS_REQUEST_GRANTED. A delayed grant returns false, so onActive
     * returns and waits for the AUDIOFOCUS_GAIN callback; it also returns false before any request
     * has been built.
     */
    public boolean requestAudioFocus() {
        boolean result = false;
        AudioManager audioManager = getAudioManager();
        AudioFocusRequest audioFocusRequest = getFocusRequest();
        if (mOnAudioFocusChangeListener != null && audioManager != null) {
            if (audioFocusRequest == null){
                return result;
            }
            int request = audioManager.requestAudioFocus(audioFocusRequest);
            result = request == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
        return result;
    }

    /**
     * The player callbacks from here on are empty; only onPlayerStateChanged reacts to the player.
     */
    public void onAudioAttributesChanged(com.google.android.exoplayer2.audio.AudioAttributes audioAttributes) {
    }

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

    /**
     * The newer play-when-ready and state callbacks do nothing, because state handling lives in
     * the deprecated onPlayerStateChanged.
     */
    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
    }

    /**
     * Playback errors are ignored, leaving the overlay and the isPlaying flag as they were.
     */
    @Override
    public void onPlayerError(PlaybackException error) {
    }

    @Override
    public void onPlayerErrorChanged(@Nullable PlaybackException error) {
    }

    public void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {
    }

    @Override
    @Deprecated
    public void onPositionDiscontinuity(int reason) {
    }

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
    }

    @Override
    public void onRenderedFirstFrame() {
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    public void onSeekBackIncrementChanged(long seekBackIncrementMs) {
    }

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

    /**
     * This deprecated tracks overload sits beside the Tracks version, and both are no-ops.
     */
    @Deprecated
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    @Override
    public void onTracksChanged(Tracks tracks) {
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
    }

    public void onVolumeChanged(float volume) {
    }
}
