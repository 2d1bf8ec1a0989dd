/*
 * Starts a cloud query for the creator's tutorial list and reports the outcome through a
 * CreatorTutorialsCallBackListener. getCreatorTutorials fills in the request event and hands it to
 * a CreatorTutorialsReq whose HTTP callback forwards results or errors to the listener. It then
 * checks the synchronous send status with dealRequestState. A failure can therefore reach the
 * listener either from the callback later or right after the send call. Each error also posts an
 * analytics event with its code.
 */
package com.huawei.hms.ml.mediacreative.model.fragment.creators.manager.tutorials;

import android.content.Context;

import com.huawei.hms.ml.mediacreative.network.exception.TutorialsException;
import com.huawei.hms.ml.mediacreative.network.request.CreatorTutorialsEvent;
import com.huawei.hms.ml.mediacreative.network.response.CreatorTutorialsListResp;
import com.huawei.hms.ml.mediacreative.utils.Utils;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.util.AppContext;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10000;

import java.util.ArrayList;

/**
 * Obtain tutorial content from the cloud.
 */
@KeepOriginal
public class CreatorTutorialsCloudDataManager {
    private static final String TAG = "CreatorTutorialsCloudDataManager";

    /**
     * Maps the status returned by creatorTutorialsReqAsync to a listener error. 0 means the
     * request was sent and nothing is reported here. 9 becomes a permission error with code 9. Any
     * other value becomes "inner failed" with code -1.
     */
    private static void dealRequestState(int requestState, CreatorTutorialsCallBackListener listener) {
        if (0 == requestState) {
            return;
        }
        switch (requestState) {
            case 9:
                listener.onError(new TutorialsException("app has no necessary permission", 9L));
                HianalyticsEvent10000.postEvent(String.valueOf(9));
                break;
            default:
                listener.onError(new TutorialsException("inner failed", -1L));
                HianalyticsEvent10000.postEvent(String.valueOf(-1));
        }
    }

    public static void getCreatorTutorials(CreatorTutorialsEvent tutorialsEvent, final CreatorTutorialsCallBackListener listener) {
        tutorialsEvent.setNeedCache(true);
        Context mContext = AppContext.getContext();
        // Without a network connection the event's data source is set to 1001; with a connection
        // it is left as the caller set it.
        if (!Utils.isNetwork(mContext)) {
            tutorialsEvent.setDataFrom(1001);
        }
        // The states 0 to 4 are sent to the server as stateList in the request body built by
        // CreatorTutorialsConverter.
        ArrayList<Integer> list = new ArrayList<>();
        list.add(0);
        list.add(1);
        list.add(2);
        list.add(3);
        list.add(4);
        tutorialsEvent.setStates(list);
        CreatorTutorialsReq tutorialsReq = new CreatorTutorialsReq(new HttpCallBackListener<CreatorTutorialsEvent, CreatorTutorialsListResp>() {
            @Override
            public void onComplete(CreatorTutorialsEvent tutorialsEvent, CreatorTutorialsListResp tutorialsListResp) {
                // A null response is reported as an error with code 14 instead of being passed to
                // onFinish, so this path never hands null to onFinish.
                if (tutorialsListResp != null) {
                    listener.onFinish(tutorialsListResp);
                    SmartLog.i(TAG, "response return success");
                } else {
                    SmartLog.e(TAG, "response is null");
                    listener.onError(new TutorialsException("response is null.", 14L));
                    HianalyticsEvent10000.postEvent(1106L);
                }

            }

            @Override
            public void onError(CreatorTutorialsEvent tutorialsEvent, long responseCode, String errorString) {
                listener.onError(new TutorialsException(errorString, responseCode));
                SmartLog.e(TAG, "getTutorialsList failed, code is: " + responseCode + "; message is: " + errorString);
                HianalyticsEvent10000.postEvent(String.valueOf(responseCode));
            }
        });
        int requestState = tutorialsReq.creatorTutorialsReqAsync(tutorialsEvent);
        dealRequestState(requestState, listener);
    }

}
