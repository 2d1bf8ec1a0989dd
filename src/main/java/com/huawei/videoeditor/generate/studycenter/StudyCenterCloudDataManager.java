/*
 * Sends the study center's cloud requests through one shared instance: each public method fills a
 * new event object with its arguments, wraps the caller's CommentCallBackListener in a typed
 * HttpCallBackListener adapter, and starts an asynchronous request with it. The methods return
 * nothing and keep no state between calls, so results arrive only through that callback. Each
 * adapter forwards a successful response unchanged to onFinish and turns an error code and message
 * into a MaterialsException for onError. A null caller listener is accepted, and in that case the
 * outcome is dropped.
 */
package com.huawei.videoeditor.generate.studycenter;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.CommentCallBackListener;
import com.huawei.videoeditor.generate.studycenter.network.deleterecord.DeleteRecordEvent;
import com.huawei.videoeditor.generate.studycenter.network.deleterecord.DeleteRecordReq;
import com.huawei.videoeditor.generate.studycenter.network.favorite.FavoriteEvent;
import com.huawei.videoeditor.generate.studycenter.network.favorite.FavoriteReq;
import com.huawei.videoeditor.generate.studycenter.network.favorite.FavoriteResp;
import com.huawei.videoeditor.generate.studycenter.network.learningrecord.StudyRecordEvent;
import com.huawei.videoeditor.generate.studycenter.network.learningrecord.StudyRecordReq;
import com.huawei.videoeditor.generate.studycenter.network.learningrecord.StudyRecordResp;
import com.huawei.videoeditor.generate.studycenter.network.purchased.PurchasedEvent;
import com.huawei.videoeditor.generate.studycenter.network.purchased.PurchasedReq;
import com.huawei.videoeditor.generate.studycenter.network.purchased.PurchasedResp;
import com.huawei.videoeditor.generate.studycenter.network.tutorial.TutorialsEvent;
import com.huawei.videoeditor.generate.studycenter.network.tutorial.TutorialsReq;
import com.huawei.videoeditor.generate.studycenter.network.tutorial.TutorialsResp;
import com.huawei.videoeditor.generate.studycenter.network.uploadrecord.ReportLearningRecord;
import com.huawei.videoeditor.generate.studycenter.network.uploadrecord.UploadRecordEvent;
import com.huawei.videoeditor.generate.studycenter.network.uploadrecord.UploadRecordReq;

import java.util.List;

/**
 * study center data manager class
 */
@KeepOriginal
public class StudyCenterCloudDataManager {
    private static final String TAG = "StudyCCloudDataManager";

    /**
     * Holder idiom: the instance is created when this nested class is first initialized, on the
     * first getInstance call, and JVM class initialization makes that happen once even when
     * callers run at the same time.
     */
    public static class SingleTonHolder {
        private static final StudyCenterCloudDataManager INSTANCE = new StudyCenterCloudDataManager();

        private SingleTonHolder() {
        }
    }

    public static StudyCenterCloudDataManager getInstance() {
        return SingleTonHolder.INSTANCE;
    }

    /**
     * 获取我的学习记录列表请求服务
     */
    public void getStudyRecordList(int pageSize, int pageNum, CommentCallBackListener<StudyRecordResp> commentCallBackListener) {
        // Page size and page number pass through unchanged, with no range check here; dataFrom is
        // fixed at 1002, the same value the favorite, purchased, upload and delete requests send.
        StudyRecordEvent studyRecordEvent = new StudyRecordEvent();
        studyRecordEvent.setPageSize(pageSize);
        studyRecordEvent.setPageNum(pageNum);
        studyRecordEvent.setDataFrom(1002);
        StudyRecordReq studyRecordReq = new StudyRecordReq(new StudyRecordCallBackListener(commentCallBackListener));
        studyRecordReq.getStudyRecordAsync(studyRecordEvent);
    }

    /**
     * 获取我的收藏教程列表请求服务
     */
    public void getFavoriteList(int pageSize, int pageNum, CommentCallBackListener<FavoriteResp> commentCallBackListener) {
        // Uses the same paging event shape as the study record request and answers through
        // FavoriteCallBackListener.
        FavoriteEvent favoriteEvent = new FavoriteEvent();
        favoriteEvent.setPageSize(pageSize);
        favoriteEvent.setPageNum(pageNum);
        favoriteEvent.setDataFrom(1002);
        FavoriteReq favoriteReq = new FavoriteReq(new FavoriteCallBackListener(commentCallBackListener));
        favoriteReq.getFavoriteReqAsync(favoriteEvent);
    }

    /**
     * 获取我的已购模板接口请求服务
     */
    public void getPurchasedList(int resourceType, int pageSize, int pageNum, CommentCallBackListener<PurchasedResp> commentCallBackListener) {
        // resourceType is forwarded as given together with the paging values, and the caller
        // receives a PurchasedResp.
        PurchasedEvent purchasedEvent = new PurchasedEvent();
        purchasedEvent.setResourceType(resourceType);
        purchasedEvent.setPageSize(pageSize);
        purchasedEvent.setPageNum(pageNum);
        purchasedEvent.setDataFrom(1002);
        PurchasedReq purchasedReq = new PurchasedReq(new PurchasedCallBackListener(commentCallBackListener));
        purchasedReq.getPurchasedAsync(purchasedEvent);
    }

    /**
     * 获取教程列表请求服务
     */
    public void getTutorialList(List<String> tutorialIds, String language, CommentCallBackListener<TutorialsResp> commentCallBackListener) {
        // Unlike the other requests, this event sets no dataFrom; it carries only the tutorial ids
        // and the language string, both forwarded as given.
        TutorialsEvent tutorialsEvent = new TutorialsEvent();
        tutorialsEvent.setTutorialIds(tutorialIds);
        tutorialsEvent.setLanguage(language);
        TutorialsReq tutorialsReq = new TutorialsReq(new TutorialsCallBackListener(commentCallBackListener));
        tutorialsReq.tutorialsDetailReqAsync(tutorialsEvent);
    }

    /**
     * 上报学习记录列表请求服务
     */
    public void uploadRecordList(List<ReportLearningRecord> records, CommentCallBackListener<BaseCloudResp> commentCallBackListener) {
        // The record list goes into the event as given, and the request starts through
        // UploadRecordReq.getPurchasedAsync; on success the caller gets a plain BaseCloudResp.
        UploadRecordEvent uploadRecordEvent = new UploadRecordEvent();
        uploadRecordEvent.setRecords(records);
        uploadRecordEvent.setDataFrom(1002);
        UploadRecordReq uploadRecordReq = new UploadRecordReq(new UploadRecordCallBackListener(commentCallBackListener));
        uploadRecordReq.getPurchasedAsync(uploadRecordEvent);
    }

    /**
     * 删除学习记录列表请求服务
     */
    public void deleteRecordList(List<String> tutorialIds, CommentCallBackListener<BaseCloudResp> commentCallBackListener) {
        // Sends the tutorial ids whose records should be removed; as with upload, success delivers
        // a plain BaseCloudResp.
        DeleteRecordEvent deleteRecordEvent = new DeleteRecordEvent();
        deleteRecordEvent.setTutorialIds(tutorialIds);
        deleteRecordEvent.setDataFrom(1002);
        DeleteRecordReq deleteRecordReq = new DeleteRecordReq(new DeleteRecordCallBackListener(commentCallBackListener));
        deleteRecordReq.getDeleteAsync(deleteRecordEvent);
    }

    /**
     * Adapts the HTTP layer's callback to the caller's listener; the event argument the HTTP layer
     * passes back is not used in either direction.
     */
    public static class PurchasedCallBackListener implements HttpCallBackListener<PurchasedEvent, PurchasedResp> {
        private final CommentCallBackListener<PurchasedResp> listener;

        public PurchasedCallBackListener(CommentCallBackListener<PurchasedResp> listener) {
            this.listener = listener;
        }

        @Override
        public void onComplete(PurchasedEvent event, PurchasedResp result) {
            if (listener != null) {
                listener.onFinish(result);
            }
        }

        @Override
        public void onError(PurchasedEvent event, long responseCode, String message) {
            if (listener != null) {
                // The response code and message become one MaterialsException, so callers handle
                // every request's failure as the same exception type.
                listener.onError(new MaterialsException(message, responseCode));
            }
        }
    }

    /**
     * Forwards favorite list results the same way PurchasedCallBackListener does, typed for
     * FavoriteResp.
     */
    public static class FavoriteCallBackListener implements HttpCallBackListener<FavoriteEvent, FavoriteResp> {
        private final CommentCallBackListener<FavoriteResp> listener;

        public FavoriteCallBackListener(CommentCallBackListener<FavoriteResp> listener) {
            this.listener = listener;
        }

        @Override
        public void onComplete(FavoriteEvent event, FavoriteResp result) {
            // A null listener means the caller asked for no result, so the response is discarded
            // silently.
            if (listener != null) {
                listener.onFinish(result);
            }
        }

        @Override
        public void onError(FavoriteEvent event, long responseCode, String message) {
            if (listener != null) {
                listener.onError(new MaterialsException(message, responseCode));
            }
        }
    }

    /**
     * Typed for study record pages; getStudyRecordList creates a new one for every request, so
     * listeners are never shared between calls.
     */
    public static class StudyRecordCallBackListener implements HttpCallBackListener<StudyRecordEvent, StudyRecordResp> {
        private final CommentCallBackListener<StudyRecordResp> listener;

        public StudyRecordCallBackListener(CommentCallBackListener<StudyRecordResp> listener) {
            this.listener = listener;
        }

        @Override
        public void onComplete(StudyRecordEvent event, StudyRecordResp result) {
            if (listener != null) {
                listener.onFinish(result);
            }
        }

        @Override
        public void onError(StudyRecordEvent event, long responseCode, String message) {
            // The HTTP layer's long response code is stored in the exception together with the
            // message.
            if (listener != null) {
                listener.onError(new MaterialsException(message, responseCode));
            }
        }
    }

    /**
     * Serves deleteRecordList, where the caller only needs success or failure, so the body type is
     * BaseCloudResp.
     */
    public static class DeleteRecordCallBackListener implements HttpCallBackListener<DeleteRecordEvent, BaseCloudResp> {
        private final CommentCallBackListener<BaseCloudResp> listener;

        public DeleteRecordCallBackListener(CommentCallBackListener<BaseCloudResp> listener) {
            this.listener = listener;
        }

        @Override
        public void onComplete(DeleteRecordEvent event, BaseCloudResp result) {
            if (listener != null) {
                listener.onFinish(result);
            }
        }

        @Override
        public void onError(DeleteRecordEvent event, long responseCode, String message) {
            if (listener != null) {
                listener.onError(new MaterialsException(message, responseCode));
            }
        }
    }

    /**
     * Serves uploadRecordList and, like the delete adapter, passes a plain BaseCloudResp to
     * onFinish.
     */
    public static class UploadRecordCallBackListener implements HttpCallBackListener<UploadRecordEvent, BaseCloudResp> {
        private final CommentCallBackListener<BaseCloudResp> listener;

        public UploadRecordCallBackListener(CommentCallBackListener<BaseCloudResp> listener) {
            this.listener = listener;
        }

        @Override
        public void onComplete(UploadRecordEvent event, BaseCloudResp result) {
            if (listener != null) {
                listener.onFinish(result);
            }
        }

        @Override
        public void onError(UploadRecordEvent event, long responseCode, String message) {
            if (listener != null) {
                listener.onError(new MaterialsException(message, responseCode));
            }
        }
    }

    /**
     * Typed for tutorial detail responses; it is the only adapter whose request event carries no
     * dataFrom value.
     */
    public static class TutorialsCallBackListener implements HttpCallBackListener<TutorialsEvent, TutorialsResp> {
        private final CommentCallBackListener<TutorialsResp> listener;

        public TutorialsCallBackListener(CommentCallBackListener<TutorialsResp> listener) {
            this.listener = listener;
        }

        @Override
        public void onComplete(TutorialsEvent event, TutorialsResp result) {
            if (listener != null) {
                listener.onFinish(result);
            }
        }

        @Override
        public void onError(TutorialsEvent event, long responseCode, String message) {
            // Same error mapping as the other adapters: message first, response code second, in
            // the MaterialsException constructor.
            if (listener != null) {
                listener.onError(new MaterialsException(message, responseCode));
            }
        }
    }
}
