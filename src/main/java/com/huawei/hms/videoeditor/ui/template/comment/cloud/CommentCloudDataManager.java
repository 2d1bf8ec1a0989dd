/*
 * Sends the comment, reply, like, report and collect requests of the template comment feature to
 * the cloud and hands each outcome back through a caller's CommentCallBackListener. Callers use
 * the single instance from getInstance() and call one public method per operation. Each method
 * checks its inputs, fills a new event object and passes it to a request class together with a new
 * adapter listener. Like, collect, uncollect, report and delete requests all go through the shared
 * ActionReq path. Uploads, comment and reply searches and collect queries each use their own
 * request class and adapter. Each adapter logs the result, then either turns a server error code
 * and message into a MaterialsException for onError or passes the response to onFinish. The
 * manager keeps no per-call state, so requests are independent of each other.
 */
package com.huawei.hms.videoeditor.ui.template.comment.cloud;

import android.content.Context;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.action.ActionEvent;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.action.ActionReq;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.action.ActionResp;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.action.DeleteCommentEvent;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.action.DeleteReplyEvent;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.action.LikeEvent;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.action.ReportEvent;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.action.UploadCommentEvent;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.action.UploadCommentReq;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.action.UploadCommentResp;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.action.UploadReplyEvent;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.action.UploadReplyReq;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.action.UploadReplyResp;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.query.SearchCommentListEvent;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.query.SearchCommentListReq;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.query.SearchCommentListResp;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.query.SearchReplyListEvent;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.query.SearchReplyListReq;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.query.SearchReplyListResp;
import com.huawei.hms.videoeditor.ui.template.detail.collect.CollectBatchEvent;
import com.huawei.hms.videoeditor.ui.template.detail.collect.CollectEvent;
import com.huawei.hms.videoeditor.ui.template.detail.collect.CollectStatusEvent;
import com.huawei.hms.videoeditor.ui.template.detail.collect.CollectStatusListReq;
import com.huawei.hms.videoeditor.ui.template.detail.collect.CollectStatusListResp;
import com.huawei.hms.videoeditor.ui.template.detail.collect.CollectTotalCountEvent;
import com.huawei.hms.videoeditor.ui.template.detail.collect.CollectTotalCountListReq;
import com.huawei.hms.videoeditor.ui.template.detail.collect.CollectTotalCountListResp;
import com.huawei.videoeditor.member.utils.MemberSPUtils;

import java.util.ArrayList;
import java.util.List;

@KeepOriginal
public class CommentCloudDataManager {
    private static final int DEFAULT_LIMIT = 20;
    private static final String TAG = "CommentCloudDataManager";

    /**
     * Holder class whose static field is created the first time getInstance() touches it, relying
     * on JVM class initialisation for one-time, lazy construction.
     */
    public static class SingleTonHolder {
        private static final CommentCloudDataManager INSTANCE = new CommentCloudDataManager();

        private SingleTonHolder() {}
    }

    /**
     * Treats the user as logged in when the stored login user info is non-empty; the context
     * parameter is not read. The result is passed into the search events built for comment and
     * reply queries.
     */
    private boolean isLogin(Context context) {
        return !StringUtil.isEmpty(MemberSPUtils.getInstance().getLoginUserInfoValue());
    }

    /**
     * Common route for every ActionEvent subtype: wraps the caller's listener in a
     * CallBackListener and starts an ActionReq with the event, so deletion, like, report and
     * collect answers all arrive as ActionResp.
     */
    private void reqAsync(ActionEvent actionEvent, CommentCallBackListener<ActionResp> commentCallBackListener) {
        if (actionEvent == null) {
            SmartLog.e(TAG, "event is unValid");
        }
        new ActionReq(new CallBackListener(commentCallBackListener)).reqAsync(actionEvent);
    }

    /**
     * A null event is only logged: no request is made and the listener is never called, so a
     * caller waiting on it gets no callback. likeOrUnLike, reportMaterial, unCollect and both
     * upload methods follow the same pattern.
     */
    public void collect(CollectEvent collectEvent, CommentCallBackListener<ActionResp> commentCallBackListener) {
        if (collectEvent == null) {
            SmartLog.e(TAG, "collectEvent is null");
        } else {
            reqAsync(collectEvent, commentCallBackListener);
        }
    }

    /**
     * Returns the holder's instance, so every caller shares one manager.
     */
    public static CommentCloudDataManager getInstance() {
        return SingleTonHolder.INSTANCE;
    }

    /**
     * An empty resourceId returns early without notifying the listener; commentId is not checked
     * here. The list position is stored in the event along with the ids, so it travels with the
     * request.
     */
    public void deleteComment(int position, String resourceId, int resourceType, String commentId, CommentCallBackListener<ActionResp> commentCallBackListener) {
        if (StringUtil.isEmpty(resourceId)) {
            SmartLog.e(TAG, "resourceId id is null");
            return;
        }
        DeleteCommentEvent deleteCommentEvent = new DeleteCommentEvent();
        deleteCommentEvent.setPosition(position);
        deleteCommentEvent.setResourceId(resourceId);
        deleteCommentEvent.setResourceType(resourceType);
        deleteCommentEvent.setCommentId(commentId);
        reqAsync(deleteCommentEvent, commentCallBackListener);
    }

    /**
     * Works like deleteComment but for one reply: position and dataPosition are both stored in the
     * event, and replyId names the reply under commentId. Only resourceId is checked before the
     * request starts.
     */
    public void deleteCommentReply(int position, int dataPosition, String resourceId, int resourceType, String commentId, String replyId, CommentCallBackListener<ActionResp> commentCallBackListener) {
        if (StringUtil.isEmpty(resourceId)) {
            SmartLog.e(TAG, "resourceId id is null");
            return;
        }
        DeleteReplyEvent deleteReplyEvent = new DeleteReplyEvent();
        deleteReplyEvent.setPosition(position);
        deleteReplyEvent.setDataPosition(dataPosition);
        deleteReplyEvent.setResourceId(resourceId);
        deleteReplyEvent.setResourceType(resourceType);
        deleteReplyEvent.setCommentId(commentId);
        deleteReplyEvent.setReplyId(replyId);
        reqAsync(deleteReplyEvent, commentCallBackListener);
    }

    /**
     * Convenience overload that asks for collect status with needCollect set to false.
     */
    public void getCollectStatus(String resourceId, int resourceType, CommentCallBackListener<CollectStatusListResp> commentCallBackListener) {
        getCollectStatus(resourceId, resourceType, false, commentCallBackListener);
    }

    /**
     * Wraps the single resourceId in a one-element list, so the batch CollectTotalCountEvent and
     * CollectTotalListener serve both this method and the list overload.
     */
    public void getCollectTotalCount(String resourceId, int resourceType, CommentCallBackListener<CollectTotalCountListResp> commentCallBackListener) {
        if (StringUtil.isEmpty(resourceId)) {
            SmartLog.e(TAG, "resourceId id is null");
            return;
        }
        CollectTotalCountEvent collectTotalCountEvent = new CollectTotalCountEvent();
        ArrayList<String> resourceIds = new ArrayList<>();
        resourceIds.add(resourceId);
        collectTotalCountEvent.setResourceIds(resourceIds);
        collectTotalCountEvent.setResourceType(resourceType);
        new CollectTotalCountListReq(new CollectTotalListener(commentCallBackListener)).getCollectTotalReqAsync(collectTotalCountEvent);
    }

    /**
     * Requests the comment list from its start (empty cursor) with a page size of 1, so at most
     * one comment comes back. Callers take what they need from the returned SearchCommentListResp
     * instead of loading a full page.
     */
    public void getCommentCount(Context context, String resourceId, int resourceType, CommentCallBackListener<SearchCommentListResp> commentCallBackListener) {
        if (StringUtil.isEmpty(resourceId)) {
            SmartLog.e(TAG, "resourceId id is null");
            return;
        }
        SearchCommentListEvent searchCommentListEvent = new SearchCommentListEvent(isLogin(context));
        searchCommentListEvent.setResourceId(resourceId);
        searchCommentListEvent.setResourceType(resourceType);
        searchCommentListEvent.setCursor("");
        searchCommentListEvent.setLimit(1);
        new SearchCommentListReq(new CommentHttpCallBackListener(commentCallBackListener)).columnListReqAsync(searchCommentListEvent);
    }

    /**
     * Loads one page of comments: cursor selects where the page starts and the page size is fixed
     * at 10, so paging depends entirely on the cursor the caller supplies.
     */
    public void getCommentDataById(Context context, String resourceId, int resourceType, String cursor, CommentCallBackListener<SearchCommentListResp> commentCallBackListener) {
        if (StringUtil.isEmpty(resourceId)) {
            SmartLog.e(TAG, "resourceId id is null");
            return;
        }
        SearchCommentListEvent searchCommentListEvent = new SearchCommentListEvent(isLogin(context));
        searchCommentListEvent.setResourceId(resourceId);
        searchCommentListEvent.setResourceType(resourceType);
        searchCommentListEvent.setCursor(cursor);
        searchCommentListEvent.setLimit(10);
        new SearchCommentListReq(new CommentHttpCallBackListener(commentCallBackListener)).columnListReqAsync(searchCommentListEvent);
    }

    /**
     * Both resourceId and commentId must be non-empty, because replies are looked up under one
     * comment of one resource; otherwise the call returns without a callback. Each page holds up
     * to 10 replies starting at cursor.
     */
    public void getReplyDataById(Context context, String resourceId, int resourceType, String commentId, String cursor, CommentCallBackListener<SearchReplyListResp> commentCallBackListener) {
        if (StringUtil.isEmpty(resourceId) || StringUtil.isEmpty(commentId)) {
            SmartLog.e(TAG, "resourceId id or commentId is null");
            return;
        }
        SearchReplyListEvent searchReplyListEvent = new SearchReplyListEvent(isLogin(context));
        searchReplyListEvent.setResourceId(resourceId);
        searchReplyListEvent.setResourceType(resourceType);
        searchReplyListEvent.setCommentId(commentId);
        searchReplyListEvent.setCursor(cursor);
        searchReplyListEvent.setLimit(10);
        new SearchReplyListReq(new ReplyCallBackListener(commentCallBackListener)).replyListReqAsync(searchReplyListEvent);
    }

    /**
     * The caller builds the LikeEvent; this method does not inspect it and only forwards it along
     * the ActionReq path.
     */
    public void likeOrUnLike(LikeEvent likeEvent, CommentCallBackListener<ActionResp> commentCallBackListener) {
        if (likeEvent == null) {
            SmartLog.e(TAG, "likeEvent is null");
        } else {
            reqAsync(likeEvent, commentCallBackListener);
        }
    }

    /**
     * Sends the reply event through UploadReplyReq and answers with an UploadReplyResp. The
     * ReportEvent overload further down is the one that uses the ActionReq path.
     */
    public void reportCommentReply(UploadReplyEvent uploadReplyEvent, CommentCallBackListener<UploadReplyResp> commentCallBackListener) {
        if (uploadReplyEvent == null) {
            SmartLog.e(TAG, "uploadReplyEvent is null");
        } else {
            new UploadReplyReq(new ReplyUploadHttpListener(commentCallBackListener)).reqAsync(uploadReplyEvent);
        }
    }

    /**
     * Forwards a report event through the shared ActionReq path; the response is a plain
     * ActionResp.
     */
    public void reportMaterial(ReportEvent reportEvent, CommentCallBackListener<ActionResp> commentCallBackListener) {
        if (reportEvent == null) {
            SmartLog.e(TAG, "reportEvent id is null");
        } else {
            reqAsync(reportEvent, commentCallBackListener);
        }
    }

    /**
     * Takes a CollectBatchEvent and sends it through the same ActionReq path that collect uses.
     */
    public void unCollect(CollectBatchEvent collectBatchEvent, CommentCallBackListener<ActionResp> commentCallBackListener) {
        if (collectBatchEvent == null) {
            SmartLog.e(TAG, "collectBatchEvent is null");
        } else {
            reqAsync(collectBatchEvent, commentCallBackListener);
        }
    }

    /**
     * Sends a comment event through UploadCommentReq; the result arrives as an UploadCommentResp
     * via CommentUploadHttpListener.
     */
    public void uploadComment(UploadCommentEvent uploadCommentEvent, CommentCallBackListener<UploadCommentResp> commentCallBackListener) {
        if (uploadCommentEvent == null) {
            SmartLog.e(TAG, "uploadCommentEvent id is null");
        } else {
            new UploadCommentReq(new CommentUploadHttpListener(commentCallBackListener)).reqAsync(uploadCommentEvent);
        }
    }

    /**
     * Overload of reportCommentReply that takes a ReportEvent; it behaves the same as
     * reportMaterial and forwards through the ActionReq path.
     */
    public void reportCommentReply(ReportEvent reportEvent, CommentCallBackListener<ActionResp> commentCallBackListener) {
        if (reportEvent == null) {
            SmartLog.e(TAG, "uploadCommentEvent id is null");
        } else {
            reqAsync(reportEvent, commentCallBackListener);
        }
    }

    /**
     * Adapts the HTTP layer's callback to CommentCallBackListener for ActionReq. It is the only
     * adapter here that checks its wrapped listener for null, so action methods accept a null
     * listener while the other adapters need a non-null one.
     */
    public static class CallBackListener implements HttpCallBackListener<ActionEvent, ActionResp> {
        private final CommentCallBackListener<ActionResp> listener;

        public CallBackListener(CommentCallBackListener<ActionResp> commentCallBackListener) {
            this.listener = commentCallBackListener;
        }

        @Override
        public void onError(ActionEvent actionEvent, long errCode, String errMsg) {
            // Logs the code and message, then wraps them in a MaterialsException (message first,
            // code second), so callers see one exception type for every failed request.
            SmartLog.e(CommentCloudDataManager.TAG, CommonUtils.concatWithLong("errCode:", errCode, " errMsg:", errMsg));
            CommentCallBackListener<ActionResp> commentCallBackListener = this.listener;
            if (commentCallBackListener != null) {
                commentCallBackListener.onError(new MaterialsException(errMsg, errCode));
            }
        }

        @Override
        public void onComplete(ActionEvent actionEvent, ActionResp actionResp) {
            // Logs the response with toString() before handing it on; the event argument is not
            // used.
            SmartLog.d(CommentCloudDataManager.TAG, actionResp.toString());
            CommentCallBackListener<ActionResp> commentCallBackListener = this.listener;
            if (commentCallBackListener != null) {
                commentCallBackListener.onFinish(actionResp);
            }
        }
    }

    /**
     * Full form of the single-resource status query: needCollect is copied into the event
     * unchanged, and the id is wrapped in a one-element list because the event takes a list of
     * ids.
     */
    public void getCollectStatus(String resourceId, int resourceType, boolean needCollect, CommentCallBackListener<CollectStatusListResp> commentCallBackListener) {
        if (StringUtil.isEmpty(resourceId)) {
            SmartLog.e(TAG, "resourceId id is null");
            return;
        }
        CollectStatusEvent collectStatusEvent = new CollectStatusEvent();
        ArrayList<String> resourceIds = new ArrayList<>();
        resourceIds.add(resourceId);
        collectStatusEvent.setResourceIds(resourceIds);
        collectStatusEvent.setResourceType(resourceType);
        collectStatusEvent.setNeedCollect(needCollect);
        new CollectStatusListReq(new CollectStatusListener(commentCallBackListener)).getCollectStatusReqAsync(collectStatusEvent);
    }

    /**
     * Adapter for collect total-count queries. It calls its listener without a null check, so a
     * null CommentCallBackListener would throw when the reply arrives.
     */
    public static class CollectTotalListener implements HttpCallBackListener<CollectTotalCountEvent, CollectTotalCountListResp> {
        private final CommentCallBackListener<CollectTotalCountListResp> listener;

        public CollectTotalListener(CommentCallBackListener<CollectTotalCountListResp> commentCallBackListener) {
            this.listener = commentCallBackListener;
        }

        @Override
        public void onError(CollectTotalCountEvent collectTotalCountEvent, long errCode, String errMsg) {
            SmartLog.e(CommentCloudDataManager.TAG, CommonUtils.concatWithLong("errCode:", errCode, " errMsg:", errMsg));
            this.listener.onError(new MaterialsException(errMsg, errCode));
        }

        @Override
        public void onComplete(CollectTotalCountEvent collectTotalCountEvent, CollectTotalCountListResp collectTotalCountListResp) {
            SmartLog.d(CommentCloudDataManager.TAG, collectTotalCountListResp.toString());
            this.listener.onFinish(collectTotalCountListResp);
        }
    }

    /**
     * Batch form: a null or empty list logs an error and sends nothing, and the listener is never
     * called. For example, an empty list of ids gives no request and no callback.
     */
    public void getCollectTotalCount(List<String> list, int resourceType, CommentCallBackListener<CollectTotalCountListResp> commentCallBackListener) {
        if (list != null && list.size() != 0) {
            CollectTotalCountEvent collectTotalCountEvent = new CollectTotalCountEvent();
            collectTotalCountEvent.setResourceIds(list);
            collectTotalCountEvent.setResourceType(resourceType);
            new CollectTotalCountListReq(new CollectTotalListener(commentCallBackListener)).getCollectTotalReqAsync(collectTotalCountEvent);
            return;
        }
        SmartLog.e(TAG, "resourceId id is null");
    }

    /**
     * Batch status query: only a null list is rejected, so an empty list is still sent as a
     * request with no ids.
     */
    public void getCollectStatus(List<String> list, int resourceType, boolean needCollect, CommentCallBackListener<CollectStatusListResp> commentCallBackListener) {
        if (list == null) {
            SmartLog.e(TAG, "resourceId id is null");
            return;
        }
        CollectStatusEvent collectStatusEvent = new CollectStatusEvent();
        collectStatusEvent.setResourceIds(list);
        collectStatusEvent.setResourceType(resourceType);
        collectStatusEvent.setNeedCollect(needCollect);
        new CollectStatusListReq(new CollectStatusListener(commentCallBackListener)).getCollectStatusReqAsync(collectStatusEvent);
    }

    /**
     * Adapter for collect status queries; it has the same shape as CollectTotalListener and no
     * null check on its listener.
     */
    public static class CollectStatusListener implements HttpCallBackListener<CollectStatusEvent, CollectStatusListResp> {
        private final CommentCallBackListener<CollectStatusListResp> listener;

        public CollectStatusListener(CommentCallBackListener<CollectStatusListResp> commentCallBackListener) {
            this.listener = commentCallBackListener;
        }

        @Override
        public void onError(CollectStatusEvent collectStatusEvent, long errCode, String errMsg) {
            SmartLog.e(CommentCloudDataManager.TAG, CommonUtils.concatWithLong("errCode:", errCode, " errMsg:", errMsg));
            this.listener.onError(new MaterialsException(errMsg, errCode));
        }

        @Override
        public void onComplete(CollectStatusEvent collectStatusEvent, CollectStatusListResp collectStatusListResp) {
            SmartLog.d(CommentCloudDataManager.TAG, collectStatusListResp.toString());
            this.listener.onFinish(collectStatusListResp);
        }
    }

    /**
     * Adapter for reply uploads: errors become a MaterialsException, and the UploadReplyResp is
     * passed to onFinish as received.
     */
    public static class ReplyUploadHttpListener implements HttpCallBackListener<UploadReplyEvent, UploadReplyResp> {
        private final CommentCallBackListener<UploadReplyResp> listener;

        public ReplyUploadHttpListener(CommentCallBackListener<UploadReplyResp> commentCallBackListener) {
            this.listener = commentCallBackListener;
        }

        @Override
        public void onError(UploadReplyEvent uploadReplyEvent, long errCode, String errMsg) {
            SmartLog.e(CommentCloudDataManager.TAG, CommonUtils.concatWithLong("errCode:", errCode, " errMsg:", errMsg));
            this.listener.onError(new MaterialsException(errMsg, errCode));
        }

        @Override
        public void onComplete(UploadReplyEvent uploadReplyEvent, UploadReplyResp uploadReplyResp) {
            SmartLog.d(CommentCloudDataManager.TAG, uploadReplyResp.toString());
            this.listener.onFinish(uploadReplyResp);
        }
    }

    /**
     * Adapter for comment uploads; it mirrors ReplyUploadHttpListener but carries an
     * UploadCommentResp.
     */
    public static class CommentUploadHttpListener implements HttpCallBackListener<UploadCommentEvent, UploadCommentResp> {
        private final CommentCallBackListener<UploadCommentResp> listener;

        public CommentUploadHttpListener(CommentCallBackListener<UploadCommentResp> commentCallBackListener) {
            this.listener = commentCallBackListener;
        }

        @Override
        public void onError(UploadCommentEvent uploadCommentEvent, long errCode, String errMsg) {
            SmartLog.e(CommentCloudDataManager.TAG, CommonUtils.concatWithLong("errCode:", errCode, " errMsg:", errMsg));
            this.listener.onError(new MaterialsException(errMsg, errCode));
        }

        @Override
        public void onComplete(UploadCommentEvent uploadCommentEvent, UploadCommentResp uploadCommentResp) {
            SmartLog.d(CommentCloudDataManager.TAG, uploadCommentResp.toString());
            this.listener.onFinish(uploadCommentResp);
        }
    }

    /**
     * Adapter shared by getCommentCount and getCommentDataById, so both the paged loads and the
     * single-item query report through the same SearchCommentListResp callback.
     */
    public static class CommentHttpCallBackListener implements HttpCallBackListener<SearchCommentListEvent, SearchCommentListResp> {
        private final CommentCallBackListener<SearchCommentListResp> listener;

        public CommentHttpCallBackListener(CommentCallBackListener<SearchCommentListResp> commentCallBackListener) {
            this.listener = commentCallBackListener;
        }

        @Override
        public void onError(SearchCommentListEvent searchCommentListEvent, long errCode, String errMsg) {
            SmartLog.e(CommentCloudDataManager.TAG, CommonUtils.concatWithLong("errCode:", errCode, " errMsg:", errMsg));
            this.listener.onError(new MaterialsException(errMsg, errCode));
        }

        @Override
        public void onComplete(SearchCommentListEvent searchCommentListEvent, SearchCommentListResp searchCommentListResp) {
            SmartLog.d(CommentCloudDataManager.TAG, searchCommentListResp.toString());
            this.listener.onFinish(searchCommentListResp);
        }
    }

    /**
     * Adapter for the reply page queries started by getReplyDataById.
     */
    public static class ReplyCallBackListener implements HttpCallBackListener<SearchReplyListEvent, SearchReplyListResp> {
        private final CommentCallBackListener<SearchReplyListResp> listener;

        public ReplyCallBackListener(CommentCallBackListener<SearchReplyListResp> commentCallBackListener) {
            this.listener = commentCallBackListener;
        }

        @Override
        public void onError(SearchReplyListEvent searchReplyListEvent, long errCode, String errMsg) {
            SmartLog.e(CommentCloudDataManager.TAG, CommonUtils.concatWithLong("errCode:", errCode, " errMsg:", errMsg));
            this.listener.onError(new MaterialsException(errMsg, errCode));
        }

        @Override
        public void onComplete(SearchReplyListEvent searchReplyListEvent, SearchReplyListResp searchReplyListResp) {
            SmartLog.d(CommentCloudDataManager.TAG, searchReplyListResp.toString());
            this.listener.onFinish(searchReplyListResp);
        }
    }
}
