/*
 * Handles the reply to a FAQ knowledge request by writing results straight into fields of the
 * owning FaqCategoryActivity. A reply with items feeds both list adapters and sets x and y by
 * comparing counts of flagged and unflagged items to w. An empty item list clears x and y. An
 * error or a null reply sets them, decrements v, shows a server-disconnected toast and stores the
 * current time in A. Every path then clears z and removes the footer view u from E and F.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.huawei.phoneservice.faq.R;
import com.huawei.phoneservice.faq.base.network.FaqCallback;
import com.huawei.phoneservice.faq.base.util.FaqToastUtils;
import com.huawei.phoneservice.faq.ui.FaqCategoryActivity;

import java.util.Date;
import java.util.Objects;

public final class FaqCategoryCallback2 extends FaqCallback {

    public final FaqCategoryActivity activity;

    public FaqCategoryCallback2(FaqCategoryActivity faqCategoryActivity, Activity activity) {
        super(FaqKnowledgeResponse.class, activity);
        this.activity = faqCategoryActivity;
    }

    @Override // com.huawei.phoneservice.faq.base.network.FaqCallback
    public final void onResult(@Nullable Throwable th, @Nullable Object obj) {
        FaqCategoryActivity faqCategoryActivity;
        Date date;
        FaqKnowledgeResponse faqKnowledgeResponse = (FaqKnowledgeResponse) obj;
        if (th == null) {
            if (faqKnowledgeResponse != null) {
                if (faqKnowledgeResponse.getItems() != null && !faqKnowledgeResponse.getItems().isEmpty()) {
                    FaqCategoryActivity faqCategoryActivity2 = this.activity;
                    int i = FaqCategoryActivity.Y;
                    // Throws NullPointerException if the callback was built without an activity.
                    Objects.requireNonNull(faqCategoryActivity2);
                    int i2 = 0;
                    int i3 = 0;
                    for (FaqKnowledgeResponse.FaqKnowledgeItem faqKnowledgeItem : faqKnowledgeResponse.getItems()) {
                        // Items whose flag is exactly "Y" are counted apart from all others,
                        // including items with a null flag.
                        if ("Y".equals(faqKnowledgeItem.getFlag())) {
                            i2++;
                        } else {
                            i3++;
                        }
                    }
                    // Both adapters receive the same item list and are refreshed at once.
                    faqCategoryActivity2.I.a(faqKnowledgeResponse.getItems(), false);
                    faqCategoryActivity2.I.notifyDataSetChanged();
                    faqCategoryActivity2.J.a(faqKnowledgeResponse.getItems());
                    faqCategoryActivity2.J.notifyDataSetChanged();
                    int i4 = faqCategoryActivity2.w;
                    boolean z = true;
                    // With w of 10, 12 flagged and 3 other items set x to true and y to false.
                    faqCategoryActivity2.x = i2 >= i4;
                    if (i3 < i4) {
                        z = false;
                    }
                    faqCategoryActivity2.y = z;
                } else {
                    FaqCategoryActivity faqCategoryActivity3 = this.activity;
                    // A reply with no items clears both flags, with no toast and no change to v.
                    faqCategoryActivity3.x = false;
                    faqCategoryActivity3.y = false;
                }
            } else {
                FaqCategoryActivity faqCategoryActivity4 = this.activity;
                // A null reply is handled exactly like a thrown error below.
                faqCategoryActivity4.x = true;
                faqCategoryActivity4.y = true;
                faqCategoryActivity4.v--;
                FaqToastUtils.makeText(faqCategoryActivity4, faqCategoryActivity4.getString(R.string.faq_sdk_common_server_disconnected_toast));
                faqCategoryActivity = this.activity;
                date = new Date();
                // Records the failure time in milliseconds since the epoch.
                faqCategoryActivity.A = date.getTime();
            }
        } else {
            FaqCategoryActivity faqCategoryActivity5 = this.activity;
            faqCategoryActivity5.x = true;
            faqCategoryActivity5.y = true;
            faqCategoryActivity5.v--;
            FaqToastUtils.makeText(faqCategoryActivity5, faqCategoryActivity5.getString(R.string.faq_sdk_common_server_disconnected_toast));
            faqCategoryActivity = this.activity;
            date = new Date();
            faqCategoryActivity.A = date.getTime();
        }
        // Runs on every path, so the footer is removed whether or not the request succeeded.
        FaqCategoryActivity faqCategoryActivity6 = this.activity;
        faqCategoryActivity6.z = false;
        faqCategoryActivity6.E.removeFooterView(faqCategoryActivity6.u);
        faqCategoryActivity6.F.removeFooterView(faqCategoryActivity6.u);
    }
}
