/*
 * Clears the saved product suggestion draft when clicked. It closes the activity's dialog, drops
 * the cached draft and resets the form to an empty FeedbackBean.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.app.Dialog;
import android.view.View;

import com.huawei.phoneservice.faq.base.util.NoDoubleClickUtil;
import com.huawei.phoneservice.feedback.entity.FeedbackBean;
import com.huawei.phoneservice.feedback.ui.ProductSuggestionActivity;
import com.huawei.phoneservice.feedbackcommon.utils.AsCache;

public final class ClearDraftClickListener implements View.OnClickListener {
    public final ProductSuggestionActivity activity;

    public ClearDraftClickListener(ProductSuggestionActivity productSuggestionActivity) {
        this.activity = productSuggestionActivity;
    }

    @Override
    public void onClick(View view) {
        if (NoDoubleClickUtil.isDoubleClick(view)) {
            return;
        }
        ProductSuggestionActivity productSuggestionActivity = this.activity;
        Dialog dialog = productSuggestionActivity.d;
        if (dialog != null) {
            dialog.dismiss();
        }

        AsCache asCache = this.activity.t;
        // With no cache there is no draft to remove under productLastSubmit, but the form is still
        // reset.
        if (asCache != null) {
            asCache.remove("productLastSubmit");
        }
        // The fresh bean is assigned first so the next two lines load its description and media
        // list into the form.
        this.activity.s = new FeedbackBean();
        this.activity.k.setText(this.activity.s.getProblemDesc());
        this.activity.u.b(this.activity.s.getMedias());
    }
}
