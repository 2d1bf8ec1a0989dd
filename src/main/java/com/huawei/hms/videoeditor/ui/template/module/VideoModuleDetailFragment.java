/*
 * Shows one template's preview page: the cover image is loaded with Glide and sized to the screen,
 * then the URL from getPreviewImageUrl is streamed into a TextureView by ExoPlayer through a disk
 * cache shared by all instances. Playback needs two conditions, a non-empty URL (set in lazyLoad)
 * and an available surface (set in onSurfaceTextureAvailable), and each of these posts
 * MESSAGE_PLAY to PlayHandler. The message that finds both true builds the player, which posts one
 * more message that starts playback. On the ready state the cover and loading views are hidden and
 * the video is fitted into the view by a matrix; onDestroyView releases the player and resets the
 * flags.
 */
package com.huawei.hms.videoeditor.ui.template.module;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.bumptech.glide.load.MultiTransformation;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.utils.SizeUtils;
import com.huawei.hms.videoeditor.ui.common.view.loading.LoadingIndicatorView;

import java.io.File;

public class VideoModuleDetailFragment extends PreviewLazyFragment implements TextureView.SurfaceTextureListener {

    public static final String TAG = "VideoModuleDetail";

    /**
     * 1024 * 1024 * 1024 = 1,073,741,824 bytes (1 GiB), which still fits in an int; it is the size
     * limit for the least-recently-used evictor of the shared cache.
     */
    public static final int MAX_CACHE_SIZE = 1024 * 1024 * 1024;

    /**
     * Name of the subfolder created inside whichever cache directory getCacheDirectory picks.
     */
    public static final String INDIVIDUAL_DIR_NAME = "video-cache";

    /**
     * Bundle key that newInstance writes the template under and initView reads it back from.
     */
    public static final String TEMPLATES = "TemplateCutContent";

    public TextureView mTextureView;

    public RelativeLayout mPlayLayout;

    public RelativeLayout mTranLayout;

    public FrameLayout mLoadingLayout;

    public LoadingIndicatorView mIndicatorView;

    public ImageView mIvPreviewImage;

    /**
     * Set to true once the surface is available and cleared in onDestroyView; volatile because the
     * surface callback and PlayHandler both read it.
     */
    public volatile boolean isTextureViewInvalidate;

    /**
     * Set in lazyLoad when the URL is non-empty; onDestroyView does not reset it.
     */
    public volatile boolean isVideoPathInvalidate;

    /**
     * True once initializePlayer has given the player its source; it moves PlayHandler from
     * building the player to starting playback.
     */
    public volatile boolean playInitialed;

    public PlayHandler mHandler;

    public static final int MESSAGE_PLAY = 102;

    public SimpleExoPlayer mExoPlayer;

    /**
     * Static, so every instance of this fragment shares one cache object; it is created lazily in
     * getVideoCache.
     */
    private static SimpleCache sVideoCache;

    public String mDestAbsolutePath;

    public MaterialsCutContent mHVETemplate;

    /**
     * Texture size in pixels, taken from the surface callbacks and used by
     * updateTextureViewSizeCenter.
     */
    public float mTextureViewWidth;

    public float mTextureViewHeight;

    /**
     * Video frame size, filled from the player's format on each ready state; it stays 0 until
     * then.
     */
    public int mVideoWidth;

    public int mVideoHeight;

    /**
     * Bounds for the cover image: the full screen width, and the screen height minus 107 dp, which
     * the cover's aspect ratio may shrink further.
     */
    public int mImageViewMaxWidth;

    public int mImageViewMaxHeight;

    public static VideoModuleDetailFragment newInstance(MaterialsCutContent hveTemplate) {
        Bundle bundle = new Bundle();
        try {
            bundle.putParcelable(TEMPLATES, hveTemplate);
        } catch (Exception e) {
            LogMessageBuilder2.logException(e, LogMessageBuilder2.newBuilder("putParcelable exception: "), "SafeBundle", true);
        }
        VideoModuleDetailFragment videoModuleSimpleFragment = new VideoModuleDetailFragment();
        videoModuleSimpleFragment.setArguments(bundle);
        return videoModuleSimpleFragment;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the value is already in place while the base class's
        // onCreate runs.
        navigationBarColor = R.color.home_color_FF181818;
        super.onCreate(savedInstanceState);
    }

    @Override
    public int setContentView() {
        return R.layout.fragment_video_module_detail;
    }

    @Override
    public void initView(View view) {
        mIvPreviewImage = view.findViewById(R.id.imageView);
        mTextureView = view.findViewById(R.id.surface_view);
        mTranLayout = view.findViewById(R.id.rl_video_play_button_page);
        mPlayLayout = view.findViewById(R.id.play_layout);
        mLoadingLayout = view.findViewById(R.id.loading_layout);
        mIndicatorView = view.findViewById(R.id.indicator);
        mHandler = new PlayHandler();
        Bundle arguments = getArguments();
        if (arguments == null) {
            arguments = new Bundle();
        }
        Parcelable parcelable = null;
        try {
            parcelable = arguments.getParcelable(TEMPLATES);
        } catch (Exception e) {
            LogMessageBuilder2.logException(e, LogMessageBuilder2.newBuilder("getParcelable exception: "), "SafeBundle", true);
        }
        mHVETemplate = (MaterialsCutContent) parcelable;
        // The URL read here is the one the player streams later; lazyLoad checks it for emptiness.
        mDestAbsolutePath = mHVETemplate.getPreviewImageUrl();
        mImageViewMaxWidth = SizeUtils.screenWidth(requireActivity());
        mImageViewMaxHeight = SizeUtils.screenHeight(requireActivity()) - SizeUtils.dp2Px(requireActivity(), 107f);
        if (mActivity != null) {
            RequestBuilder<Bitmap> bitmapRequestBuilder = Glide.with(mActivity).asBitmap();
            bitmapRequestBuilder.load(mHVETemplate.getCoverUrl());
            // Integer.MIN_VALUE for both sizes is Glide's SIZE_ORIGINAL, so the bitmap arrives at
            // its natural size and its true aspect ratio can be measured.
            bitmapRequestBuilder.into(new SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    int width = resource.getWidth();
                    int height = resource.getHeight();

                    if (width != 0 && height != 0) {
                        // The height is scaled to keep the cover's aspect ratio at full screen
                        // width. Example: a 1080-wide screen and a 720x1280 cover give 1080 * 1280
                        // / 720 = 1920; if that is within the maximum it becomes the height,
                        // otherwise the maximum stays and CenterCrop trims the image.
                        int realHeight = mImageViewMaxWidth * height / width;
                        if (realHeight <= mImageViewMaxHeight) {
                            mImageViewMaxHeight = realHeight;
                        }
                    }
                    RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(mImageViewMaxWidth, mImageViewMaxHeight);
                    rl.addRule(RelativeLayout.CENTER_IN_PARENT);
                    mIvPreviewImage.setLayoutParams(rl);
                    // The bitmap already loaded is handed to Glide again so that it is
                    // center-cropped into the view sized just above.
                    Glide.with(mActivity).load(resource)
                        .apply(new RequestOptions().transform(new MultiTransformation<>(new CenterCrop())))
                        .into(mIvPreviewImage);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        }
        initEvent();
    }

    /**
     * Tapping the video pauses it and shows the play button; tapping the play button resumes and
     * hides the button and loading views. Both taps do nothing until the player exists.
     */
    public void initEvent() {
        mTextureView.setSurfaceTextureListener(this);
        mTextureView.setOnClickListener(view -> {
            if (mExoPlayer != null) {
                mExoPlayer.setPlayWhenReady(false);
                mPlayLayout.setVisibility(View.VISIBLE);
            }
        });
        mPlayLayout.setOnClickListener(view -> {
            if (mExoPlayer != null) {
                mExoPlayer.setPlayWhenReady(true);
                mPlayLayout.setVisibility(View.GONE);
                mLoadingLayout.setVisibility(View.INVISIBLE);
                mIndicatorView.hide();
            }
        });
    }

    /**
     * Serialises the start-up steps: every sendToPlay lands here on the looper of the thread that
     * created the handler in initView, so the flag checks and the player calls run one at a time.
     */
    @SuppressLint("HandlerLeak")
    private class PlayHandler extends Handler {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == MESSAGE_PLAY) {
                if (playInitialed) {
                    // A message that finds no player is dropped here.
                    if (mExoPlayer == null) {
                        return;
                    }
                    // Playback only starts when it is not already set to play, so extra
                    // MESSAGE_PLAY messages do no harm.
                    if (!mExoPlayer.getPlayWhenReady()) {
                        mExoPlayer.setPlayWhenReady(true);
                        mPlayLayout.setVisibility(View.GONE);
                    }
                } else {
                    // The first of lazyLoad and onSurfaceTextureAvailable to post a message finds
                    // the other flag still false and does nothing; the second one builds the
                    // player.
                    if (isTextureViewInvalidate && isVideoPathInvalidate && !TextUtils.isEmpty(mDestAbsolutePath)) {
                        initializePlayer();
                    }
                }
            }
        }
    }

    @Override
    public void lazyLoad() {
        // With an empty URL neither the flag nor the message is set, so the player is never built
        // for this page.
        if (!TextUtils.isEmpty(mDestAbsolutePath)) {
            isVideoPathInvalidate = true;
            sendToPlay();
        }
    }

    /**
     * Message.obtain takes a pooled message; sendMessage only queues it, so the handler acts after
     * the caller has returned.
     */
    private void sendToPlay() {
        Message msg = Message.obtain();
        msg.what = MESSAGE_PLAY;
        mHandler.sendMessage(msg);
    }

    /**
     * The player is built only once per view, but the media source is set and prepared again on
     * each call. playInitialed is then set and a new message is posted, so the next PlayHandler
     * pass starts playback instead of coming back here.
     */
    private void initializePlayer() {
        if (mExoPlayer == null) {
            mExoPlayer = new SimpleExoPlayer.Builder(mActivity.getApplicationContext(),
                new DefaultRenderersFactory(mActivity.getApplicationContext()), new DefaultExtractorsFactory()).build();
            // repeat all
            mExoPlayer.setRepeatMode(2);
            mExoPlayer.addListener(new Player.Listener() {
                @Override
                public void onPlaybackStateChanged(int playbackState) {
                    if (playbackState == 4) { // ended
                        Log.d(TAG, "play end");
                    } else if (playbackState == 3) { // ready
                        // On each ready state the video size is kept for updateTextureViewSizeCenter.
                        if (mExoPlayer != null) {
                            if (mLoadingLayout != null) {
                                mLoadingLayout.setVisibility(View.INVISIBLE);
                                mIndicatorView.hide();
                            }
                            // When the format is null, the previous width and height, 0 on first
                            // use, are left in place for the fitting step.
                            Format videoFormat = mExoPlayer.getVideoFormat();
                            if (videoFormat != null) {
                                mVideoWidth = videoFormat.width;
                                mVideoHeight = videoFormat.height;
                            } else {
                                SmartLog.e(TAG, "ExoPlayer VideoFormat null");
                            }
                        }
                        if (mLoadingLayout != null) {
                            mLoadingLayout.setVisibility(View.INVISIBLE);
                            mIndicatorView.hide();
                        }
                        if (mTranLayout != null) {
                            mTranLayout.setVisibility(View.INVISIBLE);
                        }
                        if (mTextureView != null) {
                            mTextureView.setVisibility(View.VISIBLE);
                        }
                        if (mIvPreviewImage != null) {
                            mIvPreviewImage.setVisibility(View.INVISIBLE);
                        }
                        if (mPlayLayout != null) {
                            mPlayLayout.setVisibility(View.GONE);
                        }
                        // Refit on every ready state, because ready can come again after buffering
                        // or a repeat, and the size may have changed.
                        updateTextureViewSizeCenter();
                    } else if (playbackState == 2) { // buffering
                        Log.d(TAG, "play buffering");
                    }
                }
            });
        }

        String url = mDestAbsolutePath;
        if (url == null) {
            throw new NullPointerException("Url can't be null!");
        }

        // The preview streams through a disk cache of at most MAX_CACHE_SIZE, so a preview seen before plays from
        // disk.
        CacheDataSource.Factory dataSourceFactory = new CacheDataSource.Factory()
            .setCache(getVideoCache(mActivity))
            .setUpstreamDataSourceFactory(new DefaultDataSource.Factory(mActivity));
        // A progressive source reads the single file through the caching data source, so bytes
        // already on disk are not fetched again.
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory,
            new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(url));
        if (mExoPlayer != null) {
            mExoPlayer.setMediaSource(mediaSource);
            mExoPlayer.prepare();
            // The TextureView is attached after prepare; playback itself waits for the
            // MESSAGE_PLAY posted just below.
            mExoPlayer.setVideoTextureView(mTextureView);
            playInitialed = true;
            sendToPlay();
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The cover and the loading indicator stay visible until the player reports the ready
        // state.
        if (mTranLayout != null) {
            mTranLayout.setVisibility(View.VISIBLE);
        }
        mLoadingLayout.setVisibility(View.VISIBLE);
        mIndicatorView.show();
        if (mIvPreviewImage != null) {
            mIvPreviewImage.setVisibility(View.VISIBLE);
            Glide.with(requireActivity()).load(mHVETemplate.getCoverUrl())
                .apply(new RequestOptions().transform(new MultiTransformation<>(new CenterCrop())))
                .into(mIvPreviewImage);
        }
        mTextureViewWidth = width;
        mTextureViewHeight = height;
        // The flag is set before posting, so the message handled afterwards sees it as true.
        isTextureViewInvalidate = true;

        //play
        sendToPlay();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // Only the stored size is updated; the transform is recomputed on the next ready state.
        mTextureViewWidth = width;
        mTextureViewHeight = height;
    }

    /**
     * A TextureView stretches the video to fill the view. This matrix undoes that and fits the
     * whole frame inside the view, centred: preScale brings the frame back to its native size,
     * preTranslate centres it, and postScale then scales it by the smaller view-to-video ratio
     * about the view centre. Example: a 1080x1920 view and a 1920x1080 video give sx = 0.5625 and
     * sy = 1.78, so the frame is scaled by 0.5625 to 1080x607.5, with equal bands above and below.
     */
    private void updateTextureViewSizeCenter() {
        float sx = mTextureViewWidth / mVideoWidth;
        float sy = mTextureViewHeight / mVideoHeight;

        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.preTranslate((mTextureViewWidth - mVideoWidth) / 2.0f, (mTextureViewHeight - mVideoHeight) / 2.0f); //将图片大小变为其初始大小
        matrix.preScale(mVideoWidth / mTextureViewWidth, mVideoHeight / mTextureViewHeight);

        // The smaller ratio is chosen so neither side of the frame exceeds the view (letterbox
        // rather than crop).
        if (sx >= sy) {
            matrix.postScale(sy, sy, mTextureViewWidth / 2, mTextureViewHeight / 2); //后两个参数坐标是以整个图片的左上角为（0,0）
        } else {
            matrix.postScale(sx, sx, mTextureViewWidth / 2, mTextureViewHeight / 2); //后两个参数坐标是以整个图片的左上角为（0,0）
        }
        if (mTextureView != null) {
            mTextureView.setTransform(matrix);
            mTextureView.postInvalidate();
        }
    }

    /**
     * Pausing keeps the player and its position; only onDestroyView releases it.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mExoPlayer != null) {
            mExoPlayer.setPlayWhenReady(false);
        }
    }

    /**
     * After the release the flags are reset, so a new view must again get a surface and a
     * MESSAGE_PLAY before a new player is built; mDestAbsolutePath and isVideoPathInvalidate keep
     * their values.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mExoPlayer != null) {
            mExoPlayer.release();
            mExoPlayer = null;
        }
        playInitialed = false;
        isTextureViewInvalidate = false;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * One cache for every preview page: a cache folder may be opened only once.
     */
    private SimpleCache getVideoCache(Context context) {
        // The lock is the class object because the field is static and shared by every instance,
        // so two pages cannot both create a cache.
        synchronized (VideoModuleDetailFragment.class) {
            if (sVideoCache == null) {
                sVideoCache = new SimpleCache(getIndividualCacheDirectory(context),
                    new LeastRecentlyUsedCacheEvictor(MAX_CACHE_SIZE),
                    new StandaloneDatabaseProvider(context.getApplicationContext()));
            }
            return sVideoCache;
        }
    }

    /**
     * The cache lives in its own subfolder, so the evictor's size limit covers only these video
     * files.
     */
    private File getIndividualCacheDirectory(Context context) {
        File cacheDir = getCacheDirectory(context);
        return new File(cacheDir, INDIVIDUAL_DIR_NAME);
    }

    /**
     * Picks the app's external cache directory when external storage reports "mounted", falls back
     * to the internal cache directory if that yields null, and as a last resort builds a path from
     * the package name.
     */
    private File getCacheDirectory(Context context) {
        File dir = null;
        String mediaState = "";
        try {
            // If the call throws, the state stays an empty string, so the external directory is
            // skipped and the internal one is used.
            mediaState = Environment.getExternalStorageState();
        } catch (NullPointerException ignored) {
        }
        if ("mounted".equals(mediaState)) {
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (dir == null) {
            String cacheDirPath = "/data/data/" + context.getPackageName() + "/cache/";
            Log.w(TAG, "Can't define system cache directory! '" + cacheDirPath + "%s' will be used.");
            dir = new File(cacheDirPath);
        }
        return dir;
    }
}
