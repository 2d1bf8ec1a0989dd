/*
 * Passes a MySeekBar's touch and progress events straight to the shadow-color handlers on
 * EditTextStyleFragment.ViewPagerAdapter.
 */
package com.huawei.hms.videoeditor.ui.menu.asset.texts.fragment;

import com.huawei.hms.videoeditor.ui.mediaeditor.preview.view.MySeekBar;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.adapter.ShadowColorHolder;

/**
 * The holder is typed as ShadowColorHolder from the constructor on, so no cast is made and a
 * holder of another type is rejected at compile time.
 */
public final class ShadowColorSeekListener implements MySeekBar.OnProgressChangedListener, MySeekBar.TouchListener {
    public final EditTextStyleFragment.ViewPagerAdapter adapter;
    public final ShadowColorHolder holder;

    public ShadowColorSeekListener(EditTextStyleFragment.ViewPagerAdapter viewPagerAdapter, ShadowColorHolder shadowColorHolder) {
        this.adapter = viewPagerAdapter;
        this.holder = shadowColorHolder;
    }

    @Override
    public final void isTouch(boolean touching) {
        EditTextStyleFragment.ViewPagerAdapter.onShadowColorTouch(this.adapter, this.holder, touching);
    }

    @Override
    public final void onProgressChanged(int progress) {
        EditTextStyleFragment.ViewPagerAdapter.onShadowColorProgressChanged(this.adapter, this.holder, progress);
    }
}
