package com.huawei.hms.videoeditor.ui.common.view.reboundhelper;

import android.view.View;

/**
 * A scrolling view that has the over-scroll effect at its ends.
 */
public interface IScrollReboundView {
    View getView();
}
