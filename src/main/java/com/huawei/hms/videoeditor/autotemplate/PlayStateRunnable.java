/*
 * Switches the preview between playing and paused on the activity. Pausing stops the timeline.
 * Playing seeks to the saved position, and then either the finished seek or the next drawn frame
 * starts playback through prepared2Play.
 */
package com.huawei.hms.videoeditor.autotemplate;

class PlayStateRunnable implements Runnable {
    public final AutoPreviewActivity activity;
    public final boolean isPlay;

    public PlayStateRunnable(AutoPreviewActivity activity, boolean isPlay) {
        this.activity = activity;
        this.isPlay = isPlay;
    }

    private void invokePrepareToPlayLambda() {
        activity.prepared2Play();
    }

    @Override
    public void run() {
        activity.isPlayState = isPlay;
        if (!activity.isPlayState) {
            activity.mHuaweiVideoEditor.pauseTimeLine();
        } else if (activity.mHuaweiVideoEditor != null && activity.mHuaweiVideoEditor.getTimeLine() != null) {
            // Near the end, playback restarts from zero. For example, with duration 5000 and
            // mCurrentTime 4980 only 20 remain, which is under 33, so playback begins at 0.
            if (activity.mHuaweiVideoEditor.getTimeLine().getDuration() - activity.mCurrentTime < 33) {
                activity.mCurrentTime = 0;
            }
            activity.isPrepare2Play = false;
            activity.mHuaweiVideoEditor.seekTimeLine(activity.mCurrentTime, true, this::invokePrepareToPlayLambda);

            activity.mHuaweiVideoEditor.setDrawTimeLineCallback(hveEditor -> {
                activity.prepared2Play();
            });
        }
        // The control view shows the requested state whichever branch ran.
        activity.mFullScreenPlayControlView.setVideoPlaying(isPlay);
    }
}
