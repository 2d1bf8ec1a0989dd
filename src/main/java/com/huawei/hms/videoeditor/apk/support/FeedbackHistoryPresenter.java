/*
 * Loads a page of feedback history through SdkProblemManager and passes the outcome to a
 * HistoryView. loadHistory forwards the request's problem id, page size, start point and order
 * type together with historyListener. That listener's callbacks cast the presenter's view to
 * HistoryView and hand over data, error codes or throwables.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.content.Context;

import com.huawei.phoneservice.faq.base.constants.FaqConstants;
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackRequest;
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackResponse;
import com.huawei.phoneservice.feedbackcommon.utils.OnHistoryListener;
import com.huawei.phoneservice.feedbackcommon.utils.SdkProblemManager;

import java.util.List;

/**
 * processing history
 */
public final class FeedbackHistoryPresenter extends BasePresenter {

    /**
     * Must be set before loadHistory, which passes it to getFeedBackList; the constructor leaves
     * it null.
     */
    public Context context;

    public FeedbackHistoryPresenter(HistoryView historyView) {
        super(historyView, 3);
    }

    /**
     * callback Interface
     */
    public OnHistoryListener historyListener = new OnHistoryListener() {
        // Both lists arrive from the manager and go to showHistory unchanged.
        @Override
        public void showData(List<FeedBackResponse.ProblemEnity> strings,
                List<FeedBackResponse.ProblemEnity> problemEnityList) {
            ((HistoryView) view).showHistory(strings, problemEnityList);
        }

        @Override
        public void setErrorView(FaqConstants.FaqErrorCode faqErrorCode) {
            ((HistoryView) view).setErrorView(faqErrorCode);
        }

        @Override
        public void setThrowableView(Throwable throwable) {
            ((HistoryView) view).setThrowableView(throwable);
        }
    };

    @Override
    public final void onStart() {

    }

    @Override
    public final void onDestroy() {

    }

    /**
     * 加载
     *
     * @param request param
     */
    public final void loadHistory(FeedBackRequest request) {
        SdkProblemManager.getManager().getFeedBackList(context, request.getProblemId(), request.getPageSize(),
                request.getStartWith(), request.getOrderType(), historyListener);
    }
}
