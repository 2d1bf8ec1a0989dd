/*
 * Handles the result of a FAQ knowledge request for FaqCategoryActivity by lowering the activity's
 * pending counter B and then either storing the returned knowledge list or reporting failure
 * through FaqCategoryActivity.A. On success it counts items flagged "Y" against all others and
 * passes the list and field H to the activity's f method. It then sets x and y by comparing each
 * count with w.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.huawei.phoneservice.faq.base.network.FaqCallback;
import com.huawei.phoneservice.faq.base.util.FaqLogger;
import com.huawei.phoneservice.faq.ui.FaqCategoryActivity;

public final class FaqCategoryCallback extends FaqCallback {
    public final FaqCategoryActivity activity;

    public FaqCategoryCallback(FaqCategoryActivity faqCategoryActivity, Activity activity2) {
        super(FaqKnowledgeResponse.class, activity2);
        this.activity = faqCategoryActivity;
    }

    @Override
    public final void onResult(@Nullable Throwable th, @Nullable Object obj) {
        String str;
        FaqKnowledgeResponse faqKnowledgeResponse = (FaqKnowledgeResponse) obj;
        // B is decremented before any check, so every response, whether success or failure, lowers
        // it by exactly one.
        this.activity.B--;
        if (th == null) {
            // A null response, a null list or an empty list takes the same A path as a thrown
            // error, but it is logged with a different prefix.
            if (faqKnowledgeResponse == null || faqKnowledgeResponse.getKnowledgeList() == null || faqKnowledgeResponse.getKnowledgeList().isEmpty()) {
                str = "layout_error ";
                FaqLogger.d("FaqActivity", str + this.activity.B + " getFAQKnowledge");
                FaqCategoryActivity faqCategoryActivity = this.activity;
                FaqCategoryActivity.A(faqCategoryActivity, faqCategoryActivity.B);
                return;
            }
            this.activity.G = faqKnowledgeResponse.getKnowledgeList();
            int i = 0;
            int i2 = 0;
            for (FaqKnowledgeResponse.FaqKnowledgeItem faqKnowledgeItem : this.activity.G) {
                if ("Y".equals(faqKnowledgeItem.getFlag())) {
                    i++;
                } else {
                    i2++;
                }
            }
            this.activity.f(this.activity.G, this.activity.H);
            FaqCategoryActivity faqCategoryActivity2 = this.activity;
            // Example: with w = 3, a list of 4 flagged items and 2 other items sets x true and y
            // false.
            faqCategoryActivity2.x = i >= faqCategoryActivity2.w;
            FaqCategoryActivity faqCategoryActivity3 = this.activity;
            faqCategoryActivity3.y = i2 >= faqCategoryActivity3.w;
            FaqLogger.d("FaqActivity", this.activity.B + " getFAQKnowledge" + this.activity.G.size());
            return;
        }
        str = "noticeView";
        FaqLogger.d("FaqActivity", str + this.activity.B + " getFAQKnowledge");
        FaqCategoryActivity faqCategoryActivity4 = this.activity;
        FaqCategoryActivity.A(faqCategoryActivity4, faqCategoryActivity4.B);
    }
}
