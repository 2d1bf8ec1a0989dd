/*
 * Holds a video's playback settings and serves them through ParamProvider, resolving most of them
 * in layers: a value set explicitly here, then the attached style's value, then a built-in
 * default. The filter, head, tail, mute and ratio setters store the value and then pass a
 * ParamCaller to notifyParamChanged, which runs that caller's notify for every registered
 * listener; the music and duration setters notify only under a condition. Each caller reads the
 * raw field from this object, not the resolved getter value. attachToStyle clears the explicit
 * overrides when the style's path changes, so later getters fall back to the new style.
 */
package com.huawei.videolib;

import android.content.Context;
import android.graphics.RectF;

import com.huawei.videolib.app.App;
import com.huawei.videolib.bgm.AssetsMusicInfo;
import com.huawei.videolib.bgm.BgMusic;
import com.huawei.videolib.filter.IFilter;
import com.huawei.videolib.log.Logger;
import com.huawei.videolib.media.ImageFileInfo;
import com.huawei.videolib.media.MediaFileInfo;
import com.huawei.videolib.overlay.HeadInfo;
import com.huawei.videolib.overlay.TailInfo;
import com.huawei.videolib.style.IStyle;
import com.huawei.videolib.surface.ParamProvider;
import com.huawei.videolib.surface.ParamProvider.OnParamChangedListener;
import com.huawei.videolib.surface.UserDefinedParam;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class PlaybackParam implements ParamProvider {
    private static final Logger LOG = Logger.get("PlaybackParam");

    private static final int FULL_HD_RESOLUTION = 1080;

    private Context mContext;
    private DataManager mDataManager;

    private MediaFileInfo[] mMediaFileInfos;

    private RectF mBounds;
    private RectF mWaterMarkBounds;
    /**
     * Package-visible so VideoRatioCaller can read it; starts at 0.5625, which is 9/16, until
     * setRatio runs.
     */
    float mRatio;
    /**
     * 0 means unset: getResolution then derives a value from the media and caches it here.
     */
    private int mResolution;
    /**
     * Last-resort filter and music, created once in the constructor and used when neither an
     * override nor the style gives a usable value.
     */
    private final IFilter mFilterNull;
    private final BgMusic mDefaultMusic;

    private IStyle mStyle;
    /**
     * Explicit overrides, package-visible so the ParamCaller subclasses can read them; null makes
     * the getters fall back to the style and then a default.
     */
    IFilter mFilter;
    BgMusic mBackgroundMusic;
    Integer mDurationLimitMs;
    HeadInfo mHeadInfo;
    TailInfo mTailInfo;

    private final UserDefinedParam mUserParam;

    /**
     * Stays null until the first setVideoMuted call; isVideoMuted reports null as not muted.
     */
    AtomicBoolean mIsVideoMuted;

    /**
     * Listeners are weak keys with a null value, so an otherwise unreferenced listener drops out
     * by itself, and adding one twice keeps a single entry.
     */
    private WeakHashMap<OnParamChangedListener, Object> mParamListenerMap;

    private ParamCaller VIDEO_MUTED = new VideoMutedCaller(this);
    private ParamCaller FILTER = new FilterCaller(this);
    private ParamCaller BGM_MUSIC = new BgmMusicCaller(this);
    private ParamCaller DURATION_LIMIT = new DurationLimitCaller(this);
    private ParamCaller HEAD = new HeadCaller(this);
    private ParamCaller TAIL = new TailCaller(this);
    private ParamCaller VIDEO_RATIO = new VideoRatioCaller(this);

    PlaybackParam(Context context) {
        mParamListenerMap = new WeakHashMap<>();
        mRatio = 0.5625f;
        mResolution = 0;
        mContext = context;
        // The application context must be an App, since the DataManager is taken from it and the
        // cast fails otherwise.
        mDataManager = ((App) mContext.getApplicationContext()).getDataManager();
        mFilterNull = (IFilter) mDataManager.createObject("/filter/assets/{filters/base.jpg}");
        mDefaultMusic = (BgMusic) mDataManager.createObject(AssetsMusicInfo.WARM_FRIENDS);
        mUserParam = new UserDefinedParam();
    }

    @Override
    public void addOnParamChangedListener(final OnParamChangedListener listener) {
        mParamListenerMap.put(listener, null);
    }

    @Override
    public void removeOnParamChangedListener(OnParamChangedListener listener) {
        mParamListenerMap.remove(listener);
    }

    private void notifyParamChanged(ParamCaller paramCaller) {
        // Iterates over a snapshot, so a callback that adds or removes a listener, or a weak key
        // cleared meanwhile, cannot disturb the loop.
        final Set<OnParamChangedListener> keys = new HashSet<>(mParamListenerMap.keySet());
        final Iterator<OnParamChangedListener> iterator = keys.iterator();
        while (iterator.hasNext()) {
            paramCaller.notify(iterator.next());
        }
    }

    void attachToStyle(IStyle style) {
        LOG.d("attach to style: " + style);
        // With no previous style, or when detaching, the style is only stored and the overrides
        // are kept.
        if (mStyle == null || style == null) {
            mStyle = style;
            return;
        }

        final Path oldStylePath = ((PathObject) mStyle).getPath();
        final Path newStylePath = ((PathObject) style).getPath();
        mStyle = style;
        // Paths are compared by reference, so only the very same Path object counts as unchanged;
        // any other Path clears the overrides.
        if (oldStylePath == newStylePath) {
            LOG.d("style no change, return.");
            return;
        }
        LOG.d("style changed, reset param.");
        resetPlaybackParam();
    }

    /**
     * Clears only the overrides a style can supply defaults for; duration limit, mute, ratio and
     * resolution survive, and no listener is notified.
     */
    private void resetPlaybackParam() {
        mFilter = null;
        mBackgroundMusic = null;
        mHeadInfo = null;
        mTailInfo = null;
    }

    public MediaFileInfo[] getMediaFileInfo() {
        return mMediaFileInfos;
    }

    public void setMediaFileInfo(MediaFileInfo[] infos) {
        this.mMediaFileInfos = infos;
    }

    @Override
    public BgMusic getBackgroundMusic() {
        // Explicit music wins over the style's music; if the result is null or its file does not
        // exist, even for an explicit choice, the default music is returned.
        BgMusic bgMusic = null;

        if (mBackgroundMusic != null) {
            bgMusic = mBackgroundMusic;
        } else if (mStyle != null) {
            bgMusic = mStyle.getMusic();
        }

        // 背景音乐路径无效, 选择默认背景音乐
        if (bgMusic == null || bgMusic != null && !new File(bgMusic.getMusicPath()).exists()) {
            LOG.d("bgMusic is null or bgMusic filePath not valid, reset to default backgroundMusic.");
            bgMusic = mDefaultMusic;
        }
        return bgMusic;
    }

    void setBackgroundMusic(BgMusic bgMusic) {
        // The argument must not be null, since its path is read here; music whose path is null is
        // ignored and no listener is told.
        LOG.d("music changed " + (mBackgroundMusic == null ? "null" : mBackgroundMusic.getMusicPath())
                + " -> " + bgMusic.getMusicPath());
        if (bgMusic.getMusicPath() != null) {
            mBackgroundMusic = bgMusic;
            notifyParamChanged(BGM_MUSIC);
        }
    }

    @Override
    public int getDurationLimit() {
        // Returns -1 until a limit has been set.
        return mDurationLimitMs != null ? mDurationLimitMs : -1;
    }

    /**
     * needNotify false stores the limit without calling any listener.
     */
    public void setDurationLimit(final int durationLimitMs, boolean needNotify) {
        mDurationLimitMs = durationLimitMs;

        if (needNotify) {
            notifyParamChanged(DURATION_LIMIT);
        }
    }

    @Override
    public IFilter getFilter() {
        if (mFilter != null) {
            return mFilter;
        }

        // With no explicit filter, the style's filter is used, and the base filter when there is
        // no style or it gives null.
        IFilter filter = null;
        if (mStyle != null) {
            filter = mStyle.getFilter();
        }
        if (filter == null) {
            filter = mFilterNull;
        }
        return filter;
    }

    public void setFilter(final IFilter filter) {
        mFilter = filter;
        notifyParamChanged(FILTER);
    }

    public void setHeadInfo(HeadInfo headInfo) {
        mHeadInfo = headInfo;
        notifyParamChanged(HEAD);
    }

    @Override
    public HeadInfo getHeadInfo() {
        if (mHeadInfo != null) {
            return mHeadInfo;
        } else if (mStyle != null && mStyle.getHeadStyle() != null) {
            // Builds head info from the style's head path through the DataManager on each call
            // instead of caching it; getTailInfo does the same for tails.
            return (HeadInfo) mDataManager.createObject(mStyle.getHeadStyle().path);
        } else {
            return null;
        }
    }

    public void setTailInfo(TailInfo tailInfo) {
        mTailInfo = tailInfo;
        notifyParamChanged(TAIL);
    }

    @Override
    public TailInfo getTailInfo() {
        if (mTailInfo != null) {
            return mTailInfo;
        } else if (mStyle != null && mStyle.getTailStyle() != null) {
            return (TailInfo) mDataManager.createObject(mStyle.getTailStyle().path);
        } else {
            return null;
        }
    }

    public void setVideoMuted(boolean muted) {
        // The AtomicBoolean is created on first use and reused afterwards; VideoMutedCaller reads
        // it, so notification must follow its creation.
        if (mIsVideoMuted != null) {
            mIsVideoMuted.set(muted);
        } else {
            mIsVideoMuted = new AtomicBoolean(muted);
        }
        notifyParamChanged(VIDEO_MUTED);
    }

    @Override
    public boolean isVideoMuted() {
        return (mIsVideoMuted != null) ? mIsVideoMuted.get() : false;
    }

    @Override
    public void setIsDarkEffectEnable(boolean enable) {
        // Stored only in the user-defined parameters; no listener is notified.
        mUserParam.isDarkEffectEnable = enable;
    }

    @Override
    public boolean isDarkEffectEnable() {
        return mUserParam.isDarkEffectEnable;
    }

    /**
     * 获取分辨率(分辨率等于较小边, 这需要宽度和高度知道才能计算出来)
     */
    @Override
    public int getResolution() {
        // 自定义了分辨率(适配)
        if (mResolution != 0) {
            // A nonzero value, set explicitly or cached by an earlier call, wins over anything
            // derived from the media, even after setMediaFileInfo.
            return mResolution;
        } else {
            // Only a lone non-image file supplies a resolution; a single image, no media, or
            // several files fall through to the 1080 default, which is not cached.
            if (mMediaFileInfos != null && mMediaFileInfos.length == 1) {
                MediaFileInfo mediaFileInfo = mMediaFileInfos[0];
                if (mediaFileInfo instanceof ImageFileInfo) {
                    LOG.d("mediaFileInfo is ImageFileInfo");
                    // 不设置分辨率
                } else {
                    // The shorter side is taken, e.g. 1920x1080 gives 1080 and 720x1280 gives 720;
                    // equal sides give the width.
                    mResolution = mediaFileInfo.getWidth() > mediaFileInfo.getHeight() ?
                            mediaFileInfo.getHeight() : mediaFileInfo.getWidth();
                    return mResolution;
                }
            } else {
                LOG.e("mediaFileInfo is not a single video when get resolution");
            }
            // 默认为1080
           return FULL_HD_RESOLUTION;
        }
    }

    /**
     * 设置分辨率
     */
    public void setResolution(int resolution) {
        // Passing 0 clears a stored value so getResolution derives it again.
        mResolution = resolution;
    }

    /**
     * 获取视频宽高比
     */
    @Override
    public float getRatio() {
        return mRatio;
    }

    public void setRatio(float ratio) {
        mRatio = ratio;
        notifyParamChanged(VIDEO_RATIO);
    }

    /**
     * 获取视频渲染区域
     */
    @Override
    public RectF getRenderBound() {
        return mBounds;
    }

    /**
     * 设置视频渲染区域
     */
    public void setRenderBound(RectF bound) {
        if (mBounds == null) {
            mBounds = new RectF();
        }
        // Copies the values into an owned RectF, so later edits to the caller's rect do not reach
        // it; getRenderBound returns null until the first set.
        mBounds.set(bound);
    }

    /**
     * 获取水印渲染区域
     */
    @Override
    public RectF getRenderWaterMarkBound() {
        return mWaterMarkBounds;
    }

    /**
     * 设置水印渲染区域
     */
    public void setRenderWaterMarkBound(RectF bound) {
        if (mWaterMarkBounds == null) {
            mWaterMarkBounds = new RectF();
        }
        // Same copying as setRenderBound, kept in a separate RectF for the watermark.
        mWaterMarkBounds.set(bound);
    }
}
