/*
 * Routes a click on one of two ClipFragment controls, chosen by id, to its static handler along
 * with the clicked view. The fragment is fixed at construction, and ids other than 0 and 1 ignore
 * the click.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.view.View;

import com.huawei.hms.ml.mediacreative.model.fragment.main.ClipFragment;

/**
 * Click listener of the clip tab's options: 0 the draft selection count, 1 the settings entry.
 */
public final class ClipOptionClickListener implements View.OnClickListener {
    public final int id;

    public final ClipFragment fragment;

    public ClipOptionClickListener(ClipFragment fragment, int id) {
        this.id = id;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (this.id == 0) {
            ClipFragment.onSelectNumClick(this.fragment, view);
        } else if (this.id == 1) {
            ClipFragment.onSettingClick(this.fragment, view);
        }
    }
}
