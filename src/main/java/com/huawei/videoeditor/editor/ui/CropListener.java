package com.huawei.videoeditor.editor.ui;

/**
 * Listener for crop events
 */
public interface CropListener {
    /**
     * Callback for setting precise starting point time reported by user
     *
     * @param pointTimeMS Time in milliseconds
     * @param isNeedHideTimelineBallPoints Indicates whether it is necessary to hide the row of ball points
     */
    void onCurrentPointerMoving(int pointTimeMS, boolean isNeedHideTimelineBallPoints);

    /**
     * Callback for setting accurate start point times in slide
     *
     * @param timeMS Time in milliseconds
     * @param isSeek Indicates whether the pointer is updated because of seek
     * @param isEnd Whether it is the end
     */
    void onLeftCropping(int timeMS, boolean isSeek, boolean isEnd);

    /**
     * Callback for reporting the absolute time corresponding to the user-set point
     *
     * @param timeMS Time in milliseconds
     * @param isEnd Whether it is the end point
     */
    void onRightCropping(int timeMS, boolean isEnd);

    /**
     * Callback for setting time on starting point of user slide playback
     */
    void onSeekStart();

    /**
     * Callback for setting time on end point of user slide playback
     *
     * @param isPlaying Indicates whether it is playing
     */
    void onSeekEnd(boolean isPlaying);

    /**
     * Callback with update progress bar by user
     */
    void updateProgress();

    /**
     * Callback for updating TimeView by user
     */
    void updateTimeText();

    /**
     * Callback with user updated cutting time
     *
     * @param time Text information
     */
    void updateCropTimeText(String time);
}
