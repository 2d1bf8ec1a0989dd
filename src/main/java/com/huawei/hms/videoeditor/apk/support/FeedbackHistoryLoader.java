/*
 * Fetches a user's feedback history through FeedbackCommonManager and hands it to an
 * OnHistoryListener. loadHistory sends the request, and its callback filters each page with
 * filterProblems, which also records the last raw entry's id in lastProblemId as the paging
 * cursor. When a first request (empty startWith) comes back as a full page, the kept entries are
 * buffered in problems and one follow-up request continues from the cursor. The listener then
 * receives the data or an error. Because the listener is held weakly, a collected listener simply
 * receives nothing.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.huawei.phoneservice.faq.base.constants.FaqConstants;
import com.huawei.phoneservice.faq.base.network.FaqCallback;
import com.huawei.phoneservice.faq.base.network.FaqWebServiceException;
import com.huawei.phoneservice.faq.base.util.FaqCommonUtils;
import com.huawei.phoneservice.faq.base.util.FaqSdk;
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackRequest;
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackResponse;
import com.huawei.phoneservice.feedbackcommon.utils.FeedbackCommonManager;
import com.huawei.phoneservice.feedbackcommon.utils.OnHistoryListener;
import com.huawei.phoneservice.feedbackcommon.utils.SdkProblemManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class FeedbackHistoryLoader {
    public WeakReference<OnHistoryListener> listenerRef;

    public String productId;

    public String lastProblemId;

    /**
     * Entries kept from a first page while a follow-up page is pending; cleared once a follow-up
     * result has been handled.
     */
    public ArrayList<FeedBackResponse.ProblemEnity> problems = new ArrayList<>();

    public Context context;

    public int pageLimit;

    public int requestCode;

    public FeedbackHistoryLoader(Context context, String productId, int pageLimit, String lastProblemId,
            int requestCode) {
        this.context = context;
        this.pageLimit = pageLimit;
        this.lastProblemId = lastProblemId;
        this.productId = productId;
        this.requestCode = requestCode;
    }

    public final OnHistoryListener getListener() {
        WeakReference<OnHistoryListener> listener = listenerRef;
        return listener != null ? listener.get() : null;
    }

    /**
     * Returns only entries with an empty Srno, in their original order; an empty or null input
     * yields a new empty list and leaves lastProblemId unchanged. The cursor comes from the
     * unfiltered list, so paging continues past dropped entries.
     */
    public final List<FeedBackResponse.ProblemEnity> filterProblems(List<FeedBackResponse.ProblemEnity> list) {
        List<FeedBackResponse.ProblemEnity> newList = new ArrayList<>();
        if (FaqCommonUtils.isEmpty(list)) {
            return newList;
        }
        lastProblemId = list.get(list.size() - 1).getProblemId();
        for (FeedBackResponse.ProblemEnity enity : list) {
            if (TextUtils.isEmpty(enity.getSrno())) {
                newList.add(enity);
            }
        }
        return newList;
    }

    public final void loadHistory(FeedBackRequest request) {
        // Read before the callback runs. Because setStartWith later changes this same request, the
        // follow-up call sees a non-empty startWith and cannot fetch again, so at most one extra
        // request follows each first request.
        String startWith = request.getStartWith();
        // context must be an Activity, since it is cast for both the call and the callback.
        FeedbackCommonManager.INSTANCE
                .getFeedBackList((Activity) context, request, new FaqCallback<FeedBackResponse>(
                FeedBackResponse.class, (Activity) context) {
                    @Override
                    public void onResult(Throwable throwable, FeedBackResponse result) {
                        FeedBackResponse feedBackResponse = result;
                        if (throwable == null) {
                            List<FeedBackResponse.ProblemEnity> datas = filterProblems(
                                    feedBackResponse.getDataList());
                            if (!FaqCommonUtils.isEmpty(datas)) {
                                // Fetch more only on a first request with a cursor, when the raw
                                // page held exactly 50 entries and filtering kept no more than
                                // pageLimit. For example, with pageLimit 20, a 50-entry page with
                                // 12 kept entries is buffered and the next page is requested.
                                if (TextUtils.isEmpty(startWith)
                                        && !TextUtils.isEmpty(lastProblemId)
                                        && feedBackResponse.getDataList().size() == 50
                                        && datas.size() <= pageLimit) {
                                    problems.addAll(datas);
                                    request.setStartWith(lastProblemId);
                                    loadHistory(request);
                                } else {
                                    // The listener gets the raw current page plus, as the filtered
                                    // list, the buffered first-page entries followed by this
                                    // page's kept entries.
                                    List<FeedBackResponse.ProblemEnity> problemEnities = new ArrayList<>();
                                    if (!FaqCommonUtils.isEmpty(problems)) {
                                        problemEnities.addAll(problems);
                                    }
                                    problemEnities.addAll(datas);
                                    List<FeedBackResponse.ProblemEnity> allDatas = feedBackResponse.getDataList();
                                    OnHistoryListener listener = getListener();
                                    if (listener != null) {
                                        listener.showData(allDatas, problemEnities);
                                    }
                                }
                            } else if (TextUtils.isEmpty(startWith)
                                    && !TextUtils.isEmpty(lastProblemId)) {
                                // A first page where nothing was kept but a cursor exists moves on
                                // to the next page rather than reporting empty data.
                                request.setStartWith(lastProblemId);
                                loadHistory(request);
                            } else {
                                FaqConstants.FaqErrorCode errorCode = FaqConstants.FaqErrorCode.EMPTY_DATA_ERROR;
                                OnHistoryListener listener = getListener();
                                if (listener != null) {
                                    listener.setErrorView(errorCode);
                                }
                            }
                        } else {
                            Throwable error = throwable;
                            // A 401 while the SDK reports an accessToken error is handed to the
                            // SDK instead of the listener: an AccessTokenUpdateListener holding
                            // this callback and the request is registered, and the token error is
                            // raised.
                            boolean unauthorized = error instanceof FaqWebServiceException
                                    && ((FaqWebServiceException) error).errorCode == 401;
                            if (unauthorized && FaqSdk.getISdk().haveSdkErr("accessToken")) {
                                FaqSdk.getISdk().registerUpdateListener(
                                        new AccessTokenUpdateListener(this, request));
                                FaqSdk.getISdk().onSdkErr("accessToken",
                                        SdkProblemManager.getSdk()
                                                .getSdk("accessToken"));
                            } else {
                                OnHistoryListener listener = getListener();
                                if (listener != null) {
                                    listener.setThrowableView(error);
                                }
                            }
                        }
                        // Only follow-up results clear the buffer, so first-page entries survive
                        // until the second page is handled.
                        if (!FaqCommonUtils.isEmpty(problems) && !TextUtils.isEmpty(startWith)) {
                            problems.clear();
                        }
                    }
                });
    }
}
