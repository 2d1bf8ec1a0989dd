/*
 * Handles clicks inside a style page by forwarding the clicked view, the holder and a LabelAdapter
 * to one of two static item-click handlers on EditTextStyleFragment.ViewPagerAdapter. The handler
 * is chosen by the position set at construction.
 */
package com.huawei.hms.videoeditor.ui.menu.asset.texts.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.ui.menu.asset.texts.adapter.LabelAdapter;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.adapter.LabelHolder;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.adapter.ShadowColorHolder;

public final class ViewPagerClickListener implements View.OnClickListener {
    public final int position;
    public final EditTextStyleFragment.ViewPagerAdapter adapter;
    public final RecyclerView.ViewHolder holder;
    public final LabelAdapter labelAdapter;

    public ViewPagerClickListener(EditTextStyleFragment.ViewPagerAdapter adapter, RecyclerView.ViewHolder holder, LabelAdapter labelAdapter, int position) {
        this.position = position;
        this.adapter = adapter;
        this.holder = holder;
        this.labelAdapter = labelAdapter;
    }

    @Override
    public void onClick(View v) {
        // Position 0 treats the holder as a LabelHolder and calls the label handler. Any other
        // position casts it to ShadowColorHolder, so a mismatched holder throws
        // ClassCastException. The same LabelAdapter is passed in both cases.
        switch (this.position) {
            case 0:
                EditTextStyleFragment.ViewPagerAdapter.onLabelItemClick(adapter, (LabelHolder)holder, labelAdapter, v);
                break;
            default:
                EditTextStyleFragment.ViewPagerAdapter.onShadowColorItemClick(adapter, (ShadowColorHolder)holder, labelAdapter, v);
                break;
        }
    }
}
