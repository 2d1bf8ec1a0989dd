/*
 * Routes seek-bar progress values from a style page to the matching static progress handler on
 * EditTextStyleFragment.ViewPagerAdapter, picked by the position given at construction. It keeps
 * the same adapter, holder and position triple as HolderTouchListener, but it handles only
 * progress, not touch.
 */
package com.huawei.hms.videoeditor.ui.menu.asset.texts.fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.ui.mediaeditor.preview.view.MySeekBar;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.adapter.ColorHolder;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.adapter.LabelHolder;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.adapter.SetTypeHolder;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.adapter.StrokesColorHolder;

public final class ProgressListener implements MySeekBar.OnProgressChangedListener {
    public final int position;
    public final EditTextStyleFragment.ViewPagerAdapter adapter;
    public final RecyclerView.ViewHolder holder;

    public ProgressListener(EditTextStyleFragment.ViewPagerAdapter adapter, RecyclerView.ViewHolder holder, int position) {
        this.position = position;
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onProgressChanged(int progress) {
        // Position numbering here differs from HolderTouchListener's. Position 0 needs a
        // LabelHolder, 1 a SetTypeHolder, 2 a ColorHolder, and any other value a
        // StrokesColorHolder. A holder of another type makes the cast throw ClassCastException.
        switch (this.position) {
            case 0:
                EditTextStyleFragment.ViewPagerAdapter.onLabelSeekProgress(adapter, (LabelHolder)holder, progress);
                break;
            case 1:
                EditTextStyleFragment.ViewPagerAdapter.onSetTypeSeekProgress(adapter, (SetTypeHolder)holder, progress);
                break;
            case 2:
                EditTextStyleFragment.ViewPagerAdapter.onColorSeekProgress(adapter, (ColorHolder)holder, progress);
                break;
            default:
                EditTextStyleFragment.ViewPagerAdapter.onStrokesSeekProgress(adapter, (StrokesColorHolder)holder, progress);
        }
    }
}
