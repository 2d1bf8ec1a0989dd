/*
 * Sends a "resolved" rating for one feedback entry. On a tap it packs the row's two rating icons,
 * result text view, evaluation layout, the problem ID, the position and score "1" into an
 * AssessmentBean and passes it to FeedDetailsActivity.submitAssessment with the flag true.
 */
package com.huawei.phoneservice.feedback.adapter;

import android.view.View;

import com.huawei.hms.videoeditor.apk.support.AssessmentBean;
import com.huawei.phoneservice.faq.base.util.NoDoubleClickUtil;
import com.huawei.phoneservice.feedback.ui.FeedDetailsActivity;
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackResponse;

public final class ResolvedClickListener implements View.OnClickListener {

    public final FeedDetailAdapter adapter;

    public final FeedDetailViewHolder holder;

    public final FeedBackResponse.ProblemEnity problem;

    public final int position;

    public ResolvedClickListener(FeedDetailAdapter adapter, FeedDetailViewHolder holder, FeedBackResponse.ProblemEnity problem, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.problem = problem;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // Taps that NoDoubleClickUtil judges to be a double click are ignored.
        if (NoDoubleClickUtil.isDoubleClick(v)) return;
        // Does nothing while the adapter has no listener; otherwise the listener must be a
        // FeedDetailsActivity for the cast below.
        if (adapter.listener != null) {
            AssessmentBean assessmentBean = new AssessmentBean();
            // The views are handed over so the activity can update this row's rating area once the
            // submission finishes.
            assessmentBean.resolvedIcon = holder.resolvedIcon;
            assessmentBean.unresolvedIcon = holder.unresolvedIcon;
            assessmentBean.resultView = holder.fromContent;
            assessmentBean.evaluateLayout = holder.evaluateLayout;
            assessmentBean.problemId = problem.getProblemId();
            assessmentBean.position = position;
            // "1" is the same value FeedDetailAdapter reads as resolved when it greys that icon on
            // a later bind.
            assessmentBean.score = "1";
            ((FeedDetailsActivity) adapter.listener).submitAssessment("1", true, assessmentBean);
        }
    }
}
