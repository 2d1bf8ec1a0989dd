/*
 * Forwards a MySeekBar's touch and progress callbacks to the strokes and set-type handlers on
 * EditTextStyleFragment.ViewPagerAdapter, using the adapter and holder captured at construction.
 */
package com.huawei.hms.videoeditor.ui.menu.asset.texts.fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.ui.mediaeditor.preview.view.MySeekBar;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.adapter.SetTypeHolder;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.adapter.StrokesColorHolder;

/**
 * The holder is cast to StrokesColorHolder on touch and to SetTypeHolder on progress, so it must
 * match the cast each callback makes or a ClassCastException results.
 */
public final class StrokesSetTypeSeekListener implements MySeekBar.OnProgressChangedListener, MySeekBar.TouchListener {
    public final EditTextStyleFragment.ViewPagerAdapter adapter;
    public final RecyclerView.ViewHolder holder;

    public StrokesSetTypeSeekListener(EditTextStyleFragment.ViewPagerAdapter viewPagerAdapter, RecyclerView.ViewHolder viewHolder) {
        this.adapter = viewPagerAdapter;
        this.holder = viewHolder;
    }

    @Override
    public final void isTouch(boolean touching) {
        EditTextStyleFragment.ViewPagerAdapter.onStrokesSetTypeTouch(this.adapter, (StrokesColorHolder) this.holder, touching);
    }

    @Override
    public final void onProgressChanged(int progress) {
        EditTextStyleFragment.ViewPagerAdapter.onStrokesSetTypeProgressChanged(this.adapter, (SetTypeHolder) this.holder, progress);
    }
}
