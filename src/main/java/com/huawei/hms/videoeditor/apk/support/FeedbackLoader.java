/*
 * Fetches the user's feedback problem list over the network and posts either the list or an error
 * to a callback on the activity's UI thread. fetchProblems appends each response to the shared
 * problems list. When the first page holds exactly 50 entries, it sets request.startWith and
 * fetches once more. deliverProblems filters and delivers the result, and notifyError falls back
 * to it whenever partial data exists. The activity and callback are held weakly, so if either has
 * been collected, nothing is posted.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.app.Activity;
import android.text.TextUtils;

import com.huawei.phoneservice.faq.base.network.FaqCallback;
import com.huawei.phoneservice.faq.base.network.FaqWebServiceException;
import com.huawei.phoneservice.faq.base.util.FaqCommonUtils;
import com.huawei.phoneservice.faq.base.util.FaqLogger;
import com.huawei.phoneservice.faq.base.util.FaqSdk;
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackRequest;
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackResponse;
import com.huawei.phoneservice.feedbackcommon.utils.FeedbackCommonManager;
import com.huawei.phoneservice.feedbackcommon.utils.SdkFeedBackCallback;
import com.huawei.phoneservice.feedbackcommon.utils.SdkProblemManager;

import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

public final class FeedbackLoader {
    /**
     * Null when the constructor received a null activity; getActivity then returns null and no
     * result is delivered.
     */
    public WeakReference<Activity> activityRef;

    /**
     * Must be set before results can reach anyone; deliverProblems and notifyError silently skip
     * delivery while it is null or cleared.
     */
    public WeakReference<SdkFeedBackCallback> callbackRef;

    /**
     * Accumulates entries across paged requests and is not cleared inside fetchProblems, so it
     * must be non-null before a successful response arrives.
     */
    public ArrayList problems;

    /**
     * Must be set before fetchProblems runs; its startWith value is both read and written to drive
     * paging.
     */
    public FeedBackRequest request;

    /**
     * Sets only activityRef; callbackRef, problems and request stay null until assigned elsewhere.
     */
    public FeedbackLoader(Activity activity) {
        if (activity != null) {
            this.activityRef = new WeakReference<>(activity);
        }
    }


    public Activity getActivity() {
        return activityRef != null ? (Activity)activityRef.get() : null;
    }

    public void notifyError(Throwable throwable) {
        // Entries already collected take priority over the error, so a failed second page still
        // delivers the first page.
        if (!FaqCommonUtils.isEmpty(problems)) {
            deliverProblems(problems);
        } else {
            SdkFeedBackCallback feedbackCallback =
                callbackRef != null ? (SdkFeedBackCallback)callbackRef.get() : null;
            Activity localActivity = getActivity();
            if (feedbackCallback != null && localActivity != null) {
                try {
                    // runOnUiThread keeps the callback on the main thread, since the network
                    // callback may arrive on another thread.
                    localActivity.runOnUiThread(new ThrowableViewTask(feedbackCallback, throwable));
                } catch (Exception e) {
                    FaqLogger.e("GetSrCodeDataTask", e.getMessage());
                }
            }
        }
    }

    public void fetchProblems() {
        // Without a configured server address, the error path runs right away and no request is
        // sent.
        if (!FaqSdk.getISdk().hadAddress()) {
            notifyError(new ConnectException("Unable to connect to server"));
        } else {
            final Activity activity = getActivity();
            // If the activity was collected, the call returns without notifying anyone.
            if (activity != null) {
                FeedbackCommonManager.INSTANCE.getFeedBackList(activity, request,
                    new FaqCallback(FeedBackResponse.class, null) {
                        @Override
                        public void onResult(Throwable throwable, Object httpResponseEntity) {
                            FeedBackResponse repsDataList = (FeedBackResponse)httpResponseEntity;
                            // A response with no throwable but a null body is treated as a failure
                            // and goes to the error branch.
                            boolean isSucess = throwable == null && (repsDataList != null);
                            if (isSucess) {
                                problems.addAll(repsDataList.getDataList());
                                // Paging stops once startWith is already set or the page size
                                // differs from 50. Example: a first page of 50 sets startWith and
                                // fetches again; a second page of 20 brings the total to 70 and is
                                // delivered, because startWith is now non-empty.
                                if (!TextUtils.isEmpty(request.getStartWith()) || problems.size() != 50) {
                                    deliverProblems(problems);
                                } else {
                                    // The next request starts from the update time of the entry
                                    // that getFromEnd(problems, 1) returns.
                                    request.setStartWith(
                                        ((FeedBackResponse.ProblemEnity) EditorUtils.getFromEnd(problems, 1))
                                            .getUpdateTime());
                                    fetchProblems();
                                }
                            } else {
                                boolean errorCode = false;
                                // The token path is chosen only for a FaqWebServiceException with
                                // errorCode 401 when the SDK reports an accessToken error. Any
                                // other failure is reported through notifyError.
                                if (throwable instanceof FaqWebServiceException
                                    && 401 == ((FaqWebServiceException)throwable).errorCode
                                    && FaqSdk.getISdk().haveSdkErr("accessToken")) {
                                    errorCode = true;
                                }
                                if (errorCode) {
                                    // Inside the anonymous callback, this refers to the
                                    // FaqCallback, not to the FeedbackLoader.
                                    FaqSdk.getISdk().registerUpdateListener(
                                        new SearchUpdateListener(this, request));
                                    // Registers the listener before raising the accessToken error,
                                    // so the listener is already in place when the SDK handles
                                    // that error.
                                    FaqSdk.getISdk().onSdkErr("accessToken",
                                       SdkProblemManager.getSdk()
                                            .getSdk("accessToken"));
                                } else {
                                    notifyError(throwable);
                                }
                            }
                        }
                    });
            }
        }
    }

    public void deliverProblems(List<FeedBackResponse.ProblemEnity> problemls) {
        // Iterates backwards so that removing an entry does not shift the indices still to be
        // visited; the list passed in is modified in place.
        for (int i = problemls.size() - 1; i >= 0; --i) {
            FeedBackResponse.ProblemEnity problem = problemls.get(i);
            // Drops null entries and entries with an empty srno.
            if (problem == null || TextUtils.isEmpty(problem.getSrno())) {
                problemls.remove(i);
            }
        }
        SdkFeedBackCallback feedbackCallback =
            callbackRef != null ? (SdkFeedBackCallback)callbackRef.get() : null;
        Activity localActivity = getActivity();
        if (feedbackCallback != null && localActivity != null) {
            try {
                // The same filtered list object is handed to the callback, not a copy.
                localActivity.runOnUiThread(new ListViewTask(feedbackCallback, problemls));
            } catch (Exception e) {
                FaqLogger.e("GetSrCodeDataTask", e.getMessage());
            }
        }
    }

    /**
     * Carries a callback and an error onto the UI thread; run forwards the error to
     * setThrowableView.
     */
    public static final class ThrowableViewTask implements Runnable {
        public final SdkFeedBackCallback callback;

        public final Throwable error;

        public ThrowableViewTask(SdkFeedBackCallback callback, Throwable error) {
            this.callback = callback;
            this.error = error;
        }

        @Override
        public void run() {
            this.callback.setThrowableView(this.error);
        }
    }

    /**
     * Carries a callback and a problem list onto the UI thread; run forwards the list to
     * setListView.
     */
    public static final class ListViewTask implements Runnable {
        public final SdkFeedBackCallback callback;

        public final List<FeedBackResponse.ProblemEnity> problemList;

        public ListViewTask(SdkFeedBackCallback callback, List<FeedBackResponse.ProblemEnity> problemList) {
            this.callback = callback;
            this.problemList = problemList;
        }

        @Override
        public void run() {
            this.callback.setListView(problemList);
        }
    }
}
