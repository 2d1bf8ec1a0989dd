/*
 * Sends asynchronous requests to the message cloud service for unread messages by type, social and
 * office message lists, and updating or deleting messages either all at once or by ID. Each public
 * request method fills an event with its arguments, wraps the caller's MessageCallBackListener in
 * a matching HttpCallBackListener adapter, and passes that adapter to a request object whose
 * reqAsync sends the event. The adapters log the outcome, then forward a failure to onError as a
 * MaterialsException built from the server's message and code, or forward the response unchanged
 * to onFinish. The update and delete paths each go through one private helper and one adapter
 * typed on BaseEvent, so the "all" and "part" events share the same request and callback code.
 */
package com.huawei.hms.ml.mediacreative.model.message.cloud;

import com.huawei.hms.ml.mediacreative.model.message.cloud.delete.DeleteAllMesEvent;
import com.huawei.hms.ml.mediacreative.model.message.cloud.delete.DeleteMessageReq;
import com.huawei.hms.ml.mediacreative.model.message.cloud.delete.DeleteMessageResp;
import com.huawei.hms.ml.mediacreative.model.message.cloud.delete.DeletePartMesEvent;
import com.huawei.hms.ml.mediacreative.model.message.cloud.query.NoReadingMessageListEvent;
import com.huawei.hms.ml.mediacreative.model.message.cloud.query.NoReadingMessageListReq;
import com.huawei.hms.ml.mediacreative.model.message.cloud.query.NoReadingMessageListResp;
import com.huawei.hms.ml.mediacreative.model.message.cloud.query.OfficeListEvent;
import com.huawei.hms.ml.mediacreative.model.message.cloud.query.OfficeListReq;
import com.huawei.hms.ml.mediacreative.model.message.cloud.query.OfficeListResp;
import com.huawei.hms.ml.mediacreative.model.message.cloud.query.SocialListEvent;
import com.huawei.hms.ml.mediacreative.model.message.cloud.query.SocialListReq;
import com.huawei.hms.ml.mediacreative.model.message.cloud.query.SocialListResp;
import com.huawei.hms.ml.mediacreative.model.message.cloud.update.UpdateAllMesEvent;
import com.huawei.hms.ml.mediacreative.model.message.cloud.update.UpdateMessageReq;
import com.huawei.hms.ml.mediacreative.model.message.cloud.update.UpdateMessageResp;
import com.huawei.hms.ml.mediacreative.model.message.cloud.update.UpdatePartMesEvent;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;

import java.util.List;

/**
 * message cloud data manager
 */
@KeepOriginal
public class MessageCloudDataManager {
    private static final String TAG = "MessageCloudDataManager";

    /**
     * Holder-class singleton: INSTANCE is created when the holder class is first loaded, which
     * happens on the first getInstance call, and the JVM's class initialization makes that
     * creation happen once even with concurrent callers.
     */
    public static class SingleTonHolder {
        private static final MessageCloudDataManager INSTANCE = new MessageCloudDataManager();

        private SingleTonHolder() {}
    }

    /**
     * Obtain the object.
     *
     * @return return MessageCloudDataManager
     */
    public static MessageCloudDataManager getInstance() {
        return SingleTonHolder.INSTANCE;
    }


    /**
     * A null or empty typeList is only logged and the method returns without sending anything, so
     * the listener gets neither onFinish nor onError in that case. Otherwise the list is copied
     * onto the event as its query type and the result arrives later through
     * MessageHttpCallBackListener.
     */
    public void getNoReadingMessageByType(List<Integer> typeList, MessageCallBackListener<NoReadingMessageListResp> listener) {
        if (typeList == null || typeList.size() == 0){
            SmartLog.e(TAG, "typeList is null");
            return;
        }
        NoReadingMessageListEvent event = new NoReadingMessageListEvent();
        event.setQueryType(typeList);
        NoReadingMessageListReq bean = new NoReadingMessageListReq(new MessageHttpCallBackListener(listener));
        bean.reqAsync(event);
    }

    /**
     * Adapter for the unread-message request. It calls the wrapped listener without a null check,
     * so callers of getNoReadingMessageByType must pass a non-null listener.
     */
    public static class MessageHttpCallBackListener implements HttpCallBackListener<NoReadingMessageListEvent, NoReadingMessageListResp> {
        private final MessageCallBackListener<NoReadingMessageListResp> listener;

        public MessageHttpCallBackListener(MessageCallBackListener<NoReadingMessageListResp> listener) {
            this.listener = listener;
        }

        @Override
        public void onError(NoReadingMessageListEvent event, long errorCode, String errorMsg) {
            // The error code and message are logged, then carried to the caller inside a
            // MaterialsException so the caller can read both from one Exception.
            SmartLog.e(TAG, CommonUtils.concatWithLong("errCode:", errorCode, " errMsg:", errorMsg));
            listener.onError(new MaterialsException(errorMsg, errorCode));
        }

        @Override
        public void onComplete(NoReadingMessageListEvent event, NoReadingMessageListResp resp) {
            SmartLog.d(TAG, resp.toString());
            listener.onFinish(resp);
        }
    }

    /**
     * Cursor, limit and type are copied onto the event as given, with no checks, and the server's
     * reply goes through SocialListHttpCallBackListener.
     */
    public void geSocialListByType(String cursor, int limit, int type, MessageCallBackListener<SocialListResp> listener) {
        SocialListEvent event = new SocialListEvent();
        event.setCursor(cursor);
        event.setLimit(limit);
        event.setType(type);
        SocialListReq bean = new SocialListReq(new SocialListHttpCallBackListener(listener));
        bean.reqAsync(event);
    }

    /**
     * Same forwarding as MessageHttpCallBackListener but typed for the social list. The listener
     * is also used without a null check here.
     */
    public static class SocialListHttpCallBackListener implements HttpCallBackListener<SocialListEvent, SocialListResp> {
        private final MessageCallBackListener<SocialListResp> listener;

        public SocialListHttpCallBackListener(MessageCallBackListener<SocialListResp> listener) {
            this.listener = listener;
        }

        @Override
        public void onError(SocialListEvent event, long errCode, String errMsg) {
            SmartLog.e(TAG, CommonUtils.concatWithLong("errCode:", errCode, " errMsg:", errMsg));
            listener.onError(new MaterialsException(errMsg, errCode));
        }

        @Override
        public void onComplete(SocialListEvent event, SocialListResp resp) {
            SmartLog.d(TAG, resp.toString());
            listener.onFinish(resp);
        }
    }

    /**
     * Same as geSocialListByType but the office list event takes no type, only cursor and limit.
     */
    public void geOfficeListByType(String cursor, int limit, MessageCallBackListener<OfficeListResp> listener) {
        OfficeListEvent event = new OfficeListEvent();
        event.setCursor(cursor);
        event.setLimit(limit);
        OfficeListReq bean = new OfficeListReq(new OfficeListHttpCallBackListener(listener));
        bean.reqAsync(event);
    }

    /**
     * Forwards office list results and failures. The listener is used without a null check, so it
     * must be non-null.
     */
    public static class OfficeListHttpCallBackListener implements HttpCallBackListener<OfficeListEvent, OfficeListResp> {
        private final MessageCallBackListener<OfficeListResp> listener;

        public OfficeListHttpCallBackListener(MessageCallBackListener<OfficeListResp> listener) {
            this.listener = listener;
        }

        @Override
        public void onError(OfficeListEvent event, long errCode, String errMsg) {
            SmartLog.e(TAG, CommonUtils.concatWithLong("errCode:", errCode, " errMsg:", errMsg));
            listener.onError(new MaterialsException(errMsg, errCode));
        }

        @Override
        public void onComplete(OfficeListEvent event, OfficeListResp resp) {
            SmartLog.d(TAG, resp.toString());
            listener.onFinish(resp);
        }
    }

    /**
     * Shared by updateALLMessage and updateMessageState: both event kinds go to the same
     * UpdateMessageReq and the same adapter. A null event is only logged, and the request is still
     * built and sent with it.
     */
    private void reqAsyncUpdate(BaseEvent event, MessageCallBackListener<UpdateMessageResp> listener) {
        if (event == null) {
            SmartLog.e(TAG, "event is unValid");
        }
        UpdateMessageReq bean = new UpdateMessageReq(new UpdateCallBackListener(listener));
        bean.reqAsync(event);
    }

    /**
     * Marks every message of the given query type at once. No ID list is set, which separates this
     * path from updateMessageState.
     */
    public void updateALLMessage(int queryType, MessageCallBackListener<UpdateMessageResp> listener) {
        UpdateAllMesEvent updateAllMesEvent = new UpdateAllMesEvent();
        updateAllMesEvent.setQueryType(queryType);
        reqAsyncUpdate(updateAllMesEvent, listener);

    }

    /**
     * Same request path as updateALLMessage, but the event also carries msgIdList so only those
     * messages of queryType are updated.
     */
    public void updateMessageState(int queryType, List<Long> msgIdList, MessageCallBackListener<UpdateMessageResp> listener) {
        UpdatePartMesEvent updatePartMesEvent = new UpdatePartMesEvent();
        updatePartMesEvent.setQueryType(queryType);
        updatePartMesEvent.setMsgIdList(msgIdList);
        reqAsyncUpdate(updatePartMesEvent, listener);
    }

    /**
     * Typed on BaseEvent so one adapter serves both UpdateAllMesEvent and UpdatePartMesEvent.
     * Unlike the list adapters, a null listener is allowed: the outcome is then only logged.
     */
    public static class UpdateCallBackListener implements HttpCallBackListener<BaseEvent, UpdateMessageResp> {
        private final MessageCallBackListener<UpdateMessageResp> listener;

        public UpdateCallBackListener(MessageCallBackListener<UpdateMessageResp> listener) {
            this.listener = listener;
        }

        @Override
        public void onError(BaseEvent event, long errCode, String errMsg) {
            SmartLog.e(TAG, CommonUtils.concatWithLong("errCode:", errCode, " errMsg:", errMsg));
            if (listener != null){
                listener.onError(new MaterialsException(errMsg, errCode));
            }
        }

        @Override
        public void onComplete(BaseEvent event, UpdateMessageResp updatePartMesResp) {
            SmartLog.d(TAG, updatePartMesResp.toString());
            if (listener != null){
                listener.onFinish(updatePartMesResp);
            }
        }
    }

    /**
     * Mirrors reqAsyncUpdate for deletion: both delete methods share this DeleteMessageReq and
     * DeleteCallBackListener path, and a null event is only logged before sending.
     */
    private void reqAsyncDelete(BaseEvent event, MessageCallBackListener<DeleteMessageResp> listener) {
        if (event == null) {
            SmartLog.e(TAG, "event is unValid");
        }
        DeleteMessageReq deleteMessageReq = new DeleteMessageReq(new DeleteCallBackListener(listener));
        deleteMessageReq.reqAsync(event);
    }

    /**
     * Deletes every message of the given query type. The event has no ID list, which separates it
     * from deleteMessagePart.
     */
    public void deleteALLMessage(int queryType, MessageCallBackListener<DeleteMessageResp> listener){
        DeleteAllMesEvent deleteAllMesEvent = new DeleteAllMesEvent();
        deleteAllMesEvent.setQueryType(queryType);
        reqAsyncDelete(deleteAllMesEvent, listener);
    }

    /**
     * Deletes only the messages whose IDs are in msgIdList, within queryType, through the same
     * helper as deleteALLMessage.
     */
    public void deleteMessagePart(int queryType, List<Long> msgIdList, MessageCallBackListener<DeleteMessageResp> listener) {
        DeletePartMesEvent deletePartMesEvent = new DeletePartMesEvent();
        deletePartMesEvent.setQueryType(queryType);
        deletePartMesEvent.setMsgIdList(msgIdList);
        reqAsyncDelete(deletePartMesEvent, listener);
    }

    /**
     * Typed on BaseEvent so it serves both delete events. A null listener is allowed, so a caller
     * that does not need the result can pass null and the outcome is just logged.
     */
    public static class DeleteCallBackListener implements HttpCallBackListener<BaseEvent, DeleteMessageResp> {
        private final MessageCallBackListener<DeleteMessageResp> listener;

        public DeleteCallBackListener(MessageCallBackListener<DeleteMessageResp> listener) {
            this.listener = listener;
        }

        @Override
        public void onError(BaseEvent event, long errCode, String errMsg) {
            SmartLog.e(TAG, CommonUtils.concatWithLong("errCode:", errCode, " errMsg:", errMsg));
            if (listener != null){
                listener.onError(new MaterialsException(errMsg, errCode));
            }
        }

        @Override
        public void onComplete(BaseEvent event, DeleteMessageResp deleteMessageResp) {
            SmartLog.d(TAG, deleteMessageResp.toString());
            if (listener != null){
                listener.onFinish(deleteMessageResp);
            }
        }
    }
}
