/*
 * Joins an audio producer and a video producer into one MP4 file, with all shared state in the
 * methods below read and written under one lock. initMuxer creates the output folder, the file and
 * a MediaMuxer, then prepares the owned AudioRunnable, and run() starts that audio thread. Each
 * producer registers its format through addMediaFormat; the muxer starts only once both tracks are
 * registered, and addMuxerData blocks writers until then. Each producer reports completion through
 * muxerFinish, and when both have, the muxer is stopped and the listener gets the file.
 * forceStopMuxerByError releases the muxer, wakes blocked writers so they throw, interrupts the
 * audio thread, reports failure and deletes the file.
 */
package com.huawei.videolib.save;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.huawei.videolib.MagicPlayer;
import com.huawei.videolib.dfx.DfxGuard;
import com.huawei.videolib.log.Logger;
import com.huawei.videolib.style.IStyle;
import com.huawei.videolib.surface.ParamProvider;
import com.huawei.videolib.util.FileUtils;

import java.io.File;
import java.nio.ByteBuffer;

public class MuxerRunnble extends Thread {

    private static final Logger LOG = Logger.get(MuxerRunnble.class.getSimpleName());
    /**
     * Track identifiers used by producers, not muxer track indices; the indices returned by
     * addTrack are kept in mAudioTrack and mVideoTrack.
     */
    public static final int AUDIO_TRACK = 0;
    public static final int VIDEO_TRACK = 1;

    private MediaMuxer mMediaMuxer;
    private File mTempVideoFile;

    private boolean mIsAudioAdded = false;
    private boolean mIsVideoAdded = false;
    /**
     * Set once the muxer has started; writers wait on lock until it or isForcedStopped becomes
     * true.
     */
    private volatile boolean mIsMuxerBegin = false;
    private boolean mIsVideoOver = false;
    private boolean mIsAudioOver = false;
    private final Object lock = new Object();
    /**
     * Set by forceStopMuxerByError and not cleared in this class; afterwards muxerFinish does
     * nothing more and addMuxerData throws.
     */
    boolean isForcedStopped = false;
    private IStyle mStyle;
    private ParamProvider mPlaybackParam;
    private int mAudioTrack;
    private int mVideoTrack;

    private AudioRunnable mAudioRunnable;
    private MagicPlayer.OnSaveStatusListener mOnSaveStatusListener;

    public MuxerRunnble(IStyle style, ParamProvider playbackParam,
                        MagicPlayer.OnSaveStatusListener saveStatusListener) {
        mStyle = style;
        mPlaybackParam = playbackParam;
        mAudioRunnable = new AudioRunnable(style, playbackParam, this);
        mOnSaveStatusListener = saveStatusListener;
    }

    // 创建输出文件和混合器，并初始化音频
    public int initMuxer(int musicMask) {
        // Returns -1 if the folder can't be made or the muxer can't be created, otherwise
        // initAudio's result; the muxer must exist first because addMediaFormat ignores calls
        // while it is null.
        try {
            File savepath = FileUtils.savepath;
            if (!savepath.exists()) {
                DfxGuard.getPolicy().onWriteDisk();
                boolean isDirCreate = savepath.mkdirs();
                if (!isDirCreate) {
                    LOG.e("mkdirs failed");
                    return -1;
                }
            }
            // The output file sits in the save folder under the name from
            // FileUtils.getCacheFilePath.
            mTempVideoFile = new File(savepath, FileUtils.getCacheFilePath());
            mMediaMuxer = new MediaMuxer(mTempVideoFile.getCanonicalPath(),
                    MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

        } catch (Exception e) {
            LOG.e("exception initMuxer");
            return -1;
        }

        return mAudioRunnable.initAudio(musicMask);
    }

    //delete the cache files
    private void deleteCacheFiles(){
        if (mTempVideoFile != null && mTempVideoFile.exists()) {
            DfxGuard.getPolicy().onWriteDisk();
            boolean isDirDelete = mTempVideoFile.delete();
            if (isDirDelete) {
                LOG.e("delete file success");
            }
        }
    }

    //audio/video encoder通过此函数告知编码完成
    public void muxerFinish(int trackMask) {
        // Any trackMask other than AUDIO_TRACK counts as video. The flags are set even after a
        // forced stop.
        synchronized (lock) {
            if (trackMask == AUDIO_TRACK) {
                mIsAudioOver = true;
            } else { //video over
                mIsVideoOver = true;
            }
            if (isForcedStopped) {
                // 强制停止后直接结束工作
                LOG.i("muxer has been aborted");
                return;
            }
            if (mIsVideoOver && mIsAudioOver) {
                LOG.i("muxerFinish");
                // The muxer is stopped before the callback so the file is finalized when the
                // listener receives it.
                stopMuxer();

                // success callback update ui
                if (mOnSaveStatusListener != null) {
                    //callback video path to ui
                    mOnSaveStatusListener.onSaveSuccess(mTempVideoFile);
                }
            }
        }
    }

    private void stopMuxer() {
        if (mMediaMuxer != null) {
            mMediaMuxer.stop();
            mMediaMuxer.release();
            mMediaMuxer = null;
        }
    }

    // 可能被多个线程同时调用
    // mIsMuxerBegin作为volatile变量
    public void addMediaFormat(int trackMask, MediaFormat mediaFormat) {
        // Ignored while the muxer is null, before init or after a forced stop. Once both tracks
        // are marked added, the muxer starts and notifyAll wakes writers waiting in addMuxerData.
        synchronized (lock) {
            if (mMediaMuxer != null) {
                if (trackMask == AUDIO_TRACK && mediaFormat != null) {
                    mAudioTrack = mMediaMuxer.addTrack(mediaFormat);
                    mIsAudioAdded = true;
                } else if (trackMask == AUDIO_TRACK && mediaFormat == null) {
                    mIsAudioAdded = true;
                } else if (trackMask == VIDEO_TRACK) {
                    mVideoTrack = mMediaMuxer.addTrack(mediaFormat);
                    mIsVideoAdded = true;
                }

                if (mIsVideoAdded && mIsAudioAdded) {
                    mMediaMuxer.start();
                    mIsMuxerBegin = true;

                    // 开启混合后唤醒所有被阻塞的等待区
                    lock.notifyAll();
                    LOG.e("Muxer begin");
                }
            }
        }
    }

    /**
     * 将编码后的数据写入混合器，混合器未开始时先等待。
     *
     * @param trackMask     音轨标识
     * @param muxerAudioBuf 编码后的数据
     * @param muxerInfo     混合信息
     * @throws InterruptedException 混合异常打断
     */
    public void addMuxerData(int trackMask, ByteBuffer muxerAudioBuf,
                             MediaCodec.BufferInfo muxerInfo) throws InterruptedException {
        // Writers block here until the muxer has started. The write itself happens under the
        // lock.
        synchronized (lock) {
            // Waiting in a loop rechecks the condition after every wakeup; it ends when the muxer
            // starts or a forced stop happens.
            while (!mIsMuxerBegin && !isForcedStopped) {
                lock.wait();
            }
            if (isForcedStopped) {
                // 所有等待区都被唤醒后，退出逻辑
                throw new InterruptedException();
            }

            if (trackMask == AUDIO_TRACK) {
                // Uses the index that addTrack returned when the track was registered.
                mMediaMuxer.writeSampleData(mAudioTrack, muxerAudioBuf, muxerInfo);
            } else if (trackMask == VIDEO_TRACK ) {
                mMediaMuxer.writeSampleData(mVideoTrack, muxerAudioBuf, muxerInfo);
            } else {
                LOG.e( "wrong track is " + trackMask);
            }
        }
    }

    public void forceStopMuxerByError(boolean isFromUI) {
        boolean isFirstStop;
        synchronized (lock) {
            // Only the first call releases the muxer, reports and deletes; later calls only mark
            // the stop and wake waiters again.
            isFirstStop = !isForcedStopped;
            isForcedStopped = true;
            if (isFirstStop && mMediaMuxer != null) {
                try {
                    // Released without stop(), since the output is discarded.
                    mMediaMuxer.release();
                } catch (IllegalStateException e) {
                    LOG.e("release muxer failed");
                }
                mMediaMuxer = null;
            }
            // Wakes writers blocked in addMuxerData so they see the stop and throw
            // InterruptedException.
            lock.notifyAll();
        }
        if (isFirstStop) {
            // Done outside the lock so the listener callback and the file delete do not run while
            // holding it.
            mAudioRunnable.interrupt();

            // A stop that comes from the UI skips onSaveFail; the cache file is deleted either
            // way.
            LOG.e("isFromUI is " + isFromUI);
            // invoke error callback and update ui
            if (mOnSaveStatusListener != null
                    && !isFromUI) {
                //callback fail to ui
                mOnSaveStatusListener.onSaveFail();
            }
            deleteCacheFiles();
        }
    }

    @Override
    public void run() {
        // Only starts the audio thread; all muxing runs on the callers' threads under lock.
        mAudioRunnable.start();
    }

}
