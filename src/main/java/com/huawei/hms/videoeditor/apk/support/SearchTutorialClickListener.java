/*
 * Routes a click on the search tutorial screen to one of two static SearchTutorialActivity
 * handlers, chosen by the type fixed at construction.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.view.View;

import com.huawei.hms.ml.mediacreative.model.fragment.tutorials.SearchTutorialActivity;

public final class SearchTutorialClickListener implements View.OnClickListener {
    public final int type;
    public final SearchTutorialActivity activity;

    public SearchTutorialClickListener(SearchTutorialActivity searchTutorialActivity, int type) {
        this.type = type;
        this.activity = searchTutorialActivity;
    }

    @Override
    public void onClick(View view) {
        // Type 0 selects the history handler; every other value, including negatives, goes to the
        // cancel-search handler.
        if (this.type == 0) {
            SearchTutorialActivity.onHistoryClick(this.activity, view);
        } else {
            SearchTutorialActivity.onCancelSearchClick(this.activity, view);
        }
    }
}
