package com.huawei.hms.videoeditor.ui.interfaces;

/**
 * drag interface
 */
public interface MomentTouchListener {
    /**
     * start drag
     */
    void beginDrag();

    /**
     * stop drag
     *
     * @param endPosition end position
     */
    void endDrag(int endPosition);

    /**
     * touch up
     */
    void actionUp();

    /**
     * touch down
     */
    void actionDown();

    /**
     * click
     *
     * @param position position
     */
    void onItemClick(int position);
}
