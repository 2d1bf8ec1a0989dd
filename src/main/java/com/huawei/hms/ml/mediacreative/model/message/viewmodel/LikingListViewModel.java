/*
 * Requests a page of social-list records from MessageCloudDataManager and exposes the outcome
 * through two LiveData fields, one for the response and one for the error text.
 * getLikingListByType posts into them from its callback, so observers that subscribe through the
 * getters receive whichever value was posted last. updatePartMessage sends a state update, but its
 * result is dropped by the empty MessageCallBack.
 */
package com.huawei.hms.ml.mediacreative.model.message.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.ml.mediacreative.model.message.cloud.MessageCallBackListener;
import com.huawei.hms.ml.mediacreative.model.message.cloud.MessageCloudDataManager;
import com.huawei.hms.ml.mediacreative.model.message.cloud.query.SocialListResp;
import com.huawei.hms.ml.mediacreative.model.message.cloud.update.UpdateMessageResp;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.util.List;

public class LikingListViewModel extends AndroidViewModel {

    private static final String TAG = "LikingListViewModel";

    /**
     * Updated with postValue, so it can be set from a background callback; if several posts arrive
     * before the main thread runs, observers see only the last one.
     */
    private final MutableLiveData<SocialListResp> mLikingRecordList = new MutableLiveData<>();

    private final MutableLiveData<String> errorLikingMsg = new MutableLiveData<>();

    public LikingListViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Both callbacks are empty, so neither success nor failure of updatePartMessage reaches any
     * LiveData or log.
     */
    public static final class MessageCallBack implements MessageCallBackListener<UpdateMessageResp> {

        @Override
        public void onFinish(UpdateMessageResp updateMessageResp) {
        }

        @Override
        public void onError(Exception e) {

        }
    }

    /**
     * get Liking List from cloud request
     *
     * @param msgType  message type
     * @param pageSize page size
     * @param cursor   flip status
     */
    public void getLikingListByType(String msgType, int pageSize, int cursor) {

        MessageCloudDataManager.getInstance()
                .geSocialListByType(msgType, pageSize, cursor, new MessageCallBackListener<SocialListResp>() {
                    @Override
                    public void onError(Exception e) {
                        SmartLog.d(TAG, "e is : " + e.getMessage());
                        // Posts only the exception message, which is null for exceptions created
                        // without one.
                        errorLikingMsg.postValue(e.getMessage());
                    }

                    @Override
                    public void onFinish(SocialListResp response) {
                        SmartLog.d(TAG, "getTotal : " + response.getCursor());
                        mLikingRecordList.postValue(response);
                    }
                });

    }

    /**
     * get liking error
     *
     * @return Liking Msg ERROR
     */
    public MutableLiveData<String> getLikingErrorMsg() {
        return errorLikingMsg;
    }

    /**
     * get liking list
     *
     * @return Liking message callBack
     */
    public MutableLiveData<SocialListResp> getLikingRecordList() {
        return mLikingRecordList;
    }

    /**
     * update Part Message
     *
     * @param messageState message State
     * @param msgIdList    message Id List
     */
    public void updatePartMessage(int messageState, List<Long> msgIdList) {
        // Forwards messageState and the id list unchanged; callers get no signal when the update
        // completes.
        MessageCloudDataManager.getInstance()
                .updateMessageState(messageState, msgIdList, new MessageCallBack());
    }

}
