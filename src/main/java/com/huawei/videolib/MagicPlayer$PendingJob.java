package com.huawei.videolib;

import com.huawei.videolib.gles.VideoRender;

/**
 * Posted on the player's handler. When it runs it pauses playback and reports completion. doJob
 * picks the delay per segment.
 */
class MagicPlayer$PendingJob implements Runnable {
    final MagicPlayer player;
    MagicPlayer$Segment seg;

    MagicPlayer$PendingJob(MagicPlayer player, MagicPlayer$Segment seg) {
        this.player = player;
        this.seg = seg;
    }

    /**
     * Adds a margin to the delay: 550 ms above 10, otherwise 100. For example, 2000 becomes 2550
     * and 5 becomes 105.
     */
    final int addDelayTime(int delay) {
        int delay2 = delay + (delay > 10 ? 550 : 100);
        return delay2;
    }

    void doJob() {
        // Fallback used when the overlay reports a duration of 0.
        int delay = 2000;
        VideoRender render = this.player.mRenderThread.getRender();
        int styleDuration = this.player.mStyle.getDurationMs();
        int delay2;
        switch (this.seg) {
            case HEAD:
                delay2 = render.getHeadDuration();
                this.player.seekTo(0);
                MagicPlayer.LOG.d("head pause delay " + delay2);
                if (delay2 == 0) {
                    MagicPlayer.LOG.d("change default time for head 2000");
                } else {
                    delay = delay2;
                }
                delay2 = addDelayTime(delay);
                break;
            // Seeks so the tail ends at the style end. For example, style 15000 and tail 3000 give
            // a delay of 3550 and a seek to 11450.
            case TAIL:
                delay2 = render.getTailDuration();
                MagicPlayer.LOG.d("seek and pause tail delay " + delay2);
                if (delay2 == 0) {
                    MagicPlayer.LOG.d("change default time for tail 2000");
                } else {
                    delay = delay2;
                }
                delay2 = addDelayTime(delay);
                this.player.seekTo(styleDuration - delay2);
                break;
            // The whole style is played, with no margin added.
            default:
                delay2 = styleDuration;
                MagicPlayer.LOG.d("playback will pause delay " + styleDuration);
                break;
        }
        this.player.mHandler.postDelayed(this, (long) delay2);
    }

    public void run() {
        MagicPlayer.LOG.d("call stop for pending request. " + this);
        this.player.pause();
        this.player.mPendingStopper = null;
        if (this.player.mOnPlayCompletedListener != null) {
            this.player.mOnPlayCompletedListener.onPlayCompleted();
        }
    }
}
