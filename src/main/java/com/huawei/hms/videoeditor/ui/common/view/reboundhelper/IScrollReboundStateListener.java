package com.huawei.hms.videoeditor.ui.common.view.reboundhelper;

/**
 * Told when a view's over-scroll state changes (0: idle, any other state: rebounding).
 */
public interface IScrollReboundStateListener {
    void onOverScrollStateChange(IScrollReboundView scrollableView, int oldState, int newState);
}
