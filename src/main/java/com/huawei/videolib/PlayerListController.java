/*
 * Plays a timed list of image and video materials and a background music track, kept in step with
 * a shared timeline. Public calls such as prepare, seekTo, pause and stop change mPlaylistStatus
 * on the caller's thread. They then post a message to a handler on its own "Play" thread, where
 * the matching handle method does the work. A timer thread posts UPDATE every 100 ms while
 * running, and triggerPlayEvent then loads images and prepares, starts or releases the video
 * players whose times have come. Prepares and seeks set one bit per waiting player in mWaitMask;
 * SEEKED messages clear those bits, and an empty mask leads to SEEK_COMPLETE, which moves the
 * status on.
 */
package com.huawei.videolib;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.huawei.videolib.log.Logger;
import com.huawei.videolib.style.PlayStyle;
import com.huawei.videolib.style.material.Material;
import com.huawei.videolib.style.strategy.VideoMaterial;
import com.huawei.videolib.surface.ParamProvider;
import com.huawei.videolib.util.BitmapUtils;
import com.huawei.videolib.video.BgmPlayer;
import com.huawei.videolib.video.ExoPlayerAdpator;
import com.huawei.videolib.video.IBgmPlayer;
import com.huawei.videolib.video.IVideoPlayer;
import com.huawei.videolib.video.PlayVideoSurfaceManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PlayerListController implements IPlayListControll {

    // Bit index in the wait mask reserved for the background music player
    public static final int BGM_WAIT_FLAG = 16;

    /**
     * Message codes for the Play handler; SEEKED messages carry in arg1 the index of the wait-mask
     * bit to clear, and SEEKTO carries the target time.
     */
    public static final int PAUSE = 6;

    static final int PREPARE = 2;

    static final Logger LOG
            = Logger.get(PlayerListController.class.getSimpleName());

    /**
     * Lead time in ms: an image event's start and prepare times are both moved this far ahead of
     * the material's start, clamped at 0.
     */
    private static final float BITMAP_LOAD_ADVANCED = 500;
    private static final int MUSIC_STATE_CHANGED = 10;
    private static final int RELEASE = 9;
    private static final int STOP = 8;

    public static final int RESUME = 7;

    static final int SEEK_COMPLETE = 3;

    public static final int SEEKED = 4;

    public static final int SEEKTO = 5;

    static final int START = 0;

    static final int UPDATE = 1;

    /**
     * Lead time in ms for preparing a video before its start; the video's start time itself is not
     * moved.
     */
    private static final float VIDEO_LOAD_ADVANCED = 1000;

    /**
     * Materials from setPlayerList; handlePrepare rebuilds mPlayEvent from them in the same order.
     */
    private List<Material> mPlayerList = new ArrayList<Material>();

    /**
     * Told when the timeline passes the style's duration and when a seek completes; may be null.
     */
    MagicPlayer.OnPlayStatusListener mUIListener;
    PlayStyle mStyle;
    TimeLineImpl mTimeLine;
    MyThreadHandler mHandler;

    /**
     * Written by the public calls on the caller's thread and by handleSeekComplete on the Play
     * thread.
     */
    PlayStatus mPlaylistStatus;


    // One bit per surface index still waiting for its player, plus the BGM bit
    private int mWaitMask;
    /**
     * Latest seek requested while a seek or prepare was in progress; only one time is kept, so a
     * newer request overwrites an older one.
     */
    private int mPendingSeekTime;
    private boolean mPendingSeek;
    /**
     * Bit 0 set means the music plays at volume 1, clear means volume 0; the value is also handed
     * to every new video player.
     */
    private int mMusicState;
    private Context mContext;
    private HandlerThread mHandlerThread;
    private List<PlayerEvent> mPlayEvent = new ArrayList<PlayerEvent>();

    /**
     * One manager per surface, in surface-list order; guarded by this, shared by setSurfacePool
     * and prepareVideoPlayer.
     */
    private List<PlayVideoSurfaceManager> mSurfaceManagerList = new ArrayList<PlayVideoSurfaceManager>();
    private ParamProvider mParamProvider;
    private IRenderSurfaceListener mSurfaceListener;

    private IBgmPlayer mBgmPlayer;
    private String mBgmfilePath;

    private Thread mTimerThread;

    /**
     * Runs on mTimerThread. Every 100 ms while RUNNING it either reports completion, once the
     * timeline passes the style's duration, or posts UPDATE. An interrupt only cuts a sleep short;
     * the loop ends when mIsReleased is seen after the status check.
     */
    private Runnable mTimeBaseLineUpdated = new Runnable() {
        @Override
        public void run() {
            do {
                try {
                    Thread.currentThread().sleep(100);
                } catch (InterruptedException e) {
                    LOG.e("mTimeBaseLineUpdated exception" + e.getMessage());
                }
                if (mPlaylistStatus == PlayStatus.RUNNING) {
                    // Example: with a 30000 ms style, a timeline at 30100 reports completion and
                    // posts no UPDATE, while 29900 posts UPDATE.
                    if (mStyle.getDurationMs() < mTimeLine.getCurrentTime()) {
                        LOG.e("Auto Pause at " + mTimeLine.getCurrentTime()
                                + "getDurationMs is" + mStyle.getDurationMs());
                        if (mUIListener != null) {
                            mUIListener.onPlayCompleted();
                        }
                    } else {
                        mHandler.sendEmptyMessage(UPDATE);
                    }
                }
                if (mIsReleased) {
                    break;
                }
            } while (true);
        }
    };
    /**
     * Set by handleRelease to end the timer loop.
     */
    boolean mIsReleased;

    /**
     * Both threads start here. The status stays INVALID until setPlayerList makes it IDLE.
     */
    public PlayerListController(Context context, PlayStyle style, TimeLineImpl timeLine) {
        mContext = context;
        mPlaylistStatus = PlayStatus.INVALID;
        mTimerThread = new Thread(mTimeBaseLineUpdated);
        mTimerThread.start();

        mHandlerThread = new HandlerThread("Play");
        mHandlerThread.start();

        mHandler = new MyThreadHandler(this, mHandlerThread.getLooper());

        mStyle = style;
        mTimeLine = timeLine;
    }

    /**
     * Builds one event per material, in list order. Example: a video from 5000 to 9000 ms gets
     * start 5000, prepare 4000 and release 9000, while an image starting at 300 ms gets start and
     * prepare 0.
     */
    private void generatePlayEvent() {

        mPlayEvent.clear();

        for (Material bean : mPlayerList) {

            PlayerEvent pEvent = new PlayerEvent();
            pEvent.setBean(bean);
            pEvent.setEventStatus(PlayerEvent.EVEN_STATUS_IDLE);
            LOG.e("file " + bean.getFilePath());

            // Media type 1 is treated as an image; every other value is treated as a video.
            if (bean.getMediaType() == 1) {
                pEvent.setEvenType(PlayerEvent.BITMAP);
                pEvent.setStartTime((int) getEventTriggerTime(bean.getStartTimeMs(), BITMAP_LOAD_ADVANCED));

                pEvent.setPrepareTime((int) getEventTriggerTime(bean.getStartTimeMs(), BITMAP_LOAD_ADVANCED));

                pEvent.setReleaseTime((int) getEventTriggerTime(bean.getEndTimeMs(), 0));

                // The decode scale fits the image to the full-screen size from BitmapUtils.
                pEvent.setScale(BitmapUtils.getFullScreenNailScale(bean.getWidth(), bean.getHeight(),
                        BitmapUtils.SCREEN_WIDTH, BitmapUtils.SCREEN_HEIGHT));
            } else {

                pEvent.setEvenType(PlayerEvent.VIDEO);

                pEvent.setStartTime((int) getEventTriggerTime(bean.getStartTimeMs(), 0));

                pEvent.setPrepareTime((int) getEventTriggerTime(bean.getStartTimeMs(), VIDEO_LOAD_ADVANCED));

                pEvent.setReleaseTime((int) getEventTriggerTime(bean.getEndTimeMs(), 0));
            }

            mPlayEvent.add(pEvent);
        }
    }

    /**
     * Subtracts the lead time and clamps at 0: 1200 with advance 500 gives 700, and 300 with
     * advance 500 gives 0.
     */
    private float getEventTriggerTime(float eventTime, float advance) {

        return (eventTime > advance) ? (eventTime - advance) : 0;
    }

    /**
     * Runs on the Play thread. With no music player yet, only the stored state changes, and
     * setBgmfilePath applies it when the player is made.
     */
    final void handleMusicState(int musicState) {
        mMusicState = musicState;
        if (mBgmPlayer != null) {
            if ((mMusicState & 1) == 1) {
                mBgmPlayer.setVolume(1.0f);
            } else {
                mBgmPlayer.setVolume(0f);
            }
        }
    }

    final void handlePause() {
        if (mBgmPlayer != null) {
            mBgmPlayer.pause();
        }
        pauseActivePlayer();
    }

    /**
     * Requires setParamProvider to have been called, and the music source is replaced on every
     * prepare. triggerPlayEvent(0) then prepares what is due at time 0, and posts SEEK_COMPLETE
     * itself only if no wait bit is set.
     */
    final void handlePrepare() {

        LOG.e("prepare");
        generatePlayEvent();
        setBgmfilePath(mParamProvider.getBackgroundMusic().getMusicPath());
        mBgmPlayer.prepare();

        triggerPlayEvent(0);
    }

    /**
     * The flag ends the timer loop and the interrupt wakes it from its sleep. Quitting the looper
     * means messages posted later are not delivered; players and music are freed by handleStop,
     * not here.
     */
    final void handleRelease() {
        mIsReleased = true;
        mTimerThread.interrupt();
        mHandlerThread.quit();
    }

    final void handleResume() {
        if (mBgmPlayer != null) {
            mBgmPlayer.resume();
        }
        resumeActivePlayer();
    }

    /**
     * Runs once every waited-for player has reported; if any bit is still set it returns without
     * changing anything.
     */
    final void handleSeekComplete() {

        if (mWaitMask != 0) {
            LOG.e("Seek unexpected in state " + mPlaylistStatus + " mWaitMask is " + mWaitMask);
            return;
        }

        if (mPlaylistStatus == PlayStatus.PREPARED) {

            mTimeLine.start();
            mPlaylistStatus = PlayStatus.RUNNING;
            mBgmPlayer.resume();

        } else if (mPlaylistStatus == PlayStatus.PREPARED_AND_PAUSE) {
            // The timeline and music are started and at once paused, so the list ends up PAUSED.
            mTimeLine.start();
            mTimeLine.pause();
            mBgmPlayer.start();
            mBgmPlayer.pause();
            mPlaylistStatus = PlayStatus.PAUSED;

        } else if (mPlaylistStatus == PlayStatus.SEEKING) {

            // The timeline reports whether play should continue. Only ACTIVE restarts updates and
            // music; any other result leaves the list PAUSED.
            if (mTimeLine.seekCompleted() == TimeLineImpl.TimeLineStatus.ACTIVE) {
                mPlaylistStatus = PlayStatus.RUNNING;
                mHandler.sendEmptyMessage(UPDATE);
                mBgmPlayer.resume();
            } else {
                mPlaylistStatus = PlayStatus.PAUSED;
            }
            if (mUIListener != null) {
                mUIListener.onSeekCompleted();
            }
        } else {

            LOG.i("Seek unexpected in state " + mPlaylistStatus);
        }
    }

    /**
     * mask is a bit index. Example: with surfaces 0 and 2 and the music waiting, mWaitMask is
     * 0x10005. SEEKED 0 leaves 0x10004, SEEKED 2 leaves 0x10000, and SEEKED 16 leaves 0, which
     * posts SEEK_COMPLETE.
     */
    final void handleSeekEvent(int mask) {

        LOG.e("mWaitMask is " + String.valueOf(mWaitMask) + "mask is" + String.valueOf(mask));

        mWaitMask &= ~(0x1 << mask);
        LOG.e("mWaitMask is " + String.valueOf(mWaitMask));
        // While RUNNING, an empty mask neither completes nor runs a queued seek.
        if ((mWaitMask == 0) && (mPlaylistStatus != PlayStatus.RUNNING)) {
            LOG.e("mWaitMask is " + String.valueOf(mWaitMask));

            // A queued seek starts a new round instead of completing, so SEEK_COMPLETE follows
            // only the latest requested position.
            if (mPendingSeek) {
                mPendingSeek = false;
                triggerSeekEvent(mPendingSeekTime);
            } else {
                mHandler.sendEmptyMessage(SEEK_COMPLETE);
            }
        }
    }

    final void handleSeekTo(int time) {
        triggerSeekEvent(time);
    }

    /**
     * Runs after stop() has already marked the list DESTROYED.
     */
    final void handleStop() {

        if (mBgmPlayer != null) {
            mBgmPlayer.stop();
        }
        // At the maximum int time, recyclePlayEvent releases the player of each video event
        // inactive at that time, whatever its status.
        recyclePlayEvent(Integer.MAX_VALUE);
    }

    /**
     * Marks the event RELEASED whether or not anything is loaded. The image is decoded only when
     * the listener reports no cached copy, and a null decode result is dropped.
     */
    private void loadImageFromDisk(PlayerEvent event) {

        event.setEventStatus(PlayerEvent.EVEN_STATUS_RELEASED);

        if (mSurfaceListener.queryBitmapIsCached(event.getBean())) {

            return;

        } else {

            Bitmap bitmap = BitmapUtils.loadImage(event.getBean().getFilePath(), event.getScale());
            if (bitmap != null) {
                mSurfaceListener.onBitmapLoaded(bitmap, event.getBean());
            }
        }
    }

    private void pauseActivePlayer() {

        int size = mPlayEvent.size();
        for (int index = 0; index < size; index++) {
            PlayerEvent event = mPlayEvent.get(index);
            if (event.getEvenType() == PlayerEvent.VIDEO) {
                PlayVideoSurfaceManager tmpb = event.getVideoSurfaceManager();
                if (tmpb != null) {
                    IVideoPlayer player = tmpb.getVideoPlayer();
                    if (player != null)
                        player.pause();
                }
            }
        }
    }

    /**
     * Binds the event to the first manager whose surface is free, creating a player that starts at
     * seekTo with the material's speed and the current music state. Returns false and leaves the
     * event unchanged when every surface is busy. The lock on this keeps setSurfacePool from
     * replacing the list mid-scan.
     */
    private boolean prepareVideoPlayer(PlayerEvent event, int seekTo) {

        synchronized (this) {
            for (PlayVideoSurfaceManager manager : this.mSurfaceManagerList) {

                LOG.d("surface status: " + manager.getSurfacesStatus());

                if (manager.isSurfaceAvailable()) {

                    IVideoPlayer player = new ExoPlayerAdpator(mContext,
                            mHandler, manager.getIndex());
                    player.setSeekTime(seekTo);
                    player.setPlaySpeed(((VideoMaterial) event.getBean()).getPlaySpeed());
                    player.setMusicState(mMusicState);
                    LOG.d("prepareVideoPlayer " + ((VideoMaterial) event.getBean()).getPlaySpeed());
                    manager.setVideoPlayer(player);
                    manager.onSurfaceBind((VideoMaterial) event.getBean());

                    event.setVideoSurfaceManager(manager);
                    event.setEventStatus(PlayerEvent.EVEN_STATUS_PREPARED);
                    return true;
                }
            }

            LOG.e("FATAL surface ALL BUSY count: " + this.mSurfaceManagerList.size());
            return false;
        }
    }

    /**
     * Every image goes back to IDLE. Videos for which judgeTimeActivated(time) is false lose their
     * player and surface if PREPARED or STARTED, then get a status from where time lies. Example:
     * with prepare 4000 and release 9000, time 10000 gives RELEASED and time 2000 gives IDLE.
     */
    private void recyclePlayEvent(long time) {

        int size = mPlayEvent.size();
        for (int index = 0; index < size; index++) {

            PlayerEvent event = mPlayEvent.get(index);

            if (event.getEvenType() == PlayerEvent.BITMAP) {
                event.setEventStatus(PlayerEvent.EVEN_STATUS_IDLE);
            } else {

                LOG.i("PlayEvent video file is ." + event.getBean().getFilePath() + "start time is "
                        + event.getBean().getStartTimeMs() + "end time is " + event.getBean().getEndTimeMs()
                        + "event.getEventStatus() is " + event.getEventStatus());
                if (event.judgeTimeActivated((int) time) == false) {
                    if ((event.getEventStatus() == PlayerEvent.EVEN_STATUS_STARTED)
                            || (event.getEventStatus() == PlayerEvent.EVEN_STATUS_PREPARED) || (time == Integer.MAX_VALUE)) {

                        LOG.i("release no active playerfile is ." + event.getBean().getFilePath() + "start time is "
                                + event.getBean().getStartTimeMs());
                        releaseVideoPlayer(event, PlayerEvent.EVEN_STATUS_IDLE);
                    }
                    // Between the prepare and release times the status stays as the step above
                    // left it.
                    if (event.getReleaseTime() < time) {
                        event.setEventStatus(PlayerEvent.EVEN_STATUS_RELEASED);

                    } else if (event.getPrepareTime() > time) {

                        event.setEventStatus(PlayerEvent.EVEN_STATUS_IDLE);

                    }
                }
            }
        }
    }

    /**
     * Unbinds and drops the surface manager if one is held, then sets the given status either way.
     */
    private void releaseVideoPlayer(PlayerEvent event, int eventStatus) {
        if (event.getVideoSurfaceManager() != null) {
            event.getVideoSurfaceManager().onSurfaceUnBind();

            event.setVideoSurfaceManager(null);
        }
        event.setEventStatus(eventStatus);
    }

    /**
     * Resumes every video event holding a player, prepared ones included, without changing any
     * event status.
     */
    private void resumeActivePlayer() {

        int size = mPlayEvent.size();

        for (int index = 0; index < size; index++) {

            PlayerEvent event = mPlayEvent.get(index);
            if (event.getEvenType() == PlayerEvent.VIDEO) {
                PlayVideoSurfaceManager manager = event.getVideoSurfaceManager();
                if (manager != null) {
                    IVideoPlayer player = manager.getVideoPlayer();
                    if (player != null) {
                        player.resume();
                    }
                }
            }
        }
    }

    /**
     * Example with a 20000 ms duration: 16000 gives 1, 18500 gives (20000 - 18500) / 3000 = 0.5,
     * and 21000 gives 0. The music player is only touched when the new volume differs from its
     * current one.
     */
    final void setBgmVolumeByCurrentTime(long currentTime) {

        if ((mBgmPlayer == null) || (mStyle == null))
            return;

        long totalTime = mStyle.getDurationMs();
        float curVolume = mBgmPlayer.getVolume();
        float volume = 0;
        // Fade the music out linearly over the last three seconds
        if ((currentTime <= (totalTime - 3000)) || (currentTime > totalTime)) {
            if (currentTime > totalTime) 
                volume = 0;
            else
                volume = 1;
        } else {
            volume = (float) (totalTime - currentTime) / 3000;
        }
        LOG.i("totalTime is " + totalTime + "currentTime is " + currentTime + " curVolume is "
                + curVolume + "volume is " + volume);
        if (volume != curVolume) {
            mBgmPlayer.setVolume(volume);
        }
    }

    /**
     * Needs a bound manager with a player; each path in this class that sets PREPARED has one
     * bound.
     */
    private void startVideoPlayer(PlayerEvent event) {
        LOG.e("startVideoPlayer resume");
        event.getVideoSurfaceManager().getVideoPlayer().resume();
        event.setEventStatus(PlayerEvent.EVEN_STATUS_STARTED);
    }

    /**
     * Called with the timeline's time on each UPDATE and with 0 from handlePrepare. A video whose
     * action time has passed and whose status is below 3 moves one step per call. IDLE gets a
     * player and a wait bit, PREPARED starts, and STARTED is released to RELEASED.
     */
    final void triggerPlayEvent(long time) {

        LOG.e(" currentTime is " + String.valueOf(time));
        int size = mPlayEvent.size();

        for (int index = 0; index < size; index++) {

            PlayerEvent event = mPlayEvent.get(index);
            if (event.getEvenType() == PlayerEvent.BITMAP) {

                if (event.getActionTime() <= time) {

                    LOG.i("play mode loadImage is " + event.getBean().getFilePath());

                    loadImageFromDisk(event);
                }
            } else if (event.getEvenType() == PlayerEvent.VIDEO) {

                LOG.e("event.getActionTime()" + event.getActionTime() + "event.getEventStatus()"
                        + event.getEventStatus());
                if ((event.getActionTime() <= time) && (event.getEventStatus() < 3)) {

                    if (event.getEventStatus() == PlayerEvent.EVEN_STATUS_IDLE) {
                        if (prepareVideoPlayer(event,
                                ((VideoMaterial) event.getBean()).getClipStartMs()) == true) {
                            // The bit is the surface index, which handleSeekEvent clears when
                            // SEEKED arrives with that index.
                            mWaitMask |= (0x1 << event.getVideoSurfaceManager().getIndex());
                            LOG.e("event.getEventStatus() is " + event.getEventStatus() + "mWaitMask is "
                                    + mWaitMask);
                        }
                    } else if (event.getEventStatus() == PlayerEvent.EVEN_STATUS_PREPARED) {
                        startVideoPlayer(event);
                    } else if (event.getEventStatus() == PlayerEvent.EVEN_STATUS_STARTED) {
                        releaseVideoPlayer(event, PlayerEvent.EVEN_STATUS_RELEASED);
                    }
                }
            }
        }
        // Only at time 0 can an empty mask complete here; otherwise SEEKED messages finish the
        // round.
        if (0 == time && 0 == mWaitMask) {
            mHandler.sendEmptyMessage(SEEK_COMPLETE);
        }
    }

    /**
     * Recycles what is inactive at time, then seeks the timeline and music. A wait bit is set for
     * the music and for each active video that keeps or gets a player.
     */
    private void triggerSeekEvent(long time) {

        LOG.e(" currentTime is " + String.valueOf(time));
        int size = mPlayEvent.size();

        recyclePlayEvent(time);

        // Completion therefore also waits for the music player to report.
        mWaitMask |= 1 << BGM_WAIT_FLAG;
        mTimeLine.seekTo(time);
        mBgmPlayer.seekTo((int) time);

        for (int index = 0; index < size; index++) {

            PlayerEvent event = mPlayEvent.get(index);

            if (event.judgeTimeActivated((int) time) == false) {
                LOG.i(" invalid Bean " + event.getBean().getFilePath());
                continue;
            }

            if (event.getEvenType() == PlayerEvent.BITMAP) {

                LOG.i(" seek mode loadImage is " + event.getBean().getFilePath());
                loadImageFromDisk(event);

            } else if (event.getEvenType() == PlayerEvent.VIDEO) {

                // Position in the clip is the time past the event start, scaled by play speed and
                // clamped at 0, plus the clip offset. Example: time 7000, start 5000, speed 2 and
                // clip start 1000 give 2000 * 2 + 1000 = 5000.
                float seekEventTimeNs = (int) time - event.getStartTime();
                seekEventTimeNs = ((VideoMaterial) event.getBean()).getPlaySpeed() * seekEventTimeNs;
                int eventTime = Math.max((int) seekEventTimeNs, 0);

                int seekTo = eventTime + ((VideoMaterial) event.getBean()).getClipStartMs();
                LOG.e("event start time is  " + event.getStartTime() + "currentTime is " + time);
                LOG.e("event seekTo " + String.valueOf(seekTo) + "current status is "
                        + String.valueOf(event.getEventStatus()));
                // An existing player is reused and set back to PREPARED, so triggerPlayEvent
                // treats it as not yet started.
                if ((event.getEventStatus() == PlayerEvent.EVEN_STATUS_PREPARED)
                        || (event.getEventStatus() == PlayerEvent.EVEN_STATUS_STARTED)) {

                    event.getVideoSurfaceManager().getVideoPlayer().seekTo(seekTo);
                    event.setEventStatus(PlayerEvent.EVEN_STATUS_PREPARED);
                } else {

                    // With no free surface the video is skipped and sets no wait bit.
                    if (prepareVideoPlayer(event, seekTo) == false)
                        continue;

                }

                mWaitMask |= (0x1 << event.getVideoSurfaceManager().getIndex());
                LOG.e("event.getEventStatus() is " + event.getEventStatus() + "mWaitMask is " + mWaitMask);
            }
        }
    }

    public boolean isRunning() {
        return mPlaylistStatus == PlayStatus.RUNNING;
    }

    @Override
    public void pause() {

        LOG.e("pause mPlaylistStatus is" + mPlaylistStatus);

        // Only a running list pauses; the status changes at once while the players pause later on
        // the Play thread.
        if (mPlaylistStatus == PlayStatus.RUNNING) {
            mPlaylistStatus = PlayStatus.PAUSED;
            mHandler.sendEmptyMessage(PAUSE);
        }
    }

    @Override
    public void prepare(boolean pauseAfterPrepare) {

        LOG.i("prepared : current status is " + mPlaylistStatus);
        mWaitMask = 1 << BGM_WAIT_FLAG;
        mPlaylistStatus = pauseAfterPrepare ? PlayStatus.PREPARED_AND_PAUSE : PlayStatus.PREPARED;
        mTimeLine.reset();
        mHandler.sendEmptyMessage(PlayerListController.PREPARE);
    }

    @Override
    public void release() {
        LOG.e("release");
       mHandler.sendEmptyMessage(RELEASE);
    }

    @Override
    public void resume() {

        LOG.e("resume" + mPlaylistStatus);

        // Only a PAUSED list resumes; the status becomes RUNNING before the players actually
        // resume.
        if (mPlaylistStatus == PlayStatus.PAUSED) {
            mPlaylistStatus = PlayStatus.RUNNING;
            mHandler.sendEmptyMessage(RESUME);
        }
    }

    @Override
    public void seekTo(int msec) {

        LOG.e("Seek ongoing store seek time and ignore, time is " + String.valueOf(msec) + "PlayStatus is "
                + mPlaylistStatus);

        if (PlayStatus.DESTROYED == mPlaylistStatus) {
            return;
        }

        if (mPlaylistStatus != PlayStatus.SEEKING && mPlaylistStatus != PlayStatus.PREPARED) {
            Message msg = Message.obtain();
            msg.what = SEEKTO;
            msg.arg1 = msec;
            mPlaylistStatus = PlayStatus.SEEKING;
            mHandler.sendMessage(msg);
        } else {
            mPendingSeek = true;
            mPendingSeekTime = msec;
        }
    }

    /**
     * Called on every prepare: creates the music player or resets the existing one, sets the new
     * path with the Play handler, then applies bit 0 of the music state as volume.
     */
    void setBgmfilePath(String bgmFilePath) {
        LOG.d("bgm changed " + this.mBgmfilePath + " -> " + bgmFilePath);
        if (bgmFilePath.equals(this.mBgmfilePath)) {
        }
        this.mBgmfilePath = bgmFilePath;

        if (null == mBgmPlayer) {
            mBgmPlayer = new BgmPlayer();
        } else {
            mBgmPlayer.reset();
        }

        mBgmPlayer.setDataPath(mBgmfilePath, mHandler);
        if ((mMusicState & 1) == 1) {
            mBgmPlayer.setVolume(1.0f);
        } else {
            mBgmPlayer.setVolume(0f);
        }
    }

    /**
     * The field changes at once on the caller's thread; the handler then applies the volume and
     * keeps its own copy.
     */
    public void setMusicState(int musicState) {

        mMusicState = musicState;

        Message message = Message.obtain();
        message.what = MUSIC_STATE_CHANGED;
        message.arg1 = musicState;
        mHandler.sendMessage(message);

    }

    public void setOnPlayCompletedListener(MagicPlayer.OnPlayStatusListener listener) {

        mUIListener = listener;
    }

    public void setParamProvider(ParamProvider provider) {

        LOG.d("param provider changed to  " + provider);
        mParamProvider = provider;
    }

    /**
     * A null or empty list is ignored, leaving the old list and status; events are only rebuilt on
     * the next prepare.
     */
    public void setPlayerList(ArrayList<Material> mediaList) {

        if ((mediaList == null) || (mediaList.size() == 0)) {
            LOG.d("setPlayerList invalid");
            return;
        }

        int size = mediaList.size();
        for (int index = 0; index < size; index++) {
            Material bean = mediaList.get(index);
            LOG.e("type is" + String.valueOf(bean.getMediaType()));
            LOG.e("file is" + bean.getFilePath());
            LOG.e("width is" + String.valueOf(bean.getWidth()));
            LOG.e("height is" + String.valueOf(bean.getHeight()));
            LOG.e("start time is " + String.valueOf(bean.getStartTimeMs()));
            LOG.e("end time is " + String.valueOf(bean.getEndTimeMs()));
        }
        mPlayerList = mediaList;
        mPlaylistStatus = PlayStatus.IDLE;
    }

    public void setStyle(PlayStyle style) {

        mStyle = style;
    }

    /**
     * Ignored when either argument is null.
     */
    @Override
    public void setSurfacePool(List<Surface> surfaceList,
            IRenderSurfaceListener surfaceListener) {

        if ((surfaceList == null) || (surfaceListener == null)) {
            LOG.e("surfaces is null or surfaceListener is null");
            return;
        }

        synchronized (this) {
            mSurfaceManagerList.clear();
            mSurfaceListener = surfaceListener;
            int index = 0;
            for (Surface surface : surfaceList) {
                LOG.e("surfaces hashcode is " + String.valueOf(surface.hashCode()));
                // The list position becomes the surface index, which also names the player's bit
                // in mWaitMask, so indices must stay below BGM_WAIT_FLAG.
                mSurfaceManagerList.add(new PlayVideoSurfaceManager(surface, index, surfaceListener));
                index++;
            }
        }
    }

    @Override
    public void start() {
        LOG.e("start");
    }

    @Override
    public void stop() {
        LOG.e("stop");
        // DESTROYED makes later seekTo calls return at once.
        mPlaylistStatus = PlayStatus.DESTROYED;
        mHandler.sendEmptyMessage(STOP);
    }

    /**
     * Handles every message on the Play looper, reading the timeline's time once per message. It
     * holds the controller weakly, so messages arriving after the controller is collected are
     * dropped.
     */
    static class MyThreadHandler extends Handler {
        private WeakReference<PlayerListController> mController;

        /**
         * Own copy of the music state, changed only by MUSIC_STATE_CHANGED; bit 0 gates the volume
         * fade in the default branch.
         */
        private int mMusicState = 0;

        MyThreadHandler(PlayerListController controller, Looper looper) {
            super(looper);
            mController = new WeakReference<PlayerListController>(controller);
        }

        @Override
        public void handleMessage(Message msg) {

            PlayerListController controller = mController.get();
            if (null == controller) {
                return;
            }
            long curtime = controller.mTimeLine.getCurrentTime();

            switch (msg.what) {

                case PlayerListController.UPDATE:
                    controller.triggerPlayEvent(curtime);
                    break;
                case PlayerListController.PREPARE:
                    controller.handlePrepare();
                    break;
                case PlayerListController.SEEK_COMPLETE:
                    controller.handleSeekComplete();
                    break;
                case PlayerListController.SEEKED:
                    controller.handleSeekEvent(msg.arg1);
                    break;
                case PlayerListController.SEEKTO:
                    controller.handleSeekTo(msg.arg1);
                    break;
                case PlayerListController.PAUSE:
                    controller.handlePause();
                    break;

                case PlayerListController.RESUME:
                    controller.handleResume();
                    break;
                case PlayerListController.STOP:
                    controller.handleStop();
                    break;
                case PlayerListController.RELEASE:
                    controller.handleRelease();
                    break;
                case PlayerListController.MUSIC_STATE_CHANGED:
                    mMusicState = msg.arg1;
                    controller.handleMusicState(mMusicState);
                    break;
                // Codes without a case, such as START, land here; for them the volume fade runs
                // only while music is on.
                default:
                    if ((mMusicState & 1) == 1) {
                        controller.setBgmVolumeByCurrentTime(curtime);
                    }
                    LOG.e("Unkown Msg type" + msg.what);
                    break;

            }
        }
    }

    /**
     * Starts INVALID, IDLE after setPlayerList, PREPARED or PREPARED_AND_PAUSE after prepare,
     * SEEKING during a seek, RUNNING or PAUSED once a seek completes, and DESTROYED after stop.
     */
    public enum PlayStatus {
        IDLE,
        PREPARED,

        PREPARED_AND_PAUSE,
        RUNNING,
        SEEKING,
        PAUSED,
        DESTROYED,
        INVALID
    }

}
