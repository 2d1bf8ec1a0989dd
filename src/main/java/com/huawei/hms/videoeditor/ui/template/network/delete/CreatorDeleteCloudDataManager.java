package com.huawei.hms.videoeditor.ui.template.network.delete;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10000;
import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;

/**
 * We provide users with a convenient way to delete Creator materials or Creator tutorials.
 *
 */
@KeepOriginal
public class CreatorDeleteCloudDataManager {

    private static final String TAG = "CreatorMaterialCloudDataManager";

    /**
     * To obtain Creator to delete materials or tutorials, you need to add parameters to CreatorDeleteEvent.
     *
     * @param event
     * Delete request; carries the ids of the materials or tutorials to be deleted.
     *
     * @param callBackListener
     * Callback listening
     *
     */
    public static void getCreatorDelete(CreatorDeleteEvent event, CreatorDeleteCallBackListener callBackListener) {
        // The server reply and any transport error arrive later through this listener, and both
        // end in the caller's callback.
        CreatorDeleteReq req = new CreatorDeleteReq(new HttpCallBackListener<CreatorDeleteEvent, CreatorDeleteResp>() {
            @Override
            public void onComplete(CreatorDeleteEvent event, CreatorDeleteResp object) {
                // A null response goes to onError with code 14 instead of onFinish, so onFinish
                // always receives a non-null CreatorDeleteResp.
                switch (object ==null ? "null response" : "valid response") {
                    case "valid response":
                        callBackListener.onFinish(object);
                        break;
                    case "null response":
                        callBackListener.onError(new MaterialsException("response is null.", 14L));
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onError(CreatorDeleteEvent event, long errorNo, String msg) {
                // The transport errorNo is dropped, so every HTTP failure reaches the caller as
                // code 2 with the transport message.
                callBackListener.onError(new MaterialsException(msg, 2L));
            }
        });
        // Only a failed send is reported here. With state 0 the outcome comes later through the
        // listener above.
        dealRequestState(req.creatorDeleteReqAsync(event), callBackListener);
    }

    /**
     * Each non-zero state both notifies the caller and posts one analytics event. State 0 does
     * neither.
     */
    private static void dealRequestState(int state, CreatorDeleteCallBackListener callBackListener) {
        // 0: request sent, 9: no network permission, anything else: inner failure
        if (state != 0) {
            if (state != 9) {
                callBackListener.onError(new MaterialsException("inner failed", -1L));
                HianalyticsEvent10000.postEvent(-1L);
            } else {
                callBackListener.onError(new MaterialsException("app has no necessary permission", 9L));
                HianalyticsEvent10000.postEvent(1102L);
            }
        }

    }
}
