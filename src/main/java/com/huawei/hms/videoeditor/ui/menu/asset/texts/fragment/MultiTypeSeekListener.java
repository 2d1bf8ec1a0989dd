/*
 * Relays MySeekBar callbacks to EditTextStyleFragment.ViewPagerAdapter so one listener class can
 * serve three kinds of slider; the index given at construction picks the progress handler, while
 * touch always takes the same route.
 */
package com.huawei.hms.videoeditor.ui.menu.asset.texts.fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.ui.mediaeditor.preview.view.MySeekBar;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.adapter.ColorHolder;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.adapter.SetTypeHolder;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.adapter.ShadowColorHolder;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.adapter.StrokesColorHolder;

/**
 * Touch events cast the holder to StrokesColorHolder whatever the index, so a holder whose bar
 * reports touches must also be of that type.
 */
public final class MultiTypeSeekListener implements MySeekBar.OnProgressChangedListener, MySeekBar.TouchListener {
    public final int index;
    public final EditTextStyleFragment.ViewPagerAdapter adapter;
    public final RecyclerView.ViewHolder holder;

    public MultiTypeSeekListener(EditTextStyleFragment.ViewPagerAdapter viewPagerAdapter, RecyclerView.ViewHolder viewHolder, int index) {
        this.index = index;
        this.adapter = viewPagerAdapter;
        this.holder = viewHolder;
    }

    @Override
    public final void isTouch(boolean touching) {
        EditTextStyleFragment.ViewPagerAdapter.onMultiTypeTouch(this.adapter, (StrokesColorHolder) this.holder, touching);
    }

    @Override
    public final void onProgressChanged(int progress) {
        // Index 0 goes to the set-type handler, 1 to the shadow handler, and every other value,
        // negatives included, to the color handler; for example index 2 casts the holder to
        // ColorHolder.
        switch (this.index) {
            case 0:
                EditTextStyleFragment.ViewPagerAdapter.onSetTypeProgressChanged(this.adapter, (SetTypeHolder) this.holder, progress);
                return;
            case 1:
                EditTextStyleFragment.ViewPagerAdapter.onShadowProgressChanged(this.adapter, (ShadowColorHolder) this.holder, progress);
                return;
            default:
                EditTextStyleFragment.ViewPagerAdapter.onColorProgressChanged(this.adapter, (ColorHolder) this.holder, progress);
                return;
        }
    }
}
