/*
 * Builds a feedback request from a FeedbackInfo plus SDK settings, sends it through
 * FeedbackCommonManager and reports outcomes to a SubmitListener that is held only weakly. submit
 * stores the listener, fills the request, picks the deep-link update call or the regular service
 * call from the "isDeepLink" setting, and keeps the returned Submit in submitRef. The callbacks
 * are built with this task and the request. notifySubmitListener and notifyError are static
 * helpers that reach the listener through listenerRef and do nothing once it is gone. context,
 * zipEnabled, zipFiles and submitRef come from FeedbackTask.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.framework.network.restclient.hwhttp.Submit;
import com.huawei.phoneservice.faq.base.network.FaqWebServiceException;
import com.huawei.phoneservice.faq.base.util.FaqSdk;
import com.huawei.phoneservice.feedbackcommon.entity.FeedbackInfo;
import com.huawei.phoneservice.feedbackcommon.entity.FeedbackZipBean;
import com.huawei.phoneservice.feedbackcommon.utils.FeedbackCommonManager;
import com.huawei.phoneservice.feedbackcommon.utils.SubmitListener;

import java.lang.ref.WeakReference;
import java.util.List;

public final class FeedbackSubmitTask extends FeedbackTask {
    /**
     * Optional; when null the request's file names are left untouched.
     */
    public List<String> fileNames;

    public FeedbackInfo feedbackInfo;

    /**
     * Weak so this task does not keep the listener alive; stays null until submit receives a
     * non-null listener.
     */
    public WeakReference<SubmitListener> listenerRef;

    /**
     * Notifies the listener of a submit error.
     *
     * @param submitTask the feedback submit task
     * @param e the FaqWebServiceException
     */
    public static void notifyError(FeedbackSubmitTask submitTask, FaqWebServiceException e) {
        // Error code 3 is reported unless deep-link mode is on and the server returned 401 or 405,
        // in which case that code passes through; a 500 in deep-link mode still reports 3.
        int errcode = 3;
        if (e != null && "Y".equals(FaqSdk.getSdk().getSdk("isDeepLink"))) {
            if (e.errorCode == 401
                || e.errorCode == 405) {
                errcode = e.errorCode;
            }
        }
        // Event 7 carries the error code with no text.
        notifySubmitListener(submitTask, 7, errcode, null);
    }

    /**
     * Notifies the submit listener, if it is still reachable.
     *
     * @param submitTask the feedback submit task
     * @param eventId indicate event id
     * @param errcode response code
     * @param logPath extra text passed to the listener
     */
    public static void notifySubmitListener(FeedbackSubmitTask submitTask, int eventId, int errcode,
                                     String logPath) {
        // The notification is dropped when no listener was ever set or it has been
        // garbage-collected.
        SubmitListener listener = null;
        if (submitTask.listenerRef != null) {
            listener = submitTask.listenerRef.get();
        }
        if (listener != null) {
            listener.submitNotify(eventId, errcode, logPath);
        }
    }

    /**
     * execute submit task feedback info.
     *
     * @param listener the submit listener
     */
    public void submit(SubmitListener listener) {
        // A null listener keeps any earlier reference instead of clearing it.
        if (listener != null) {
            listenerRef = new WeakReference<>(listener);
        }
        // Without feedbackInfo nothing is sent and submitRef keeps its previous value.
        if (feedbackInfo != null) {
            FeedbackRequest request = new FeedbackRequest();
            request.setProblemId(feedbackInfo.getProblemId());
            request.setChannel(FaqSdk.getSdk().getSdk("channel"));
            request.setCountry(FaqSdk.getSdk().getSdk("country"));
            request.setLanguageCode(FaqSdk.getSdk().getSdk("languageCode"));
            request.setLanguage(FaqSdk.getSdk().getSdk("language"));
            request.setProblemDesc(feedbackInfo.getProblemDesc());
            request.setContact(feedbackInfo.getContact());
            if (fileNames != null) {
                request.setFileNames(fileNames);
            }
            request.setShaSN(FaqSdk.getSdk().getSdk("shaSN"));
            request.setEmuiVersion(FaqSdk.getSdk().getSdk("emuiVersion"));
            request.setAppVersion(FaqSdk.getSdk().getSdk("appVersion"));
            request.setModel(FaqSdk.getSdk().getSdk("model"));
            request.setAccessToken(FaqSdk.getSdk().getSdk("accessToken"));
            // softversion and srCode are copied only when non-empty, otherwise the request keeps
            // its own value.
            String version = FaqSdk.getSdk().getSdk("softversion");
            if (!TextUtils.isEmpty(version)) {
                request.setSoftVersion(version);
            }
            if (!TextUtils.isEmpty(feedbackInfo.getSrCode())) {
                request.setSrCode(feedbackInfo.getSrCode());
            }
            request.setProblemType(feedbackInfo.getProblemType());
            if (!TextUtils.isEmpty(String.valueOf(feedbackInfo.getAssociatedId()))) {
                request.setAssociatedId(feedbackInfo.getAssociatedId());
                request.setUniqueCode(feedbackInfo.getUniqueCode());
            }
            // The zip name gets ".zip" appended, so "log_1" is sent as "log_1.zip".
            if (zipEnabled) {
                request.setZipFileName(feedbackInfo.getZipFileName() + ".zip");
                request.setZipFiles(zipFiles);
            }

            Submit submit;
            // The same "isDeepLink" flag read by notifyError chooses between updating existing
            // feedback and a fresh service call.
            if ("Y".equals(FaqSdk.getSdk().getSdk("isDeepLink"))) {
                submit = FeedbackCommonManager.INSTANCE
                    .updateFeedBackInfo(context, request, new DeepLinkCallback(this, request));
            } else {
                submit = FeedbackCommonManager.INSTANCE
                    .callFeedBackService(context, request, new ServiceCallback(this, request));
            }
            // Only the latest Submit is tracked, and weakly, so the previous reference is cleared
            // before it is replaced.
            if (this.submitRef != null) {
                this.submitRef.clear();
            }
            this.submitRef = new WeakReference<>(submit);
        }
    }

    /**
     * Only stores the arguments; nothing is sent until submit is called.
     */
    public FeedbackSubmitTask(Context context, boolean zipEnabled, List<String> fileNames,
                       List<FeedbackZipBean> zipFiles, FeedbackInfo feedbackInfo) {
        this.context = context;
        this.fileNames = fileNames;
        this.feedbackInfo = feedbackInfo;
        this.zipEnabled = zipEnabled;
        this.zipFiles = zipFiles;
    }
}
