/*
 * Relays MySeekBar callbacks to EditTextStyleFragment.ViewPagerAdapter in the reverse of the other
 * index-based listeners: the index chosen at construction picks the touch handler, while progress
 * always drives the strokes handler.
 */
package com.huawei.hms.videoeditor.ui.menu.asset.texts.fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.ui.mediaeditor.preview.view.MySeekBar;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.adapter.LabelHolder;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.adapter.ShadowColorHolder;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.adapter.StrokesColorHolder;

public final class StyleSeekListener implements MySeekBar.TouchListener, MySeekBar.OnProgressChangedListener {
    public final int index;
    public final EditTextStyleFragment.ViewPagerAdapter adapter;
    public final RecyclerView.ViewHolder holder;

    public StyleSeekListener(EditTextStyleFragment.ViewPagerAdapter viewPagerAdapter, RecyclerView.ViewHolder viewHolder, int index) {
        this.index = index;
        this.adapter = viewPagerAdapter;
        this.holder = viewHolder;
    }

    @Override
    public final void isTouch(boolean touching) {
        // Index 0 goes to the text-style touch handler with a TextStyleHolder cast, 1 to the label
        // handler, and every other value, such as 2 or -1, to the shadow handler.
        switch (this.index) {
            case 0:
                EditTextStyleFragment.ViewPagerAdapter.onTextStyleTouch(this.adapter, (EditTextStyleFragment.ViewPagerAdapter.TextStyleHolder) this.holder, touching);
                return;
            case 1:
                EditTextStyleFragment.ViewPagerAdapter.onLabelTouch(this.adapter, (LabelHolder) this.holder, touching);
                return;
            default:
                EditTextStyleFragment.ViewPagerAdapter.onShadowTouch(this.adapter, (ShadowColorHolder) this.holder, touching);
                return;
        }
    }

    @Override
    public final void onProgressChanged(int progress) {
        // Progress ignores the index and always casts the holder to StrokesColorHolder, whichever
        // touch handler the index chose.
        EditTextStyleFragment.ViewPagerAdapter.onStrokesProgressChanged(this.adapter, (StrokesColorHolder) this.holder, progress);
    }
}
