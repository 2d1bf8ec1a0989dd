/*
 * Holds the targets a data sender pushes to: a general receiver, separate audio and video
 * receivers, and a message Handler. Each setter replaces the previous value rather than adding to
 * a list.
 */
package com.huawei.mmedit;

import android.os.Handler;

public class MediaDataSender {
    protected MediaDataReceiver mReceiver = null;
    /**
     * The reader skips delivery to any stream whose receiver is null.
     */
    protected MediaDataReceiver mAudioReceiver = null;
    protected MediaDataReceiver mVideoReceiver = null;
    protected Handler mHandler = null;

    protected MediaDataSender() {
        mReceiver = null;
        mAudioReceiver = null;
        mVideoReceiver = null;
        mHandler = null;
    }

    protected void addAudioReceiver(MediaDataReceiver receiver) {
        mAudioReceiver = receiver;
    }

    protected void addReceiver(MediaDataReceiver receiver) {
        mReceiver = receiver;
    }

    protected void addVideoReceiver(MediaDataReceiver receiver) {
        mVideoReceiver = receiver;
    }

    public void setMsgHandler(Handler handler) {
        mHandler = handler;
    }
}
