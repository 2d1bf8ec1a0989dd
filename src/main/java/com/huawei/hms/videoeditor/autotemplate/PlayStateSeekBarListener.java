package com.huawei.hms.videoeditor.autotemplate;

import android.widget.SeekBar;
import android.widget.TextView;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.common.utils.TimeUtils;

/**
 * Listening for playback progress bar progress changes
 */
class PlayStateSeekBarListener implements SeekBar.OnSeekBarChangeListener{
    /**
     * Whether the video was playing when the user started dragging the progress bar
     */
    public boolean isPlayState;

    public PlayStateSeekBarListener(final AutoSynthesisActivity activity) {
        this.autoSynthesisActivity = activity;
        isPlayState = false;
    }

    public final AutoSynthesisActivity autoSynthesisActivity;

    /**
     * Pull progress bar seek
     *
     * @param seekBar  seek
     * @param progress progress
     * @param fromUser progress change from user
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek. Progress set by code returns here without changing mCurrentTime or
        // the timeline.
        if (!fromUser) {
            return;
        }
        autoSynthesisActivity.mCurrentTime = progress;
        // The seek and label update are posted to the UI thread because they touch a TextView.
        autoSynthesisActivity.runOnUiThread(() -> updateTimeDisplay(this));
    }

    /**
     * Start to pull the progress bar seek
     *
     * @param seekBar seekBar
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        SmartLog.i("AutoSynthesisActivity", "[onStartTrackingTouch]");
        // Read before pauseVideo so the state at drag start is kept for onStopTrackingTouch.
        isPlayState = autoSynthesisActivity.isPlay;
        autoSynthesisActivity.pauseVideo();
    }

    /**
     * Pull the progress bar seek is complete
     *
     * @param seekBar the seekBar
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        SmartLog.i("AutoSynthesisActivity", "[onStopTrackingTouch]");
        // Playback resumes only if it was playing when the drag began; a paused video stays
        // paused.
        if (isPlayState) {
            autoSynthesisActivity.playVideo();
        }
    }

    private void seekAndShowTime() {
        // The editor seeks first, then the label shows the same mCurrentTime.
        autoSynthesisActivity.mHuaWeiVideoEditor.seekTimeLine(autoSynthesisActivity.mCurrentTime);
        autoSynthesisActivity.currentTimePre.setText(TimeUtils.makeTimeString(autoSynthesisActivity, autoSynthesisActivity.mCurrentTime));
    }

    public static void updateTimeDisplay(PlayStateSeekBarListener listener) {
        listener.seekAndShowTime();
    }
}
