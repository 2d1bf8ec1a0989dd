/*
 * Plays a looping background-music file through an Android MediaPlayer and reports readiness to a
 * caller-supplied Handler. setDataPath must come first: it opens the file, sets looping and the
 * music stream, reads the track duration with a MediaMetadataRetriever, registers this object for
 * prepared and seek-complete callbacks and stores the Handler; prepare then starts asynchronous
 * preparation. The prepared and seek-complete callbacks post the same message, so the Handler
 * hears once after preparation and once after each seek. The player field becomes null after a
 * failed prepare, and setDataPath creates a new one in that case.
 */
package com.huawei.videolib.video;

import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.huawei.videolib.dfx.DfxGuard;
import com.huawei.videolib.log.Logger;
import com.huawei.videolib.util.Utils;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * .
 * bgm基本播放能力
 */
public class BgmPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, IBgmPlayer {

    private static final Logger LOG = Logger.get("BgmPlayer");

    private MediaPlayer mMediaPlayer;

    private Handler mHandler;

    /**
     * Track length in milliseconds from the file's metadata; 0 when it cannot be read, which turns
     * off wrapping in seekTo.
     */
    private int mDurationTime;


    /**
     * Last requested volume, kept so getVolume can report it, because MediaPlayer has no volume
     * getter.
     */
    private float mVolume;

    public BgmPlayer() {
        mMediaPlayer = new MediaPlayer();
        LOG.d("create " + mMediaPlayer);
    }

    /**
     * Without a Handler (set by setDataPath, cleared by reset) the event is logged and dropped.
     */
    private void sendSeekCompleteMsg() {
        if (mHandler == null) {
            LOG.e("Handler is Dead");
            return;
        }
        // what = 4 / arg1 = 16: bgm 准备或 seek 完成的回调事件
        Message msg = mHandler.obtainMessage();
        msg.what = 4;
        msg.arg1 = 16;
        mHandler.sendMessage(msg);

    }


    @Override
    public float getVolume() {
        // Reports 0 once a failed prepare has nulled the player, even if a volume was set earlier.
        if (mMediaPlayer == null) {
            return 0.0f;
        } else {
            return mVolume;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        LOG.i("BGM prepared ");
        sendSeekCompleteMsg();

    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        LOG.i("BGM seeked ");
        sendSeekCompleteMsg();

    }

    @Override
    public void pause() {
        LOG.d("pause " + mMediaPlayer);
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }

    @Override
    public void prepare() {
        try {
            LOG.d("prepare " + mMediaPlayer);
            // Completion arrives through onPrepared, which posts the message to the Handler.
            mMediaPlayer.prepareAsync();
        } catch (IllegalStateException e) {
            // MediaPlayer throws IllegalStateException when it is not in a state that allows
            // preparing, for example when no data source was set.
            LOG.e("prepare audio player failed with IllegalStateException");
            LOG.d("release(will set to null) " + mMediaPlayer);
            // The player is released and nulled, and the Handler is still notified so the waiting
            // side is not left hanging.
            mMediaPlayer.release();
            mMediaPlayer = null;
            sendSeekCompleteMsg();

        }

    }

    @Override
    public void reset() {
        LOG.d("reset " + mMediaPlayer);
        if (mMediaPlayer != null) {
            // Clearing the Handler stops later prepared or seek callbacks from posting until
            // setDataPath supplies a new one.
            mMediaPlayer.reset();
            mHandler = null;
        }
    }

    @Override
    public void resume() {
        LOG.i("resumed " + mMediaPlayer);
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
            LOG.i("resumed time is " + mMediaPlayer.getCurrentPosition());
        }
    }

    @Override
    public void seekTo(int time) {
        LOG.d("seek to " + mMediaPlayer);
        if (mMediaPlayer != null) {
            // Wraps the target into the looping track; with a 30000 ms track, seekTo(75000) seeks
            // to 15000. A zero duration passes the time through unchanged.
            int exactTime = mDurationTime > 0 ? time % mDurationTime : time;
            LOG.i("seekTo " + exactTime);
            mMediaPlayer.seekTo(exactTime);
        }
    }


    @Override
    public void setDataPath(String path, Handler handler) {
        MediaMetadataRetriever mediaRetriever = new MediaMetadataRetriever();
        FileInputStream fileInputStream = null;
        try {
            DfxGuard.getPolicy().onReadDisk();
            fileInputStream = new FileInputStream(path);
            LOG.d("setDataSource: " + mMediaPlayer);
            // prepare 失败后播放器会被置空，此处重新创建
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
            }
            // The player takes the descriptor of the open stream; the finally block closes that
            // stream once setup ends.
            mMediaPlayer.setDataSource(fileInputStream.getFD());
            mMediaPlayer.setLooping(true);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            DfxGuard.getPolicy().onExtractVideo();
            mediaRetriever.setDataSource(path);
            // A separate retriever reads the duration from the path; a missing or non-numeric
            // value parses to 0.
            mDurationTime = Utils.parseIntSafely(mediaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION), 0);
            LOG.i("duration is " + String.valueOf(mDurationTime));
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnSeekCompleteListener(this);
            // The Handler is stored only when setup succeeds, so an IOException leaves the
            // previous Handler, or none after reset.
            this.mHandler = handler;
        } catch (IOException e) {
            LOG.e("setDataSource: exception " + e.getMessage());
        } finally {
            // The stream and the retriever are both closed whether or not setup succeeded.
            Utils.closeSilently(fileInputStream);
            Utils.release(mediaRetriever);
        }
    }

    @Override
    public void setVolume(Float volume) {
        // The volume is remembered even without a player and is applied equally to both channels;
        // a null Float throws on unboxing.
        mVolume = volume;
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(volume, volume);
        }
    }

    @Override
    public void start() {
        LOG.d("start " + mMediaPlayer);
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
    }

    @Override
    public void stop() {
        LOG.d("stop " + mMediaPlayer);
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
    }
}
