/*
 * Drives the preview player for an editing project and keeps it in step with the surface, the
 * play/pause button, audio focus and the stored ProjectInfo. The host calls enter with a project,
 * which shows the surface through the UI controller with mCallback. Once the surface exists, the
 * callback attaches it and starts playback if a style was already applied. Style, music, filter,
 * head and tail setters push each change to the player and record it on the project. Play and
 * pause all run through onClick, which mHandler, the audio focus listener and the public
 * pause/resume methods also use.
 */
package com.huawei.videoeditor.editor.manager;

import android.app.Activity;
import android.app.Service;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.huawei.videoeditor.R;
import com.huawei.videoeditor.editor.data.ProjectInfo;
import com.huawei.videoeditor.editor.data.entry.Music;
import com.huawei.videoeditor.editor.ui.Action;
import com.huawei.videoeditor.editor.ui.PlayBackProgress;
import com.huawei.videoeditor.editor.ui.SimpleActionItem;
import com.huawei.videoeditor.editor.ui.SurfaceUIController;
import com.huawei.videoeditor.editor.ui.SurfaceUIController.UIListener;
import com.huawei.videoeditor.utils.Constant;
import com.huawei.videoeditor.utils.LayoutHelper;
import com.huawei.videolib.DataManager;
import com.huawei.videolib.MagicPlayer;
import com.huawei.videolib.MagicPlayer.Mode;
import com.huawei.videolib.MagicPlayer.OnPlayStatusListener;
import com.huawei.videolib.MagicPlayer.OnPreparedListener;
import com.huawei.videolib.MagicPlayer.OnSaveStatusListener;
import com.huawei.videolib.MagicPlayer.Segment;
import com.huawei.videolib.MediaRetriever;
import com.huawei.videolib.PlaybackParam;
import com.huawei.videolib.app.App;
import com.huawei.videolib.audio.AudioAnalyzeManager;
import com.huawei.videolib.bgm.BgMusic;
import com.huawei.videolib.bgm.FileBgm;
import com.huawei.videolib.filter.IFilter;
import com.huawei.videolib.log.Logger;
import com.huawei.videolib.media.MediaFileInfo;
import com.huawei.videolib.media.VideoFileInfo;
import com.huawei.videolib.overlay.HeadInfo;
import com.huawei.videolib.overlay.OverlayStyle;
import com.huawei.videolib.overlay.TailInfo;
import com.huawei.videolib.style.PlayStyle;
import com.huawei.videolib.surface.IVideoSurface;
import com.huawei.videolib.surface.VideoSurface;

import java.util.List;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("URF_UNREAD_FIELD")
public class SurfaceManager implements PlayerInterface, StateManager.SurfaceListener,
        SurfaceUIController.UIListener {
    static final Logger LOG = Logger.get("SurfaceManager");

    private static final String TAG = "surfacemanager";

    /**
     * Delay in milliseconds before the play/pause button is hidden after playback resumes.
     */
    private static final int SHORT_INTERVAL = 1000;

    private static final int MSG_HIDE_PLAY_ICON = 1;
    private static final int MSG_COMPETED = 2;

    /**
     * Start position in milliseconds, used when trimming the first video in prepareEnter and when
     * rewinding in SAVE mode.
     */
    private static final int PLAY_START_POINT = 0;
    private AudioManager mAudioManager;

    private final View mLoadingView;

    private final DataManager mDataManager;

    final SurfaceUIController mUIController;

    private final PlayBackProgress mPlayBackProgress;

    private final MediaRetriever mRetriever;

    private AudioAnalyzeManager mAudioAnalyzeManager;

    private ProjectInfo mProjectInfo;

    private final Activity mActivity;

    /**
     * Set and cleared by mCallback. While false, setDataSourceAndRefreshPlay and setStyleAndPause
     * configure the player but do not prepare or start it.
     */
    boolean mIsSurfaceCreated = false;

    /**
     * Set once setStyleAndPause has applied a style. It lets surfaceCreated start playback, and it
     * makes a later style change stop the running player first.
     */
    boolean mHasSetStyle = false;

    /**
     * True after playback ends or after a seek at or past the duration, so that the next PLAY
     * click rewinds to 0 before resuming.
     */
    boolean mIsCompleted = false;

    /**
     * Set when setTargetRatio gets no rect from the UI controller. The next layoutSurface then
     * jumps with duration 0 instead of animating, and clears the flag.
     */
    private boolean mIsFirstIn = false;

    /**
     * While true, setStyleAndPause ignores every style change.
     */
    private boolean mIsFrozen = false;

    /**
     * Visibility the play button returns to on pause or on controlPlayStateButton(false). It is
     * changed only by setPlayerVisible.
     */
    private int mPlayBtnVisibility = View.VISIBLE;

    /**
     * Remembered progress bar visibility, restored by changeImmersiveState when immersive mode
     * ends.
     */
    boolean mIsProgressBarVisiable = false;
    /**
     * True when playback was paused by a loss of audio focus. A later focus gain or PLAY click
     * then requests focus again. A user pause and surface destruction clear it.
     */
    boolean mAddListener = false;

    /**
     * Set to null by onDestroy. Afterwards, only the methods that check it for null can still be
     * called without a NullPointerException.
     */
    MagicPlayer mPlayer;

    /**
     * Output surface and size handed to the player. It starts at 0x0 and is filled in by
     * mCallback.
     */
    IVideoSurface mSurfaceInfo;

    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that builds this
     * manager, and messages are handled there.
     */
    final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case MSG_HIDE_PLAY_ICON:
                    // If playback stopped during the delay, the hide is skipped so a paused player
                    // keeps its button.
                    if (!isRunning()) {
                        return;
                    }

                    mUIController.getPlayerControlBtn().setVisibility(View.GONE);

                    break;

                case MSG_COMPETED:
                    // Pausing through onClick puts PLAY on the button and notifies
                    // mStatusListener. The mIsCompleted flag makes the next PLAY start over from
                    // 0.
                    mIsCompleted = true;
                    pause();
                    break;

                default:
                    break;

            }
        }
    };

    private OnAudioFocusChangeListener mAudioListener = new OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // onClick(PAUSE) clears mAddListener, so the flag must be set after it;
                    // setting it first would be undone and focus gain would not resume.
                    onClick(Action.PAUSE);
                    mAddListener = true;
                    break;

                case AudioManager.AUDIOFOCUS_GAIN:
                    // Only a pause caused by focus loss is undone here. A pause the user made
                    // stays paused when focus returns.
                    if (mAddListener) {
                        onClick(Action.PLAY);
                    }
                    break;

                default:
                    break;

            }
        }
    };

    private final SurfaceCallback mCallback = new SurfaceCallback() {

        @Override
        public void surfaceChanged(Surface holder, int format, int width, int height) {
            // Keeps the surface size the player renders to equal to the real surface size.
            mSurfaceInfo.updateSize(width, height);

            LOG.d("surfaceChanged" + "width: " + width + " height: "
                    + height);
        }

        @Override
        public void surfaceCreated(Surface holder) {
            // After onDestroy the new surface is ignored and mIsSurfaceCreated stays false.
            if (mPlayer != null) {
                mSurfaceInfo.setSurface(holder);


                // Completion is posted to mHandler instead of pausing here, so the pause runs on
                // the handler's thread. The external UI listener is told directly.
                mPlayer.setOnPlayCompletedListener(new OnPlayStatusListener() {

                    @Override
                    public void onPlayCompleted() {
                        mHandler.sendEmptyMessage(MSG_COMPETED);

                        if (mUIListener != null) {
                            mUIListener.onPlayCompleted();
                        }
                    }

                    @Override
                    public void onSeekCompleted() {
                        if (mUIListener != null) {
                            mUIListener.onSeekCompleted();
                        }
                    }

                });

                mPlayer.setSurface(mSurfaceInfo);
                // setStyleAndPause skips prepare/start while no surface exists, so a style set
                // before the surface appeared is started here.
                if (mHasSetStyle) {
                    mPlayer.prepare();
                    mPlayer.start();
                    mUIController.getPlayerControlBtn().setAction(Action.PAUSE);
                }

                mIsSurfaceCreated = true;

            }
        }

        @Override
        public void surfaceDestroyed(Surface holder) {
            // Clearing the flag stops a later focus gain from resuming playback without a surface.
            mAddListener = false;
            if (mPlayer != null) {
                mPlayer.pause();
            }

            mUIController.getPlayerControlBtn().setAction(Action.PLAY);
            mIsSurfaceCreated = false;
        }
    };
    OnPlayStatusListener mUIListener;
    private OnPlayerStatusChangedListener mStatusListener;

    /**
     * The application context must be an App, or the cast throws. Each time the player reports it
     * is prepared, observers of Constant.PLAY_PREPARE are notified through the content resolver.
     * The manager registers itself as a listener on its own UI controller.
     */
    SurfaceManager(Activity activity, ViewGroup root, View loadingView,
                   boolean isProduct) {
        mActivity = activity;
        mLoadingView = loadingView;

        App app = (App) activity.getApplicationContext();
        mDataManager = app.getDataManager();
        mAudioAnalyzeManager = app.getAudioManager();
        mPlayer = new MagicPlayer(activity);
        mPlayer.setProduct(isProduct);
        // The status bar height is passed to the player only on notch screens.
        if (NotchScreenManager.getInstance().getNotchProp()) {
            int statusBarHeight = LayoutHelper.getStatusBarHeight();
            LOG.d("statusBarHeight is: " + statusBarHeight);
            mPlayer.setStatusBarHeight(statusBarHeight);
        }
        mPlayer.setNavigationBarHeight(LayoutHelper.getNavigationBarHeight(activity));
        mPlayer.addOnPlayPreparedListener(() -> mActivity
            .getContentResolver().notifyChange(Constant.PLAY_PREPARE, null));

        mPlayBackProgress = new PlayBackProgress(this);
        mRetriever = new MediaRetriever(mPlayer);
        mSurfaceInfo = new VideoSurface(0, 0);
        mUIController = new SurfaceUIController(mActivity, root, mPlayBackProgress);
        addUIListener(this);

        mAudioManager = (AudioManager) mActivity.getSystemService(Service.AUDIO_SERVICE);
    }

    /**
     * Acts only for single-video projects. It applies the stored style, then replaces the
     * materials with the first input file spanning 0 to its full duration. The first entry is cast
     * to VideoFileInfo, and a null or empty list skips loading.
     */
    private void prepareEnter(ProjectInfo projectInfo) {
        if (projectInfo.isSingleVideoEditor()) {

            PlayStyle style = projectInfo.getStyle();
            if (style != null) {
                setStyle(style);
            } else {
                LOG.e("prepareEnter style is null.");
            }

            List<MediaFileInfo> mediaFileInfoList = projectInfo.getInputMediaFileInfoList();

            if (mediaFileInfoList != null && mediaFileInfoList.size() > 0) {
                VideoFileInfo info = (VideoFileInfo) mediaFileInfoList.get(0);
                int duration = info.getDurationMs();
                final List<MediaFileInfo> newProjectInfo = projectInfo.changeVideoInfo(info.getFilePath(), PLAY_START_POINT, duration);

                setDataSourceAndRefreshPlay(newProjectInfo);
            }

        }
    }

    /**
     * Removing the pending message first restarts the timer. With three calls 400 ms apart, the
     * button hides 1000 ms after the third call, not the first.
     */
    private void refreshHidePlayIcon() {
        mHandler.removeMessages(MSG_HIDE_PLAY_ICON);
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_PLAY_ICON, SHORT_INTERVAL);
    }

    private void removeAudioFocus() {
        if (null != mAudioListener) {
            mAudioManager.abandonAudioFocus(mAudioListener);
        }
    }

    /**
     * Asks for transient focus on the music stream. The returned grant result is not checked.
     */
    private void requestAudioFocus() {
        mAudioManager
            .requestAudioFocus(mAudioListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    /**
     * A style whose path starts with /style/custom/ takes the project's custom head and tail. Any
     * other style derives the head from its head overlay style and builds a new TailInfo from its
     * tail style. mProjectInfo must already be set.
     */
    private void setLabelInfo(PlayStyle style) {
        String stylePath = style.getPath().toString();
        if (stylePath.startsWith("/style/custom/")) {
            setHead(mProjectInfo.getCustomHeadInfo());
            setTail(mProjectInfo.getCustomTailInfo());
        } else {
            OverlayStyle overlayStyle = style.getHeadStyle();
            setHead(mProjectInfo.getDefaultHeadInfo(overlayStyle));
            TailInfo tailInfo = new TailInfo(style.getTailStyle());
            setTail(tailInfo);
        }
    }

    @Override
    public void addOnPlayPreparedListener(OnPreparedListener listener) {
        if (mPlayer != null) {
            mPlayer.addOnPlayPreparedListener(listener);
        }
    }

    final void addUIListener(UIListener listener) {
        mUIController.addUIListener(listener);
    }

    @Override
    public void changeImmersiveState(boolean isImmersive) {
        // Posted to the button's view, so it runs later on that view's UI thread. Leaving
        // immersive mode restores mIsProgressBarVisiable but leaves the button hidden.
        mUIController.getPlayerControlBtn().post(new Runnable() {
            @Override
            public void run() {
                mUIController.setImmersiveViewVisibale(isImmersive);

                mUIController.setProgressBarVisibale(isImmersive ? false : mIsProgressBarVisiable);
                if (isImmersive) {
                    mUIController.getPlayerControlBtn().setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Passing true hides the button and cancels any pending hide. Passing false shows it again
     * with mPlayBtnVisibility.
     */
    @Override
    public void controlPlayStateButton(final boolean isVisible) {
        if (isVisible) {
            mHandler.removeMessages(MSG_HIDE_PLAY_ICON);
            mUIController.getPlayerControlBtn().setVisibility(View.GONE);
        } else {
            mUIController.getPlayerControlBtn().setVisibility(mPlayBtnVisibility);

        }
    }

    /**
     * Stores the project, puts its cover on the loading view, starts progress tracking and shows
     * the surface with mCallback. It then hides the loading view and loads the media through
     * prepareEnter. If the surface is not yet created, that loading only sets the data source.
     */
    void enter(ProjectInfo projectInfo) {
        mProjectInfo = projectInfo;
        if (mProjectInfo.getCoverBitmap() != null) {
            ((ImageView) mLoadingView.findViewById(R.id.coverImageView))
                .setImageBitmap(mProjectInfo.getCoverBitmap());
        }
        mPlayBackProgress.start();
        mUIController.show(mCallback);
        mLoadingView.setVisibility(View.GONE);
        prepareEnter(projectInfo);


        if (mPlayer != null) {
            mPlayer.setMusicState(mProjectInfo.getMusicState());
        }
    }

    @Override
    public View getAnalysisBar() {
        return mUIController.getAnalysisBar();
    }

    @Override
    public int getCurrentPosition() {
        if (mPlayer == null) {
            return 0;
        }
        return mPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        if (mPlayer == null) {
            return 0;
        }
        return mPlayer.getDuration();
    }

    @Override
    public int getHeadDuration() {
        return mPlayer.getHeadDuration();
    }

    @Override
    public PlayBackProgress getPlayBackProgress() {
        return mPlayBackProgress;
    }

    @Override
    public PlaybackParam getPlaybackParam() {
        return mPlayer.getPlaybackParam();
    }

    @Override
    public SimpleActionItem getPlayerControlBtn() {
        return mUIController.getPlayerControlBtn();
    }

    @Override
    public ProjectInfo getProjectInfo() {
        return mProjectInfo;
    }

    @Override
    public MediaRetriever getRetriever() {
        return mRetriever;
    }

    @Override
    public void hideProgressLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isRunning() {
        if (mPlayer == null) {
            return false;
        }
        return mPlayer.isRunning();
    }

    @Override
    public void layoutSurface(int width, int height, int screenWidth, int screenHeight) {
        if (mPlayer != null) {
            RectF rect = mUIController.layoutSurface(width, height, screenWidth, screenHeight);

            if (mIsFirstIn) {
                mPlayer.animateTo(rect, 0);
                mIsFirstIn = false;
            } else {
                mPlayer.animateTo(rect, 300);

            }
        }
    }

    void leave() {
        mPlayBackProgress.end();
    }

    @Override
    public boolean onClick(Action action) {
        final SimpleActionItem mPlayBtn = mUIController.getPlayerControlBtn();
        switch (action) {
            case PLAY:
                if (mIsCompleted) {
                    seekTo(0);
                    // seekTo(0) already clears the flag when the duration is positive. With a
                    // duration of 0, the check 0 < 0 fails and sets it true, so this line clears
                    // it again.
                    mIsCompleted = false;
                }

                if (mAddListener) {
                    requestAudioFocus();
                    mAddListener = false;
                }

                mPlayer.resume();
                if (mPlayBtn != null) {
                    mPlayBtn.setAction(Action.PAUSE);
                }

                refreshHidePlayIcon();
                if (null != mStatusListener) {
                    mStatusListener.play();
                }
                break;

            case PAUSE:
                // Cleared before the focus listener can set it, so that a user pause is not
                // resumed by a focus gain.
                mAddListener = false;
                if (mPlayer != null) {
                    mPlayer.pause();
                }

                if (mPlayBtn != null) {
                    mPlayBtn.setAction(Action.PLAY);
                    mPlayBtn.setVisibility(mPlayBtnVisibility);
                }
                if (null != mStatusListener) {
                    mStatusListener.pause();
                }
                break;

            default:
                break;
        }

        return true;
    }

    void onDestroy() {
        // Stops and releases the player, then drops it. Any later surface callback sees null and
        // does nothing.
        mPlayer.stop();
        mPlayer.release();
        mPlayer = null;

        mPlayBackProgress.end();
    }

    void onPause() {
        onClick(Action.PAUSE);
    }

    /**
     * onStart and onStop pair the focus request with its release.
     */
    void onStart() {
        requestAudioFocus();
    }

    void onStop() {
        removeAudioFocus();
    }

    @Override
    public void pause() {
        onClick(Action.PAUSE);
    }

    @Override
    public void prepare() {
        mPlayer.prepare();
    }

    @Override
    public void resume() {
        onClick(Action.PLAY);
    }

    @Override
    public void save() {
        mProjectInfo.save();
    }

    @Override
    public void seekTo(int msec) {
        if (msec < getDuration()) {
            mIsCompleted = false;
        } else {
            mIsCompleted = true;
        }
        if (mPlayer != null) {
            mPlayer.seekTo(msec);
        }
    }

    @Override
    public void setBackgroundMusic(Music music) {
        mPlayer.stop();
        if (music.mType == 3) {
            BgMusic bgMusic = (BgMusic) mDataManager
                .createObject("/bgm/assets/{" + music.musicData + "}");
            mProjectInfo.setBackgroundMusic(bgMusic);
            mPlayer.setBackgroundMusic(bgMusic);
            mPlayer.prepare();
            mPlayer.start();
        } else {
            BgMusic bgMusic = (BgMusic) mDataManager
                .createObject("/bgm/local/{" + music.musicData + "}");
            if (bgMusic instanceof FileBgm) {
                ((FileBgm) bgMusic).setMusicNameAndStyle(music.musicName, music.style);
            }
            mPlayer.setBackgroundMusic(bgMusic);
            mProjectInfo.setBackgroundMusic(bgMusic);
            mPlayer.prepare();
            mPlayer.start();
        }
    }

    @Override
    public void setBackgroundMusic(BgMusic music) {
        mPlayer.stop();
        mPlayer.setBackgroundMusic(music);
        mProjectInfo.setBackgroundMusic(music);
        mPlayer.prepare();
        mPlayer.start();
        mUIController.getPlayerControlBtn().setAction(Action.PAUSE);
    }

    @Override
    public void setDataSource(List<MediaFileInfo> medialist) {
        if (mPlayer != null) {
            mPlayer.setDataSource(medialist);
        }
    }

    @Override
    public void setDataSourceAndRefreshPlay(final List<MediaFileInfo> mediaList) {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.setDataSource(mediaList);
            if (!mIsSurfaceCreated) {
                LOG.d("setDataSourceAndRefreshPlay surface is not created.");
                return;
            }
            mPlayer.prepare();
            mPlayer.start();
            controlPlayStateButton(true);
        }
    }

    @Override
    public void setDurationLimit(int msec, boolean isTrim) {
        mPlayer.setDurationLimit(msec, isTrim);
    }

    @Override
    public void setEnableDarkEffect(boolean value) {
        if (mPlayer != null) {
            mPlayer.setEnableDarkEffect(value);
        }
    }

    @Override
    public void setFilter(IFilter filter) {
        mPlayer.setFilter(filter);
        mProjectInfo.setFilter(filter);
    }

    @Override
    public void setFrozenState(boolean state) {
        mIsFrozen = state;
    }

    @Override
    public void setHead(HeadInfo headInfo) {
        if (mPlayer != null) {
            mPlayer.setHead(headInfo);
            if (mProjectInfo != null) {
                mProjectInfo.setHead(headInfo);
            }
        }
    }

    @Override
    public void setHideHeadAnim(boolean hide) {
        if (mPlayer != null) {
            mPlayer.setHideHeadAnim(hide);
        }
    }

    @Override
    public void setHookupEnabled(boolean enable) {
        mUIController.setHookupEnabled(enable);
    }

    @Override
    public void setImmersiveText(String text) {
        mUIController.setImmersiveText(text);
    }

    @Override
    public void setMode(Mode mode) {
        mPlayer.setMode(mode);
        switch (mode) {
            case SAVE:
                mPlayer.stop();
                mPlayer.prepare();
                mPlayer.start();

                mUIController.getPlayerControlBtn().setAction(Action.PLAY);
                mUIController.getPlayerControlBtn().setVisibility(View.GONE);
                seekTo(PLAY_START_POINT);
                break;

            case PLAY:
                mUIController.getPlayerControlBtn().setAction(Action.PAUSE);

                List<MediaFileInfo> mediaFileInfoList = getProjectInfo().getMaterials();
                if (mediaFileInfoList == null) {
                    Log.w(TAG, "project materials null, return.");
                    break;
                }

                setDataSourceAndRefreshPlay(mediaFileInfoList);
                break;

            default:
                break;
        }
    }

    @Override
    public void setMusicState(int musicState) {
        if (mPlayer != null) {
            mPlayer.setMusicState(musicState);
        }
    }

    @Override
    public void setOnPlayCompletedListener(OnPlayStatusListener listener) {
        mUIListener = listener;
    }

    @Override
    public void setOnSaveCompletedListener(OnSaveStatusListener listener) {
        mPlayer.setOnSaveCompletedListener(listener);
    }

    @Override
    public void setPlayerVisible(boolean isVisible) {
        mPlayBtnVisibility = isVisible ? View.VISIBLE : View.GONE;
        mUIController.getPlayerControlBtn().setVisibility(mPlayBtnVisibility);

        if (isVisible && isRunning()) {
            refreshHidePlayIcon();
        }
    }

    @Override
    public void setProgressBarVisible(boolean isVisible) {
        mIsProgressBarVisiable = isVisible;
        mUIController.setProgressBarVisibale(isVisible);
    }

    @Override
    public void setResolution(int resolutionLimit) {
        if (mPlayer != null) {
            mPlayer.setTargetResolution(resolutionLimit);
        }
    }

    @Override
    public void setSaveCompleteListener(OnSaveStatusListener listener) {
        mPlayer.setOnSaveCompletedListener(listener);
    }

    @Override
    public void setSeniorEditorMode(boolean enabled) {
        mUIController.setSeniorEditorMode(enabled);
    }

    public void setStatusListener(OnPlayerStatusChangedListener listener) {
        mStatusListener = listener;
    }

    @Override
    public void setStyle(PlayStyle style) {
        setStyleAndPause(style, false);
    }

    @Override
    public void setStyleAndPause(PlayStyle style, boolean isPause) {
        if (mPlayer == null || style == null || mIsFrozen) {
            return;
        }

        // Only a player that has a style and a surface can be running, so only then is it stopped
        // before the style is swapped.
        if (mHasSetStyle && mIsSurfaceCreated) {
            mPlayer.stop();

        }
        mPlayer.setDurationLimit(getProjectInfo().getDurationLimit(), false);
        style.setMediaScoreInfoArray(getProjectInfo().getInputMediaScoreInfoList());
        style.setProjectInfoSource(getProjectInfo().getProjectInfoSource());
        mPlayer.setStyle(style);

        setLabelInfo(style);

        mProjectInfo.setStyle(style);
        // Without a surface, the style is stored and playback waits for surfaceCreated. Music
        // state is applied again after start, and the button matches isPause.
        if (mIsSurfaceCreated) {
            mPlayer.prepare(isPause);
            mPlayer.start();
            mPlayer.setMusicState(mProjectInfo.getMusicState());
            if (isPause) {
                mUIController.getPlayerControlBtn().setAction(Action.PLAY);
                mUIController.getPlayerControlBtn().setVisibility(View.VISIBLE);
            } else {
                mUIController.getPlayerControlBtn().setAction(Action.PAUSE);
                mUIController.getPlayerControlBtn().setVisibility(View.GONE);
            }
        }
        // Set even without a surface, so that surfaceCreated knows to prepare and start.
        mHasSetStyle = true;
    }

    @Override
    public void setTail(TailInfo tailInfo) {
        if (mPlayer != null) {
            // A null tail is replaced with a NONE tail, so neither the player nor the project
            // receives null.
            if (tailInfo == null) {
                Log.w(TAG, "input tail info is null, now reset to NONE style.");
                tailInfo = new TailInfo(OverlayStyle.NONE);
            }
            mPlayer.setTail(tailInfo);
            if (mProjectInfo != null) {
                mProjectInfo.setTail(tailInfo);
            }
        }
    }

    @Override
    public void setTargetRatio(float ratio) {
        if (mPlayer != null) {
            mPlayer.setTargetRatio(ratio);
            if (mUIController != null) {
                RectF rect = mUIController.setTargetRatio(ratio);
                if (rect != null) {
                    mProjectInfo.setRatio(ratio);
                    mPlayer
                        .animateTo(rect, 300);
                } else {
                    mUIController.setRatio(ratio);
                    mIsFirstIn = true;
                }
            }
        }
    }

    @Override
    public void setTime(int msec, boolean isPlay) {
        mPlayer.stop();
        mPlayer.setDurationLimit(msec, true);
        mPlayer.prepare();
        mPlayer.start();

        if (isPlay) {
            mUIController.getPlayerControlBtn().setAction(Action.PAUSE);
        } else {
            controlPlayStateButton(true);
        }

        getProjectInfo().setDurationLimit(msec);
    }

    @Override
    public void setVideoMuted(boolean isMuted) {
        mPlayer.stop();
        mPlayer.setVideoMuted(isMuted);
    }

    @Override
    public void showProgressLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void start() {
        mPlayer.start();
    }

    @Override
    public void start(Segment segment) {
        mPlayer.start(segment);
    }

    @Override
    public void stop() {
        mPlayer.stop();
    }

    /**
     * Called from onClick on every PLAY and PAUSE, including those caused by audio focus changes,
     * completion and onPause.
     */
    public interface OnPlayerStatusChangedListener {
        void play();

        void pause();
    }
}
