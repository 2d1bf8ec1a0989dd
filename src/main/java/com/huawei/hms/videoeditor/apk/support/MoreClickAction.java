package com.huawei.hms.videoeditor.apk.support;

import android.view.View;

import com.huawei.hms.ml.mediacreative.model.fragment.tutorials.SearchTutorialActivity;

/**
 * Click listener of the tutorial search's sort selector (id 0); opens the sort popup of the given width.
 */
public final class MoreClickAction implements View.OnClickListener {
    public final int id;

    public final SearchTutorialActivity activity;

    public final int width;

    public MoreClickAction(SearchTutorialActivity activity, int width, int id) {
        this.id = id;
        this.activity = activity;
        this.width = width;
    }

    @Override
    public void onClick(View view) {
        if (this.id == 0) {
            SearchTutorialActivity.showSortPopup(this.activity, this.width, view);
        }
    }
}
