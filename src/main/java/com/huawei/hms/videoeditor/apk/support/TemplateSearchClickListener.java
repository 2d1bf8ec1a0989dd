/*
 * Click listener for the template search screen whose type picks the handler: 0 goes to the
 * history-item handler and any other value to the delete-history handler, both receiving the
 * activity and the clicked view.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.view.View;

import com.huawei.hms.videoeditor.ui.template.module.activity.SearchTemplateActivity;

public final class TemplateSearchClickListener implements View.OnClickListener {
    public final int type;

    public final SearchTemplateActivity activity;

    public TemplateSearchClickListener(SearchTemplateActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // An unknown type value does not fall through silently; it reaches the delete-history
        // handler.
        switch (type) {
            case 0:
                SearchTemplateActivity.onHistoryItemClick(activity, view);
                break;
            default:
                SearchTemplateActivity.onDeleteHistoryClick(activity, view);
        }
    }
}
