package com.huawei.hms.videoeditor.ui.common.view.banner.core;

import androidx.viewpager.widget.ViewPager;

/**
 * Page callbacks of a banner. Positions are positions in the banner's data, also when it loops.
 */
public final class HiBannerDelegate {
    private HiBannerDelegate() {
    }

    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }
}
