/*
 * Forwards a MySeekBar's touch and progress callbacks to static handlers on
 * EditTextStyleFragment.ViewPagerAdapter, passing the adapter and view holder captured at
 * construction.
 */
package com.huawei.hms.videoeditor.ui.menu.asset.texts.fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.ui.mediaeditor.preview.view.MySeekBar;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.adapter.ColorHolder;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.adapter.ShadowColorHolder;

/**
 * The one holder is cast to ColorHolder on touch and to ShadowColorHolder on progress, so it must
 * satisfy whichever cast a callback reaches or a ClassCastException is thrown there.
 */
public final class ColorShadowSeekListener implements MySeekBar.OnProgressChangedListener, MySeekBar.TouchListener {
    public final EditTextStyleFragment.ViewPagerAdapter adapter;
    public final RecyclerView.ViewHolder holder;

    public ColorShadowSeekListener(EditTextStyleFragment.ViewPagerAdapter viewPagerAdapter, RecyclerView.ViewHolder viewHolder) {
        this.adapter = viewPagerAdapter;
        this.holder = viewHolder;
    }

    @Override
    public final void isTouch(boolean touching) {
        EditTextStyleFragment.ViewPagerAdapter.onColorShadowTouch(this.adapter, (ColorHolder) this.holder, touching);
    }

    @Override
    public final void onProgressChanged(int progress) {
        EditTextStyleFragment.ViewPagerAdapter.onColorShadowProgressChanged(this.adapter, (ShadowColorHolder) this.holder, progress);
    }
}
