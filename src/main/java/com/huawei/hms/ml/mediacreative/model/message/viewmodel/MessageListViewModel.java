/*
 * Exposes four cloud message operations, each paired with a result LiveData and an error-text
 * LiveData: loading office messages, fetching unread-message data by type, deleting messages and
 * updating message state. Every call goes through MessageCloudDataManager.getInstance() and
 * reports back by postValue. Results therefore reach observers asynchronously, and a later
 * response replaces an earlier one in the same LiveData. Errors are stored only as the exception's
 * message string, and no other error detail is kept.
 */
package com.huawei.hms.ml.mediacreative.model.message.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.ml.mediacreative.model.message.cloud.MessageCallBackListener;
import com.huawei.hms.ml.mediacreative.model.message.cloud.MessageCloudDataManager;
import com.huawei.hms.ml.mediacreative.model.message.cloud.delete.DeleteMessageResp;
import com.huawei.hms.ml.mediacreative.model.message.cloud.query.NoReadingMessageListResp;
import com.huawei.hms.ml.mediacreative.model.message.cloud.query.OfficeListResp;
import com.huawei.hms.ml.mediacreative.model.message.cloud.update.UpdateMessageResp;
import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.api.MediaApplication;

import java.util.List;

public class MessageListViewModel extends AndroidViewModel {
    private static final String TAG = "NewsViewModel";

    private final MutableLiveData<OfficeListResp> mNewRecordList = new MutableLiveData<>();

    private final MutableLiveData<String> errorMsg = new MutableLiveData<>();

    private final MutableLiveData<DeleteMessageResp> mDeleteRecordResp = new MutableLiveData<>();

    private final MutableLiveData<String> deleteErrorMsg = new MutableLiveData<>();

    /**
     * Typed as BaseCloudResp rather than UpdateMessageResp, so observers receive the general
     * response type; UpdateMessageResp extends it and is what updatePartMessage posts.
     */
    private final MutableLiveData<BaseCloudResp> mUpdateMessageResp = new MutableLiveData<>();

    private final MutableLiveData<String> mUpdateErrorMsg = new MutableLiveData<>();

    private final MutableLiveData<NoReadingMessageListResp> mNoReadingMessageByType = new MutableLiveData<>();

    private final MutableLiveData<String> noReadingErrorMsg = new MutableLiveData<>();

    public MessageListViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * get office message list by type
     *
     * @param msgType  type
     * @param pageSize page size
     */
    public void geOfficeListByType(String msgType, int pageSize) {

        // Unlike the liking list, no cursor is passed here, so each call requests by type and page
        // size only.
        MessageCloudDataManager.getInstance()
                .geOfficeListByType(msgType, pageSize, new MessageCallBackListener<OfficeListResp>() {
                    @Override
                    public void onError(Exception e) {
                        SmartLog.d(TAG, "e is : " + e.getMessage());
                        // A failed request leaves mNewRecordList at its last value, so observers
                        // must watch errorMsg separately.
                        errorMsg.postValue(e.getMessage());
                    }

                    @Override
                    public void onFinish(OfficeListResp response) {
                        SmartLog.d(TAG, "getTotal : " + response.getCursor());
                        // postValue dispatches on the main thread, so two responses arriving close
                        // together may collapse into the latest.
                        mNewRecordList.postValue(response);
                    }
                });

    }

    /**
     * Init getting No Reading Message By Type
     *
     * @param msgType msgType
     */
    public void initNoReadingMessageByType(List<Integer> msgType) {
        // In the base version the method returns before any request and leaves both unread
        // LiveData fields untouched, so observers get no value and no error.
        if (MediaApplication.isBaseVersion()) {
            return;
        }
        MessageCloudDataManager.getInstance()
                .getNoReadingMessageByType(msgType, new MessageCallBackListener<NoReadingMessageListResp>() {
                    @Override
                    public void onError(Exception e) {
                        SmartLog.d(TAG, "e is : " + e.getMessage());
                        // Error text is posted even when mNoReadingMessageByType still holds an
                        // earlier successful result, so the two fields can disagree.
                        noReadingErrorMsg.postValue(e.getMessage());
                    }

                    @Override
                    public void onFinish(NoReadingMessageListResp response) {
                        SmartLog.d(TAG, "getList : " + response.getList().size());
                        mNoReadingMessageByType.postValue(response);
                    }
                });
    }

    /**
     * delete the message
     *
     * @param msgType   message type
     * @param msgIdList message id list
     */
    public void deletePartMessage(int msgType, List<Long> msgIdList) {

        // Deletion results go to their own pair of LiveData fields, so a delete error never
        // appears in errorMsg from list loading.
        MessageCloudDataManager.getInstance()
                .deleteMessagePart(msgType, msgIdList, new MessageCallBackListener<DeleteMessageResp>() {
                    @Override
                    public void onError(Exception e) {
                        SmartLog.d(TAG, "e is : " + e.getMessage());
                        deleteErrorMsg.postValue(e.getMessage());
                    }

                    @Override
                    public void onFinish(DeleteMessageResp response) {
                        SmartLog.d(TAG, "response value is : " + response);
                        mDeleteRecordResp.postValue(response);
                    }
                });

    }

    /**
     * delete message error message
     *
     * @return error message
     */
    public MutableLiveData<String> getDeleteErrorMsg() {
        return deleteErrorMsg;
    }

    /**
     * Getting delete message callBack resp
     *
     * @return resp
     */
    public MutableLiveData<DeleteMessageResp> getDeleteRecordResp() {
        // Holds the last delete response; it is not cleared when a later delete fails.
        return mDeleteRecordResp;
    }

    /**
     * getting error message
     *
     * @return error message
     */
    public MutableLiveData<String> getErrorMsg() {
        // Returns the mutable field itself, so any holder can also post into it.
        return errorMsg;
    }

    /**
     * getting new Record List to be use
     *
     * @return new record list
     */
    public MutableLiveData<OfficeListResp> getNewRecordList() {
        return mNewRecordList;
    }

    /**
     * Getting no reading message error
     *
     * @return no reading error message
     */
    public MutableLiveData<String> getNoReadingErrorMsg() {
        return noReadingErrorMsg;
    }

    /**
     * Getting message state by type No Reading
     *
     * @return resp msg
     */
    public MutableLiveData<NoReadingMessageListResp> getNoReadingMessageByType() {
        // Holds only the last posted unread response; it stays empty when
        // initNoReadingMessageByType returns early in the base version.
        return mNoReadingMessageByType;
    }

    /**
     * update Message State error message
     *
     * @return error message
     */
    public MutableLiveData<String> getUpdateErrorMsg() {
        // Filled only by the onError callback in updatePartMessage.
        return mUpdateErrorMsg;
    }

    /**
     * Getting cloud callBack resp
     *
     * @return callBack
     */
    public MutableLiveData<BaseCloudResp> getUpdateMessageResp() {
        return mUpdateMessageResp;
    }

    /**
     * @param status     current message state
     * @param msgIdList  current message id list
     */
    public void updatePartMessage(int status, List<Long> msgIdList) {

        // status and msgIdList are forwarded unchanged; unlike LikingListViewModel, this class
        // keeps both outcomes in mUpdateMessageResp and mUpdateErrorMsg.
        MessageCloudDataManager.getInstance()
                .updateMessageState(status, msgIdList, new MessageCallBackListener<UpdateMessageResp>() {
                    @Override
                    public void onError(Exception e) {
                        SmartLog.d(TAG, "e is : " + e.getMessage());
                        mUpdateErrorMsg.postValue(e.getMessage());
                    }

                    @Override
                    public void onFinish(UpdateMessageResp response) {
                        SmartLog.d(TAG, "response value is : " + response);
                        // The UpdateMessageResp is posted into a BaseCloudResp LiveData, which the
                        // subtype relation allows without a cast.
                        mUpdateMessageResp.postValue(response);
                    }
                });
    }
}
