/*
 * Routes a MySeekBar's touch and progress events to the label-shadow handlers on
 * EditTextStyleFragment.ViewPagerAdapter, with the adapter and holder fixed at construction.
 */
package com.huawei.hms.videoeditor.ui.menu.asset.texts.fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.ui.mediaeditor.preview.view.MySeekBar;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.adapter.LabelHolder;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.adapter.ShadowColorHolder;

/**
 * Touch events cast the holder to ShadowColorHolder and progress events cast it to LabelHolder, so
 * the holder passed in must match the cast each of its callbacks makes, or a ClassCastException
 * results.
 */
public final class LabelShadowSeekListener implements MySeekBar.OnProgressChangedListener, MySeekBar.TouchListener {
    public final EditTextStyleFragment.ViewPagerAdapter adapter;
    public final RecyclerView.ViewHolder holder;

    public LabelShadowSeekListener(EditTextStyleFragment.ViewPagerAdapter viewPagerAdapter, RecyclerView.ViewHolder viewHolder) {
        this.adapter = viewPagerAdapter;
        this.holder = viewHolder;
    }

    @Override
    public final void isTouch(boolean touching) {
        EditTextStyleFragment.ViewPagerAdapter.onLabelShadowTouch(this.adapter, (ShadowColorHolder) this.holder, touching);
    }

    @Override
    public final void onProgressChanged(int progress) {
        EditTextStyleFragment.ViewPagerAdapter.onLabelShadowProgressChanged(this.adapter, (LabelHolder) this.holder, progress);
    }
}
