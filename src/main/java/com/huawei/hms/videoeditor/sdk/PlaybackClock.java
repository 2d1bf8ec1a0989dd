/*
 * Drives preview playback with three fixed-rate timers: audio every 40 ms, video every 33 ms and a
 * progress ticker every 16 ms, each calling the target cast to EditorPlayTarget. The audio clock
 * leads: it moves only when tick() is called on audioListener. The video clock follows and skips
 * runs that would put it ahead, and the ticker clock never passes audio. start resets clocks and
 * counters and replaces running timers. cancelTimers bumps a generation number so retries posted
 * earlier do nothing.
 */
package com.huawei.hms.videoeditor.sdk;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.thread.Cancelable;
import com.huawei.hms.videoeditor.commonutils.thread.ThreadPoolUtil;
import com.huawei.hms.videoeditor.sdk.render.ThreadManager;

import java.util.concurrent.TimeUnit;

/**
 * 播放使用的定时器类
 */
public final class PlaybackClock {

    /**
     * 音频时钟刷新频率40ms
     */
    private static final int AUDIO_FREQUENCY = 40;

    /**
     * 音频时钟延迟重试时间10ms
     */
    private static final int AUDIO_RETRY_FREQUENCY = 10;

    /**
     * 音频最小刷新时间间隔5ms
     */
    private static final int AUDIO_MIN_INTERVAL = 5;

    /**
     * 视频时钟刷新频率30fps（约33ms）
     */
    private static final int VIDEO_FREQUENCY = 33;

    /**
     * 视频最小刷新时间间隔5ms
     */
    private static final int VIDEO_MIN_INTERVAL = 5;

    /**
     * 视频时钟延迟重试时间10ms
     */
    private static final int VIDEO_RETRY_FREQUENCY = 10;

    /**
     * UI刷新时钟刷新频率60fps（约16ms）
     */
    private static final int TICKER_TIMER_FREQUENCY = 16;

    /**
     * 帧率统计开始时间戳
     */
    private long statsStartTime = System.currentTimeMillis();

    /**
     * 音频帧个数
     */
    private long audioFrameCount = 0;

    /**
     * 视频帧个数
     */
    private long videoFrameCount = 0;

    /**
     * 视频刷新帧个数
     */
    private long videoTickCount = 0;

    /**
     * 音频刷新帧
     */
    private long audioTickCount = 0;

    /**
     * 累计视频帧个数
     */
    private long lastVideoTickStat = 0;

    /**
     * 累计音频帧个数
     */
    private long lastAudioFrameStat = 0;

    /**
     * 视频时钟
     */
    private long pendingVideoClock = -1L;

    /**
     * 音频时钟
     */
    private volatile long audioClock = -1L;

    /**
     * UI刷新时钟
     */
    private long tickerClock = -1L;

    /**
     * 播放目标
     */
    private PlayTarget target;

    /**
     * 音频时钟
     */
    private Cancelable audioTimer;

    /**
     * 视频时钟
     */
    private Cancelable videoTimer;

    /**
     * ticker时钟
     */
    private Cancelable tickerTimer;

    /**
     * 上一次视频刷新的时间戳
     */
    private long lastVideoTime;

    /**
     * 上一次音频刷新的时间戳
     */
    private long lastAudioTime;

    /**
     * 结束时间
     */
    private long endTime;

    /**
     * 定时器代数，取消定时器时递增
     */
    private volatile int timerGeneration = 0;

    /**
     * 播放目标
     */
    public interface PlayTarget {
    }

    /**
     * 时钟监听接口
     */
    public interface ClockListener {

        /**
         * 时钟更新
         */
        void tick();

        /**
         * 获取时钟当前值
         *
         * @return long 时钟当前值
         */
        long getClock();
    }

    /**
     * 音频时钟监听类
     */
    private final ClockListener audioListener = new ClockListener() {
        @Override
        public void tick() {
            // Steps by 40 ms but never past endTime. With endTime 1000 and the clock at 980 the
            // result is 1000, and later ticks leave it there.
            audioClock = Math.min(audioClock + AUDIO_FREQUENCY, endTime);
            audioFrameCount++;
        }

        /**
         * 获取音频时钟当前值
         *
         * @return long 音频时钟当前值
         */
        @Override
        public long getClock() {
            return audioClock;
        }
    };

    /**
     * UI刷新时钟监听类
     */
    private final ClockListener tickerListener = new ClockListener() {
        @Override
        public void tick() {
            // The ticker moves 16 ms only if the new value would not exceed the audio clock. With
            // audio at 40 and ticker at 32, 48 > 40, so the ticker stays at 32.
            if (Math.min(tickerClock + TICKER_TIMER_FREQUENCY, endTime) <= audioClock) {
                tickerClock = Math.min(tickerClock + TICKER_TIMER_FREQUENCY, endTime);
            }
        }

        /**
         * 获取UI时钟当前值
         *
         * @return long UI时钟当前值
         */
        @Override
        public long getClock() {
            return tickerClock;
        }
    };

    public PlaybackClock() {

    }

    /**
     * 根据开始时间结束时间开启时钟线程
     * 
     * @param target 播放目标
     * @param startTime 开始时间
     * @param endTime 结束时间
     */
    public void start(PlayTarget target, long startTime, long endTime) {
        SmartLog.i("AVPlayControl", "start " + startTime + " => " + endTime);
        // Counters and the statistics window restart on every start, so the first rate log covers
        // only this run.
        audioFrameCount = 0;
        videoFrameCount = 0;
        videoTickCount = 0;
        audioTickCount = 0;
        lastVideoTickStat = 0;
        lastAudioFrameStat = 0;
        statsStartTime = System.currentTimeMillis();
        // -1 marks the video clock as unset; the first video run copies the audio clock instead of
        // advancing.
        pendingVideoClock = -1L;
        this.target = target;
        this.audioClock = startTime;
        this.tickerClock = startTime;
        this.endTime = endTime;
        // The old timers are cancelled before new ones are scheduled, so two sets never run
        // together. The generation bump voids retries still pending from the earlier run.
        cancelTimers();
        // All three timers have zero initial delay, so their first callbacks are not held back.
        audioTimer = ThreadPoolUtil.scheduleAtFixedRate(this::onAudioTimer,
                0, AUDIO_FREQUENCY, TimeUnit.MILLISECONDS);
        videoTimer = ThreadPoolUtil.scheduleAtFixedRate(this::onVideoTimer,
                0, VIDEO_FREQUENCY, TimeUnit.MILLISECONDS);
        tickerTimer = ThreadPoolUtil.scheduleAtFixedRate(this::onTickerTimer,
                0, TICKER_TIMER_FREQUENCY, TimeUnit.MILLISECONDS);
    }

    /**
     * 取消定时器
     */
    public void cancelTimers() {
        // A delayed retry captures this value when it is posted and runs only if the value is
        // unchanged. Retries posted before this call are therefore dropped.
        timerGeneration++;
        if (tickerTimer != null) {
            SmartLog.i("AVPlayControl", "Ticker timer cancelled");
            tickerTimer.cancel();
            tickerTimer = null;
        }
        if (videoTimer != null) {
            SmartLog.i("AVPlayControl", "video timer cancelled");
            videoTimer.cancel();
            videoTimer = null;
        }
        if (audioTimer != null) {
            SmartLog.i("AVPlayControl", "audio timer cancelled");
            audioTimer.cancel();
            audioTimer = null;
        }
    }

    /**
     * 触发ticker定时器事件
     */
    public void onTickerTimer() {
        SmartLog.d("AVPlayControl", "onTickerTimer " + tickerClock);
        ((EditorPlayTarget) target).onPlayProgressTick(tickerListener);
    }

    /**
     * 触发音频定时器事件
     */
    public void onAudioTimer() {
        // A call within 5 ms of the last handled one is re-posted 10 ms later on ThreadManager
        // instead of running. It is dropped if the timers were cancelled or restarted meanwhile.
        // lastAudioTime starts at 0, so the first call after construction runs.
        long now = System.currentTimeMillis();
        if (now - lastAudioTime < AUDIO_MIN_INTERVAL) {
            SmartLog.d("AVPlayControl", "onAudioTimer delay");
            final int generation = timerGeneration;
            ThreadManager.getInstance().postDelayed(() -> {
                if (generation == timerGeneration) {
                    onAudioTimer();
                }
            }, AUDIO_RETRY_FREQUENCY);
            return;
        }
        lastAudioTime = now;
        SmartLog.d("AVPlayControl", "onAudioTimer " + audioClock);
        // Once 1000 ms or more have passed, the frame counts become per-second rates and the
        // window restarts; 25 audio ticks in 1000 ms logs 25 fps. da is audioTickCount minus
        // accumulated listener ticks. dv is videoTickCount minus accumulated completed-frame
        // callbacks.
        long diffTimestamp = System.currentTimeMillis() - statsStartTime;
        if (diffTimestamp >= 1000) {
            lastVideoTickStat += videoFrameCount;
            lastAudioFrameStat += audioFrameCount;
            SmartLog.i("AVPlayControl", "STATS_PLAYING_FPS a/v=" + 1000.0f * audioFrameCount / diffTimestamp
                    + "/" + 1000.0f * videoFrameCount / diffTimestamp + "fps, da/dv/t=" + (audioTickCount - lastAudioFrameStat) + "/" + (videoTickCount - lastVideoTickStat) + "/" + videoTickCount);
            statsStartTime = System.currentTimeMillis();
            audioFrameCount = 0;
            videoFrameCount = 0;
        }
        // Counted before playAudioAt, so it records timer runs whether or not the target ticks the
        // listener.
        audioTickCount++;
        ((EditorPlayTarget) target).playAudioAt(audioListener);
    }

    /**
     * 触发视频定时器事件
     */
    public void onVideoTimer() {
        // Same 5 ms guard and 10 ms retry as the audio timer, with its own last-run time.
        long now = System.currentTimeMillis();
        if (now - lastVideoTime < VIDEO_MIN_INTERVAL) {
            SmartLog.d("AVPlayControl", "onVideoTimer delay");
            final int generation = timerGeneration;
            ThreadManager.getInstance().postDelayed(() -> {
                if (generation == timerGeneration) {
                    onVideoTimer();
                }
            }, VIDEO_RETRY_FREQUENCY);
            return;
        }
        lastVideoTime = now;
        if (pendingVideoClock == -1L) {
            pendingVideoClock = audioClock;
        } else {
            // After advancing, video leads audio by less than 7 ms. With audio at 400, video 400
            // moves to 433 because 433 < 440. At video 407, 440 >= 440, so the run is skipped
            // without counting a tick.
            if (pendingVideoClock + VIDEO_FREQUENCY >= audioClock + AUDIO_FREQUENCY) {
                SmartLog.d("AVPlayControl", "onVideoTimer, video is faster than audio, waiting audio clock");
                return;
            }
            // Capped at endTime. With the snap below, 950 becomes 983 and then 1000, because only
            // 17 ms would remain.
            pendingVideoClock = Math.min(pendingVideoClock + VIDEO_FREQUENCY, endTime);
            // Snap to the end when less than one video interval remains
            if (endTime - pendingVideoClock < VIDEO_FREQUENCY) {
                pendingVideoClock = endTime;
            }
        }
        SmartLog.d("AVPlayControl", "onVideoTimer audioClock=" + audioClock + ", videoClock=" + pendingVideoClock);
        // Counts frames requested. videoFrameCount rises only when the target runs the runnable
        // passed here, so dv shows the gap between the two.
        videoTickCount++;
        ((EditorPlayTarget) target).playVideoAt(pendingVideoClock, new Runnable() {
            @Override
            public void run() {
                videoFrameCount++;
            }
        });
    }

    /**
     * 获取音频时钟
     *
     * @return long 音频时钟
     */
    public long getAudioClock() {
        // The field is volatile, so a read from any thread sees the latest written value.
        return audioClock;
    }

    /**
     * 获取结束时间
     *
     * @return long 结束时间
     */
    public long getEndTimeValue() {
        return endTime;
    }
}
