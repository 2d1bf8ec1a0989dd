/*
 * Drives one video playback or export session: it holds a style, playback parameters, a timeline
 * and a player-list controller, and builds a render thread whose kind depends on the mode. Callers
 * set the data source, style, surface and mode, then call prepare, which replaces any earlier
 * render thread and blocks until the new one is prepared, and only then start, which needs that
 * thread. The style's prepare callback caches the duration, hands matched materials to the
 * controller and notifies registered listeners. Head and tail previews use a PendingJob posted on
 * the main-looper handler that seeks, waits for the overlay's length plus padding, then pauses and
 * reports completion; seekTo, pause, resume and stop reschedule or cancel it.
 */
package com.huawei.videolib;

import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.huawei.videolib.app.App;
import com.huawei.videolib.bgm.BgMusic;
import com.huawei.videolib.filter.IFilter;
import com.huawei.videolib.gles.VideoRender;
import com.huawei.videolib.gles.VideoRenderStatusListener;
import com.huawei.videolib.log.Logger;
import com.huawei.videolib.media.MediaFileInfo;
import com.huawei.videolib.overlay.HeadInfo;
import com.huawei.videolib.overlay.TailInfo;
import com.huawei.videolib.style.IStyle;
import com.huawei.videolib.style.PlayStyle;
import com.huawei.videolib.style.PlayStyle.OnStylePrepareCompletedListener;
import com.huawei.videolib.surface.GLRenderThread;
import com.huawei.videolib.surface.IVideoSurface;
import com.huawei.videolib.surface.PlayThread;
import com.huawei.videolib.surface.RenderHelper;
import com.huawei.videolib.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.io.File;

public final class MagicPlayer {
    static final Logger LOG = new Logger(MagicPlayer.class.getSimpleName());
    private static final int PLAY_TIME_DEFAULT = 2000;
    private static final int PLAY_TIME_INVALID = 0;
    final Context mContext;
    private DataManager mDataManager;
    Handler mHandler;
    /**
     * Ready flags are cleared by setFilter, setHead and setTail and set again by the render status
     * callbacks; start reads the head and tail flags to decide whether to defer a preview job.
     */
    boolean mIsFilterReady;
    boolean mIsHeadInfoReady;
    boolean mIsRatioReady;
    boolean mIsTailInfoReady;
    MagicPlayer.OnOverlayReadyListener mOnOverlayReadyListener;
    MagicPlayer.OnPlayStatusListener mOnPlayCompletedListener;
    private MagicPlayer.OnSaveStatusListener mOnSaveStatusListener;
    List<MagicPlayer.OnPreparedListener> mOnStylePrepareCompletedListeners;
    private String mOutputFilePath;
    private PlaybackParam mPlaybackParam;
    /**
     * At most one preview job is held here; stopPendingJob removes its queued callback and drops
     * the reference, and the job's own run clears it after pausing.
     */
    MagicPlayer.PendingJob mPendingStopper;
    PlayerListController mPlc;
    GLRenderThread mRenderThread;
    PlayStyle mStyle;
    private TimeLineImpl mTimeLine;
    private HandlerThread mHandlerThread;
    /**
     * Head and tail lengths are copied from the render when each overlay reports ready and stay 0
     * until then; mDuration is set by the style prepare callback.
     */
    int mHeadDuration;
    int mTailDuration;
    int mDuration;
    private boolean isTahitiProduct = false;
    private IVideoSurface mSurface;
    private MediaFileInfo[] mMediaFileInfos = new MediaFileInfo[0];
    private MagicPlayer.Mode mMode = MagicPlayer.Mode.PLAY;
    private int mMusicState = 0;
    private int mStatusBarHeight = 0;
    private int mNavigationBarHeight = 0;
    /**
     * Installed on the render only in PLAY mode, during prepare; the head and tail callbacks
     * record the overlay length and, if start deferred a preview of that segment, run it now.
     */
    private VideoRenderStatusListener mVideoRenderStatusListener = new VideoRenderStatusListener() {
        public void onFilterReady() {
            mIsFilterReady = true;
        }

        public void onHeadReady() {
            mIsHeadInfoReady = true;
            LOG.d("onHeadReady");
            VideoRender render = mRenderThread.getRender();
            mHeadDuration = render.getHeadDuration();

            // Only a job waiting for this segment is run; a pending TAIL job is left for
            // onTailReady.
            if (mPendingStopper != null && mPendingStopper.seg == MagicPlayer.Segment.HEAD) {
                mPendingStopper.doJob();
            }

            if (mOnOverlayReadyListener != null) {
                mOnOverlayReadyListener.onHeadReady();
            }
        }

        public void onRatioReady() {
            mIsRatioReady = true;
        }

        public void onTailReady() {
            mIsTailInfoReady = true;
            LOG.d("onTailReady");
            VideoRender render = mRenderThread.getRender();
            mTailDuration = render.getTailDuration();

            if (mPendingStopper != null && mPendingStopper.seg == MagicPlayer.Segment.TAIL) {
                mPendingStopper.doJob();
            }

            if (mOnOverlayReadyListener != null) {
                mOnOverlayReadyListener.onTailReady();
            }
        }
    };
    private PlayStyle.OnStylePrepareCompletedListener mStyleListener = new PlayStyle.OnStylePrepareCompletedListener() {
        public void onStylePrepareComplete() {
            // Cached so getCurrentPosition and seekTo can use the duration without asking the
            // style again.
            mDuration = mStyle.getDurationMs();
            LOG.d("on style prepared. duration " + mDuration);
            mPlc.setPlayerList(mStyle.getMatchedMaterialList());
            if (mRenderThread != null) {
                mRenderThread.setStyle(mStyle);
            }
            if (mOnStylePrepareCompletedListeners != null) {
                // Same lock as addOnPlayPreparedListener and release, so the list is not changed
                // while it is being iterated.
                synchronized (MagicPlayer.this) {
                    Iterator<MagicPlayer.OnPreparedListener> iterator = mOnStylePrepareCompletedListeners.iterator();
                    while (iterator.hasNext()) {
                        iterator.next().onPrepared();
                    }
                }
            }
        }
    };

    public MagicPlayer(@NonNull Context context) {
        mOnStylePrepareCompletedListeners = new ArrayList<>();
        mContext = context;
        // The application context must be an App, otherwise this cast throws ClassCastException.
        mDataManager = ((App) mContext.getApplicationContext()).getDataManager();
        mPlaybackParam = new PlaybackParam(mContext);
        // A fresh player starts with the WARM style; its listener and parameter provider are wired
        // exactly as setStyle does for later styles.
        mStyle = (PlayStyle) mDataManager.createObject(IStyle.Common.WARM.path);
        mStyle.setOnStylePrepareCompletedListener(mStyleListener);
        mPlaybackParam.attachToStyle(mStyle);
        mStyle.setParamProvider(mPlaybackParam);

        mTimeLine = new TimeLineImpl();
        mPlc = new PlayerListController(mContext, mStyle, mTimeLine);
        mPlc.setParamProvider(mPlaybackParam);
        mHandlerThread = new HandlerThread("playback-thread");
        mHandlerThread.start();
        // The handler runs on the main looper, so pending preview jobs execute on the main thread;
        // the started HandlerThread is referenced again only when it is quit in release and
        // finalize.
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Returns a full-width bound with equal bars above and below for content of the given aspect
     * ratio; for 1080x1920 and ratio 1.777, content height is 607.5, each bar 656.25, giving y1 of
     * about 0.342 and y2 of about 0.658.
     */
    private RectF alignLeftAndRight(int surfaceWidth, int surfaceHeight, float ratio) {
        float blackHeight = (surfaceHeight - (surfaceWidth / ratio)) * 0.5f;
        float y1 = blackHeight / surfaceHeight;
        float y2 = 1.0f - blackHeight / surfaceHeight;
        return new RectF(0, y1, 1, y2);
    }

    private void stopPendingJob() {
        LOG.d("stop pending job " + this.mPendingStopper);
        if (mPendingStopper != null) {
            mHandler.removeCallbacks(mPendingStopper);
        }
        mPendingStopper = null;
    }

    public final void addOnPlayPreparedListener(MagicPlayer.OnPreparedListener listener) {
        synchronized (this) {
            mOnStylePrepareCompletedListeners.add(listener);
        }
    }

    public final void animateTo(RectF endBound, int duration) {
        RectF curWaterMarkBound;
        // A right edge beyond 1 asks for letterboxing: the watermark bound then spans the full
        // width at the current ratio instead of following endBound.
        if (endBound.right > 1.0f) {
            float curRatio = this.mPlaybackParam.getRatio();
            if (mSurface == null) {
                LOG.e("mSurface is null.");
                return;
            }
            int width = mSurface.getWidth();
            int height = mSurface.getHeight();
            // Rejects a zero width, height or ratio, since alignLeftAndRight divides by the ratio
            // and by the height.
            if ((width * curRatio) * height == 0.0f) {
                LOG.e("surface size or ratio is 0, illegal!");
                return;
            }
            curWaterMarkBound = alignLeftAndRight(width, height, curRatio);
        } else {
            curWaterMarkBound = endBound;
        }
        // Both bounds are stored in the parameters regardless; the animation over duration is
        // pushed only to a live render thread.
        this.mPlaybackParam.setRenderBound(endBound);
        this.mPlaybackParam.setRenderWaterMarkBound(curWaterMarkBound);
        LOG.d("bound changed to  " + this.mPlaybackParam.getRenderBound());
        if (mRenderThread != null) {
            mRenderThread.setRenderBound(this.mPlaybackParam.getRenderBound(), duration);
            mRenderThread.setRenderWaterMarkBound(this.mPlaybackParam.getRenderWaterMarkBound(), duration);
        }
    }

    protected final void finalize() throws Throwable {
        mHandlerThread.quitSafely();
        super.finalize();
    }

    public final int getCurrentPosition() {
        // Clamped to the style duration, so a timeline at 10200 ms with mDuration 10000 reports
        // 10000.
        int currentPosition = (int) this.mTimeLine.getCurrentTime();
        return currentPosition > this.mDuration ? this.mDuration : currentPosition;
    }

    public final int getDuration() {
        return mStyle.getDurationMs();
    }

    public final int getHeadDuration() {
        return this.mHeadDuration;
    }

    public final PlaybackParam getPlaybackParam() {
        return this.mPlaybackParam;
    }

    public final IStyle getStyle() {
        return mStyle;
    }

    public final int getTailDuration() {
        return this.mTailDuration;
    }

    public final boolean isRunning() {
        return mPlc.isRunning();
    }

    public final void pause() {
        LOG.d("pause player");
        stopPendingJob();
        if (mPlc != null) {
            mPlc.pause();
        }
        mTimeLine.pause();
    }

    public final void prepare() {
        prepare(false);
    }

    public final void prepare(boolean withAudio) {
        // An earlier render thread is stopped, interrupted and joined before a new one is built;
        // an interrupted join is only logged and preparation continues.
        if (mRenderThread != null) {
            LOG.d("stop old thread");
            mRenderThread.requestStop();
            mRenderThread.interrupt();
            try {
                mRenderThread.join();
            } catch (InterruptedException e) {
                LOG.w("Join thread is interrupted");
            }
        }

        LOG.d("prepare player " + mMode);
        // SAVE mode needs no surface, and the music state is captured now, so setMusicState after
        // prepare does not reach the save thread.
        if (mMode == MagicPlayer.Mode.SAVE) {
            mRenderThread = RenderHelper
                    .createSaveThread(mContext, mOnSaveStatusListener, mTimeLine, mMusicState);
        } else {
            // PLAY mode without a surface returns before creating a thread or preparing the
            // controller.
            if (mSurface == null) {
                LOG.e("prepare mSurface is null.");
                return;
            }

            mRenderThread = RenderHelper.createPlaybackThread(mContext, mSurface, mPlc, mTimeLine);
            // Product flag, status listener and bar heights are applied only here, so their
            // setters take effect at the next prepare.
            VideoRender render = mRenderThread.getRender();
            render.setProduct(isTahitiProduct);
            render.setStatusListener(mVideoRenderStatusListener);
            render.setStatusBarHeight(mStatusBarHeight);
            render.setNavigationBarHeight(mNavigationBarHeight);
        }

        mRenderThread.setStyle(mStyle);
        mRenderThread.setParamProvider(mPlaybackParam);
        mRenderThread.start();
        // Blocks the caller until the render thread reports prepared; the controller is prepared
        // only after that, and only in PLAY mode.
        mRenderThread.waitForPrepared();

        if (mMode == MagicPlayer.Mode.PLAY) {
            LOG.d("prepare player list controller");
            mPlc.prepare(withAudio);
            LOG.d("prepare done");
        }
    }

    public final void release() {
        LOG.d("release player");
        // Stopping first cancels any preview job and halts rendering before the controller is
        // released.
        stop();
        mHandlerThread.quitSafely();
        if (mPlc != null) {
            mPlc.release();
        }
        // From here mPlc is null; pause, resume, start and stop check for that, but seekTo,
        // setMusicState, setStyle, isRunning and setOnPlayCompletedListener use it directly, so
        // they must not be called after release.
        mPlc = null;
        synchronized (this) {
            mOnStylePrepareCompletedListeners.clear();
        }
        mOnPlayCompletedListener = null;
        mOnSaveStatusListener = null;
        mOnOverlayReadyListener = null;
    }

    public final void resume() {
        LOG.d("resume player");
        stopPendingJob();
        if (mPlc != null) {
            mPlc.resume();
        }
        mTimeLine.resume();
    }

    public final void seekTo(int position) {
        LOG.d("seek to " + position);
        if (mPendingStopper != null) {
            mHandler.removeCallbacks(mPendingStopper);
            // The preview job is rescheduled for the rest of the style after the new position,
            // padded: with mDuration 10000 and position 4000 it is reposted after 6550 ms.
            int delay = mPendingStopper.addDelayTime(mDuration - position);
            mHandler.postDelayed(mPendingStopper, delay);
        }
        mPlc.seekTo(position);
    }

    public final void setBackgroundMusic(BgMusic bgMusic) {
        mPlaybackParam.setBackgroundMusic(bgMusic);
    }

    public final void setDataSource(List<MediaFileInfo> mediaList) {
        // A null or empty list leaves the previous media array and the style untouched.
        if (!Utils.isEmpty(mediaList)) {
            int size = mediaList.size();
            mMediaFileInfos = new MediaFileInfo[size];
            for (int i = 0; i < size; i++) {
                mMediaFileInfos[i] = mediaList.get(i);
                LOG.d("datasource[" + i + "]:" + mediaList.get(i));
            }
            mStyle.setMediaFileInfo(mMediaFileInfos);
            mPlaybackParam.setMediaFileInfo(mMediaFileInfos);
        }
    }

    public final void setDurationLimit(int durationLimit, boolean isEditDuration) {
        LOG.d("duration limit changed to  " + durationLimit);
        mPlaybackParam.setDurationLimit(durationLimit, isEditDuration);
    }

    public final void setEnableDarkEffect(boolean isEnable) {
        mPlaybackParam.setIsDarkEffectEnable(isEnable);
    }

    public final void setFilter(IFilter filter) {
        LOG.d("filter changed to  " + filter);
        // Marked not ready until the render calls onFilterReady.
        mIsFilterReady = false;
        mPlaybackParam.setFilter(filter);
    }

    public final void setHead(HeadInfo headInfo) {
        StringBuilder append = new StringBuilder().append("head changed to ");
        LOG.d(append.append(headInfo == null ? "null" : headInfo.getMainText() + "/" + headInfo.getSubText()).toString());
        mIsHeadInfoReady = false;
        mPlaybackParam.setHeadInfo(headInfo);
    }

    public final void setHideHeadAnim(boolean hideHeadAnim) {
        // Only a PlayThread render takes this; in SAVE mode or before the first prepare the call
        // has no effect.
        if (mRenderThread instanceof PlayThread) {
            mRenderThread.getRender().setHideHeadAnim(hideHeadAnim);
        }
    }

    /**
     * Read only by prepare, so the mode change applies when the next render thread is built.
     */
    public final void setMode(MagicPlayer.Mode mode) {
        this.mMode = mode;
    }

    public final void setMusicState(int musicState) {
        this.mMusicState = musicState;
        // Also kept for the save thread that the next prepare builds in SAVE mode.
        mPlc.setMusicState(musicState);
    }

    public final void setNavigationBarHeight(int navigationBarHeight) {
        this.mNavigationBarHeight = navigationBarHeight;
    }

    public final void setOnOverlayReadyListener(MagicPlayer.OnOverlayReadyListener listener) {
        this.mOnOverlayReadyListener = listener;
    }

    public final void setOnPlayCompletedListener(MagicPlayer.OnPlayStatusListener listener) {
        this.mOnPlayCompletedListener = listener;
        mPlc.setOnPlayCompletedListener(listener);
    }

    public final void setOnSaveCompletedListener(MagicPlayer.OnSaveStatusListener listener) {
        this.mOnSaveStatusListener = listener;
    }

    public final void setOutputFilePath(String videoPath) {
        mOutputFilePath = videoPath;
    }

    public final void setProduct(boolean isTahiti) {
        this.isTahitiProduct = isTahiti;
    }

    public final void setStatusBarHeight(int statusBarHeight) {
        this.mStatusBarHeight = statusBarHeight;
    }

    public final void setStyle(PlayStyle style) {
        if (style == null) {
            throw new IllegalArgumentException("style can't be null");
        }
        // The old style is detached from the shared parameters before the new one is attached.
        mStyle.setParamProvider(null);
        LOG.d("style changed to " + style);
        mStyle = style;
        mStyle.setOnStylePrepareCompletedListener(mStyleListener);
        mPlaybackParam.attachToStyle(mStyle);
        mStyle.setParamProvider(mPlaybackParam);
        // The new style gets the current media, so setDataSource need not be repeated after a
        // style change.
        mStyle.setMediaFileInfo(mMediaFileInfos);
        mPlc.setStyle(mStyle);
    }

    public final void setSurface(IVideoSurface surface) {
        mSurface = surface;
    }

    public final void setTail(TailInfo tailInfo) {
        StringBuilder append = new StringBuilder().append("tail changed to ");
        LOG.d(append.append(tailInfo == null ? "null" : (Object) tailInfo.getStyle()).toString());
        mIsTailInfoReady = false;
        mPlaybackParam.setTailInfo(tailInfo);
    }

    public final void setTargetRatio(float ratio) {
        mPlaybackParam.setRatio(ratio);
    }

    public final void setTargetResolution(int resolution) {
        mPlaybackParam.setResolution(resolution);
    }

    public final void setVideoMuted(boolean isMuted) {
        mPlaybackParam.setVideoMuted(isMuted);
    }

    public final void start() {
        start(MagicPlayer.Segment.ALL);
    }

    /**
     * A pending job is created for HEAD and TAIL. If the requested overlay is not ready yet, the
     * matching ready callback runs it; otherwise it runs at once.
     */
    public final void start(MagicPlayer.Segment segment) {
        // Any earlier preview job is cancelled, then resume restarts the controller and timeline.
        stopPendingJob();
        LOG.d("start play " + segment);
        resume();
        // HEAD or TAIL with its overlay not ready yields a deferred job for the ready callback; a
        // ready HEAD or TAIL runs at once; ALL creates no job and plays to the end.
        if ((segment == MagicPlayer.Segment.HEAD && !mIsHeadInfoReady)
                || (segment == MagicPlayer.Segment.TAIL && !mIsTailInfoReady)) {
            mPendingStopper = new MagicPlayer.PendingJob(this, segment);
            LOG.d("overlay info doesn't ready," + " create pending job " + mPendingStopper);
        } else if (segment != MagicPlayer.Segment.ALL) {
            mPendingStopper = new MagicPlayer.PendingJob(this, segment);
            mPendingStopper.doJob();
        }

        if (mPlc != null) {
            mPlc.start();
        }

        // Requires a render thread from prepare; with none, this throws NullPointerException.
        mRenderThread.requestPlay();
    }

    /**
     * The timeline is paused rather than reset, so getCurrentPosition keeps the last time.
     */
    public final void stop() {
        if (mRenderThread != null) {
            mRenderThread.requestStop();
        }

        if (mPlc != null) {
            mPlc.stop();
        }
        mTimeLine.pause();
        stopPendingJob();
    }

    public static interface OnSaveStatusListener {
        void onSaveFail();

        void onSaveSuccess(File file);
    }

    public static enum Segment {
        ALL,
        HEAD,
        TAIL;
    }

    /**
     * Stops playback at the end of a preview: doJob seeks and posts this job after the segment
     * length, and run pauses the player and reports completion.
     */
    static class PendingJob implements Runnable {
        final MagicPlayer player;
        MagicPlayer.Segment seg;

        PendingJob(MagicPlayer player, MagicPlayer.Segment seg) {
            this.player = player;
            this.seg = seg;
        }

        /**
         * Pads a wait so the pause lands after the segment ends: 2000 becomes 2550, while 5
         * becomes 105.
         */
        final int addDelayTime(int delay) {
            return delay + (delay > 10 ? 550 : 100);
        }

        void doJob() {
            // 2000 ms is used when the render reports a head or tail length of 0.
            int delay = 2000;
            VideoRender render = this.player.mRenderThread.getRender();
            int styleDuration = this.player.mStyle.getDurationMs();
            int delay2;
            switch (this.seg) {
                case HEAD:
                    delay2 = render.getHeadDuration();
                    // A head preview rewinds to the start and pauses after the head plus padding,
                    // for example 3000 ms of head gives 3550 ms.
                    this.player.seekTo(0);
                    MagicPlayer.LOG.d("head pause delay " + delay2);
                    if (delay2 == 0) {
                        MagicPlayer.LOG.d("change default time for head 2000");
                    } else {
                        delay = delay2;
                    }
                    delay2 = addDelayTime(delay);
                    break;
                case TAIL:
                    delay2 = render.getTailDuration();
                    MagicPlayer.LOG.d("seek and pause tail delay " + delay2);
                    if (delay2 == 0) {
                        MagicPlayer.LOG.d("change default time for tail 2000");
                    } else {
                        delay = delay2;
                    }
                    delay2 = addDelayTime(delay);
                    // A tail preview seeks back by the padded tail length: with a style of 30000
                    // ms and a tail of 3000 ms it seeks to 26450 and pauses 3550 ms later.
                    this.player.seekTo(styleDuration - delay2);
                    break;
                default:
                    // Any other segment waits the full style duration without seeking or padding.
                    delay2 = styleDuration;
                    MagicPlayer.LOG.d("playback will pause delay " + styleDuration);
                    break;
            }
            // The job posts itself, so the handler calls run after the computed wait unless
            // stopPendingJob or seekTo removes it first.
            this.player.mHandler.postDelayed(this, (long) delay2);
        }

        /**
         * Pausing also calls stopPendingJob, which removes any other queued copy of this job
         * before the reference is cleared and the completion listener is told.
         */
        public void run() {
            MagicPlayer.LOG.d("call stop for pending request. " + this);
            this.player.pause();
            this.player.mPendingStopper = null;
            if (this.player.mOnPlayCompletedListener != null) {
                this.player.mOnPlayCompletedListener.onPlayCompleted();
            }
        }
    }

    public static enum Mode {
        PLAY,
        SAVE;

        private Mode() {
        }
    }

    public static interface OnPlayStatusListener {
        void onPlayCompleted();

        void onSeekCompleted();
    }

    public static interface OnPreparedListener {
        void onPrepared();
    }

    public static interface OnOverlayReadyListener {
        void onHeadReady();

        void onTailReady();
    }
}
