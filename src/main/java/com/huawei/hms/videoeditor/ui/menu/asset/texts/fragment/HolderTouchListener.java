/*
 * Forwards seek-bar touch start and stop events from one style page to a static handler on
 * EditTextStyleFragment.ViewPagerAdapter. The handler is chosen by the page position fixed at
 * construction. The adapter, holder and position are set once and never change, so each instance
 * serves a single holder.
 */
package com.huawei.hms.videoeditor.ui.menu.asset.texts.fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.ui.mediaeditor.preview.view.MySeekBar;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.adapter.ColorHolder;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.adapter.LabelHolder;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.adapter.StrokesColorHolder;

public final class HolderTouchListener implements MySeekBar.TouchListener {
    public final int position;
    public final EditTextStyleFragment.ViewPagerAdapter adapter;
    public final RecyclerView.ViewHolder holder;

    public HolderTouchListener(EditTextStyleFragment.ViewPagerAdapter adapter, RecyclerView.ViewHolder holder, int position) {
        this.position = position;
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void isTouch(boolean touching) {
        // The holder is cast to the type that position implies, so position and holder must match.
        // Position 0 needs a LabelHolder, 1 needs a ColorHolder, and any other value needs a
        // StrokesColorHolder; otherwise the cast throws ClassCastException.
        switch (this.position) {
            case 0:
                EditTextStyleFragment.ViewPagerAdapter.onLabelSeekTouch(adapter, (LabelHolder) holder, touching);
                break;
            case 1:
                EditTextStyleFragment.ViewPagerAdapter.onColorSeekTouch(adapter, (ColorHolder)holder, touching);
                break;
            case 2:
            default:
                EditTextStyleFragment.ViewPagerAdapter.onStrokesSeekTouch(adapter, (StrokesColorHolder)holder, touching);
                break;
        }
    }
}
