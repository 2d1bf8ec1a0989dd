package com.huawei.hms.videoeditor.apk.support;

import android.view.View;

import com.huawei.hms.ml.mediacreative.model.fragment.main.ClipFragment;

/**
 * Click listener of the clip tab's cards: 0 the draft card, 1 the one-click creation card.
 */
public final class ClipClickListener implements View.OnClickListener {
    public final int id;

    public final ClipFragment fragment;

    public ClipClickListener(ClipFragment fragment, int id) {
        this.id = id;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (this.id == 0) {
            ClipFragment.onDraftClipClick(this.fragment, view);
        } else if (this.id == 1) {
            ClipFragment.onOneCardClick(this.fragment, view);
        }
    }
}
