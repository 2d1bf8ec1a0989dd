/*
 * Relays MySeekBar touch and progress callbacks to EditTextStyleFragment.ViewPagerAdapter, with an
 * index chosen at construction deciding whether progress drives the shadow handler or the strokes
 * handler.
 */
package com.huawei.hms.videoeditor.ui.menu.asset.texts.fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.ui.mediaeditor.preview.view.MySeekBar;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.adapter.ShadowColorHolder;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.adapter.StrokesColorHolder;

public final class ShadowStrokesSeekListener implements MySeekBar.OnProgressChangedListener, MySeekBar.TouchListener {
    public final int index;
    public final EditTextStyleFragment.ViewPagerAdapter adapter;
    public final RecyclerView.ViewHolder holder;

    public ShadowStrokesSeekListener(EditTextStyleFragment.ViewPagerAdapter viewPagerAdapter, RecyclerView.ViewHolder viewHolder, int index) {
        this.index = index;
        this.adapter = viewPagerAdapter;
        this.holder = viewHolder;
    }

    @Override
    public final void isTouch(boolean touching) {
        // Touch handling ignores the index and always casts the holder to ShadowColorHolder.
        EditTextStyleFragment.ViewPagerAdapter.onShadowStrokesTouch(this.adapter, (ShadowColorHolder) this.holder, touching);
    }

    @Override
    public final void onProgressChanged(int progress) {
        // Only index 0 selects the shadow handler; any other value, such as 1 or -1, falls to the
        // strokes handler and casts the holder to StrokesColorHolder.
        switch (this.index) {
            case 0:
                EditTextStyleFragment.ViewPagerAdapter.onShadowStrokesShadowProgressChanged(this.adapter, (ShadowColorHolder) this.holder, progress);
                return;
            default:
                EditTextStyleFragment.ViewPagerAdapter.onShadowStrokesStrokesProgressChanged(this.adapter, (StrokesColorHolder) this.holder, progress);
                return;
        }
    }
}
