/*
 * Acts as both touch and progress listener for a style seek bar. Touch changes go to a single
 * text-style handler, and progress changes go to a set-type or strokes handler chosen by position.
 * Adapter, holder and position are fixed at construction.
 */
package com.huawei.hms.videoeditor.ui.menu.asset.texts.fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.ui.mediaeditor.preview.view.MySeekBar;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.adapter.SetTypeHolder;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.adapter.StrokesColorHolder;

public final class StrokesSeekListener implements MySeekBar.TouchListener, MySeekBar.OnProgressChangedListener {
    public final int position;
    public final EditTextStyleFragment.ViewPagerAdapter adapter;
    public final RecyclerView.ViewHolder holder;

    public StrokesSeekListener(EditTextStyleFragment.ViewPagerAdapter adapter, RecyclerView.ViewHolder holder, int position) {
        this.position = position;
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void isTouch(boolean touching) {
        // Touch ignores position and always casts the holder to TextStyleHolder, so any holder
        // passed in must be of that type.
        EditTextStyleFragment.ViewPagerAdapter.onTextStyleSeekTouch(adapter, (EditTextStyleFragment.ViewPagerAdapter.TextStyleHolder)holder, touching);
    }

    @Override
    public void onProgressChanged(int progress) {
        // Position 1 needs a SetTypeHolder; every other value, including 0, needs a
        // StrokesColorHolder.
        switch (this.position) {
            case 1:
                EditTextStyleFragment.ViewPagerAdapter.onSetTypeStyleSeekProgress(adapter, (SetTypeHolder)holder, progress);
                break;
            default:
                EditTextStyleFragment.ViewPagerAdapter.onStrokesStyleSeekProgress(adapter, (StrokesColorHolder)holder, progress);
                break;
        }
    }
}
