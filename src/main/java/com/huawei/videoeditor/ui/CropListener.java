package com.huawei.videoeditor.ui;

/**
 * Trim listener. If the value of left or right trimmed has changed, the
 * upper layer is notified through the cropping callbacks.
 */
public interface CropListener {

    /**
     * No values are passed; the listener must query the view for the current state.
     */
    void updateProgress();

    /**
     * OnLeftCropping listener
     *
     * @param cropStartTime
     * @param isUserSeek
     * @param isOperationEnd
     */
    void onLeftCropping(int cropStartTime, boolean isUserSeek, boolean isOperationEnd);

    /**
     * OnRightCropping listener
     *
     * @param cropEndTime
     * @param fromUser
     */
    void onRightCropping(int cropEndTime, boolean fromUser);

    /**
     * OnCurrentPointerMoving listener
     *
     * @param position
     * @param isUserSeek
     */
    void onCurrentPointerMoving(int position, boolean isUserSeek);

    /**
     * Called when a seek starts
     */
    void onSeekStart();

    /**
     * Called when progress movement ends
     *
     * @param isOperationEnd
     */
    void onSeekEnd(boolean isOperationEnd);
}
