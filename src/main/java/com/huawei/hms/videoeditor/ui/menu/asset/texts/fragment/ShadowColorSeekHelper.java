/*
 * Passes touch and progress events of a shadow-colour seek bar, together with the stored adapter
 * and ShadowColorHolder, to the adapter's onShadowColorHelper handlers. These are separate from
 * the handlers ShadowColorSeekCallback uses.
 */
package com.huawei.hms.videoeditor.ui.menu.asset.texts.fragment;

import com.huawei.hms.videoeditor.ui.mediaeditor.preview.view.MySeekBar;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.adapter.ShadowColorHolder;

/**
 * The holder is typed as ShadowColorHolder, so unlike the position-based listeners it needs no
 * cast or switch.
 */
public final class ShadowColorSeekHelper implements MySeekBar.OnProgressChangedListener, MySeekBar.TouchListener {
    public final EditTextStyleFragment.ViewPagerAdapter adapter;
    public final ShadowColorHolder holder;

    public ShadowColorSeekHelper(EditTextStyleFragment.ViewPagerAdapter adapter, ShadowColorHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void isTouch(boolean touching) {
        EditTextStyleFragment.ViewPagerAdapter.onShadowColorHelperSeekTouch(adapter, holder, touching);
    }

    @Override
    public void onProgressChanged(int progress) {
        EditTextStyleFragment.ViewPagerAdapter.onShadowColorHelperSeekProgress(adapter, holder, progress);
    }
}
