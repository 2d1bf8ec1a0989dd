package com.huawei.hms.videoeditor.ui.template.view.exoplayer;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.view.loading.LoadingIndicatorView;

/**
 * A player view for the shared player of {@link PageListPlayManager}: it shows the cover until the
 * player of its category plays its video, and the buffering indicator while the player loads.
 */
public class ListPlayerView extends FrameLayout implements IPlayTarget, Player.Listener {
    private static final String TAG = "ListPlayerView";

    public FrameLayout bufferView;

    public ImageView cover;

    public RelativeLayout playLayout;

    public String mCategory;

    public String mVideoUrl;

    public String mCoverUrl;

    public String mColumnName;

    public boolean isPlaying;

    public boolean isReadVideoFromHttp;

    public int mMaxWidth;

    public int mMaxHeight;

    private final LoadingIndicatorView mIndicatorView;

    private boolean isLock = true;

    public ListPlayerView(@NonNull Context context) {
        this(context, null);
    }

    public ListPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ListPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr,
        int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        LayoutInflater.from(context).inflate(R.layout.layout_player_view_t, this, true);
        bufferView = findViewById(R.id.loading_layout);
        mIndicatorView = findViewById(R.id.indicator);
        cover = findViewById(R.id.imageView);
        playLayout = findViewById(R.id.play_layout);
    }

    /**
     * The play button of the shared controller was pressed: the cover and play icon follow it.
     */
    public static void handleStylePlay(ListPlayerView view, boolean isPlay) {
        view.isPlaying = isPlay;
        view.playLayout.setVisibility(isPlay ? View.GONE : View.VISIBLE);
    }

    /**
     * Stores the item's data and sizes the view to the video inside the window size.
     */
    public void bindData(int windowWidth, int windowHeight, int videoWidth, int videoHeight, String category,
        String coverUrl, String videoUrl, String columnName, boolean isReadVideoFromHttp) {
        mMaxWidth = windowWidth;
        mMaxHeight = windowHeight;
        mCategory = category;
        mCoverUrl = coverUrl;
        mVideoUrl = videoUrl;
        mColumnName = columnName;
        this.isReadVideoFromHttp = isReadVideoFromHttp;
        setSize(videoWidth, videoHeight);
    }

    /**
     * Fits the video into the window size, keeping its aspect ratio, and shows the cover at that size.
     */
    public void setSize(int videoWidth, int videoHeight) {
        int width = mMaxWidth;
        int height = mMaxHeight;
        if (videoWidth > 0 && videoHeight > 0 && mMaxWidth > 0 && mMaxHeight > 0) {
            if ((float) videoWidth / videoHeight >= (float) mMaxWidth / mMaxHeight) {
                height = (int) (videoHeight * (mMaxWidth / (float) videoWidth));
            } else {
                width = (int) (videoWidth * (mMaxHeight / (float) videoHeight));
            }
        }
        if (width <= 0 || height <= 0) {
            width = ScreenBuilderUtil.getScreenWidth(getContext());
            height = ScreenBuilderUtil.getScreenHeight(getContext());
        }
        ViewGroup.LayoutParams coverParams = cover.getLayoutParams();
        coverParams.width = width;
        coverParams.height = height;
        if (coverParams instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) coverParams).gravity = Gravity.CENTER;
        }
        cover.setLayoutParams(coverParams);
        if (!TextUtils.isEmpty(mCoverUrl)) {
            Glide.with(getContext()).load(mCoverUrl).into(cover);
        }
    }

    public boolean isLock() {
        return isLock;
    }

    public void setLock(boolean lock) {
        isLock = lock;
    }

    @Override
    public ViewGroup getOwner() {
        return this;
    }

    @Override
    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * Plays the video in the shared player of the category (subclasses put the player view in place).
     */
    @Override
    public void onActive() {
        if (TextUtils.isEmpty(mVideoUrl)) {
            return;
        }
        SimpleExoPlayer exoPlayer = PageListPlayManager.get(mCategory).exoPlayer;
        if (exoPlayer == null) {
            return;
        }
        exoPlayer.addListener(this);
        exoPlayer.setPlayWhenReady(true);
    }

    @Override
    public void inActive() {
        isPlaying = false;
        PageListPlay pageListPlay = PageListPlayManager.get(mCategory);
        SimpleExoPlayer exoPlayer = pageListPlay.exoPlayer;
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
            exoPlayer.removeListener(this);
        }
        cover.setVisibility(View.VISIBLE);
        playLayout.setVisibility(View.VISIBLE);
        bufferView.setVisibility(View.GONE);
        mIndicatorView.hide();
    }

    /**
     * Buffering shows the indicator; playing hides it with the cover and the play icon. Only the active
     * item hears the player, so the shared play button is pointed at it here.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        SimpleExoPlayer exoPlayer = PageListPlayManager.get(mCategory).exoPlayer;
        if (exoPlayer == null) {
            return;
        }
        PageListPlayManager.get(mCategory).setPlayListener(isPlay -> handleStylePlay(this, isPlay));
        if (playbackState == Player.STATE_BUFFERING) {
            bufferView.setVisibility(View.VISIBLE);
            mIndicatorView.show();
            return;
        }
        bufferView.setVisibility(View.GONE);
        mIndicatorView.hide();
        isPlaying = playbackState == Player.STATE_READY && exoPlayer.getBufferedPosition() != 0 && playWhenReady;
        if (isPlaying) {
            cover.setVisibility(View.GONE);
            playLayout.setVisibility(View.GONE);
        }
        SmartLog.d(TAG, "onPlayerStateChanged isPlaying = " + isPlaying);
    }
}
