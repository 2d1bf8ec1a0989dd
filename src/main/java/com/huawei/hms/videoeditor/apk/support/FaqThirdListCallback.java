/*
 * Handles a FAQ classification response for FaqThirdListActivity by splitting the classifications
 * into those flagged "Y" and the rest, then showing one of two lists. If any flagged item exists,
 * view d shows the flagged items through adapter E. Otherwise view e shows the others through the
 * expandable adapter D. Errors and empty data are reported on f_3, which is re-enabled at the end
 * in every case.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.huawei.phoneservice.faq.adapter.FaqExpendListAdapter;
import com.huawei.phoneservice.faq.adapter.FaqThirdListNoSubAdapter;
import com.huawei.phoneservice.faq.base.constants.FaqConstants;
import com.huawei.phoneservice.faq.base.network.FaqCallback;
import com.huawei.phoneservice.faq.base.util.FaqLogger;
import com.huawei.phoneservice.faq.response.FaqClassification;
import com.huawei.phoneservice.faq.ui.FaqThirdListActivity;

import java.util.ArrayList;

public final class FaqThirdListCallback extends FaqCallback {
    public final FaqThirdListActivity activity;

    public FaqThirdListCallback(FaqThirdListActivity faqThirdListActivity, Activity activity2) {
        super(FaqClassification.class, activity2);
        this.activity = faqThirdListActivity;
    }

    @Override
    public final void onResult(@Nullable Throwable th, @Nullable Object obj) {
        // Logs whether the error and the result are null before any cast is made.
        StringBuilder builder = CommonUtils.newBuilder("null==error =");
        builder.append(th == null);
        builder.append(",null==result =");
        builder.append(obj == null);
        FaqLogger.d("FaqTirdListActivity", builder.toString());
        FaqClassification faqClassification = (FaqClassification) obj;
        if (th == null) {
            if (faqClassification != null && faqClassification.a() != null && !faqClassification.a().isEmpty()) {
                ArrayList arrayList = new ArrayList();
                ArrayList arrayList2 = new ArrayList();
                for (FaqClassification.Classification classification : faqClassification.a()) {
                    if ("Y".equals(classification.c())) {
                        arrayList.add(classification);
                    } else {
                        arrayList2.add(classification);
                    }
                }
                // 8 and 0 are View.GONE and View.VISIBLE, so f_3 is hidden once usable data has
                // arrived.
                this.activity.f_3.setVisibility(8);
                // Flagged items take priority. When both groups are non-empty, only the flagged
                // ones are shown and O is true, while the unflagged list is not handed to any
                // adapter.
                if (arrayList.size() > 0) {
                    this.activity.O = true;
                    this.activity.e.setVisibility(8);
                    this.activity.d.setVisibility(0);
                    FaqThirdListNoSubAdapter faqThirdListNoSubAdapter = this.activity.E;
                    faqThirdListNoSubAdapter.b = arrayList;
                    faqThirdListNoSubAdapter.notifyDataSetChanged();
                } else {
                    this.activity.O = false;
                    this.activity.d.setVisibility(8);
                    this.activity.e.setVisibility(0);
                    FaqThirdListActivity faqThirdListActivity = this.activity;
                    faqThirdListActivity.H = arrayList2;
                    FaqExpendListAdapter faqExpendListAdapter = faqThirdListActivity.D;
                    faqExpendListAdapter.a = arrayList2;
                    faqExpendListAdapter.notifyDataSetChanged();
                }
            } else {
                // Reached for a null result or for a null or empty classification list.
                this.activity.f_3.c(FaqConstants.FaqErrorCode.EMPTY_DATA_ERROR);
            }
        } else {
            this.activity.f_3.f(th);
        }
        // Runs after every branch, including the error and empty-data paths.
        this.activity.f_3.setEnabled(true);
    }
}
