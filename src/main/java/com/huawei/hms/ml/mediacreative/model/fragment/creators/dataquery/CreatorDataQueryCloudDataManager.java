/*
 * Runs the creator data query and funnels every outcome into one CreatorDataQueryCallBackListener.
 * It builds a request whose HTTP callback forwards a non-null response to onFinish, and maps a
 * null response or a transport error to MaterialsException codes 14 and 2. It then sends the
 * request and turns a failed send status into an error reported through the same listener. A
 * caller can therefore receive onError either directly from getCreatorDelete or later from the
 * HTTP callback.
 */
package com.huawei.hms.ml.mediacreative.model.fragment.creators.dataquery;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10000;
import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;

@KeepOriginal
public class CreatorDataQueryCloudDataManager {
    private static final String TAG = "CreatorMaterialCloudDataManager";

    /**
     * Turns the send status into listener errors. Status 0 reports nothing here, so in that case
     * the outcome arrives only through the HTTP callback.
     */
    private static void dealRequestState(int status, CreatorDataQueryCallBackListener creatorDataQueryCallBackListener) {
        // 0: request sent, 9: no network permission, anything else: inner failure
        if (status == 0) {
            return;
        }
        if (status == 9) {
            // Each failure both notifies the listener and posts an analytics event carrying the
            // same code, on the caller's thread before getCreatorDelete returns.
            creatorDataQueryCallBackListener.onError(new MaterialsException("app has no necessary permission", 9L));
            HianalyticsEvent10000.postEvent(String.valueOf(9));
        } else {
            creatorDataQueryCallBackListener.onError(new MaterialsException("inner failed", -1L));
            HianalyticsEvent10000.postEvent(String.valueOf(-1));
        }
    }

    /**
     * Sends the creator data query request.
     *
     * @param mCreatorDataQueryEvent query event
     * @param creatorDataQueryCallBackListener listener
     */
    public static void getCreatorDelete(CreatorDataQueryEvent mCreatorDataQueryEvent, CreatorDataQueryCallBackListener creatorDataQueryCallBackListener) {
        CreatorDataQueryReq creatorDataQueryReq = new CreatorDataQueryReq(new HttpCallBackListener<CreatorDataQueryEvent, CreatorDataQueryResp>() {
            @Override
            public void onComplete(CreatorDataQueryEvent creatorDataQueryEvent, CreatorDataQueryResp creatorDataQueryResp) {
                // A null response is reported as an error with code 14 instead of reaching
                // onFinish, so onFinish never receives null.
                if (null != creatorDataQueryResp) {
                    creatorDataQueryCallBackListener.onFinish(creatorDataQueryResp);
                } else {
                    creatorDataQueryCallBackListener.onError(new MaterialsException("response is null.", 14L));
                }
            }

            @Override
            public void onError(CreatorDataQueryEvent creatorDataQueryEvent, long l, String s) {
                // The numeric code from the HTTP layer is dropped; only its message is kept, under
                // the fixed code 2.
                creatorDataQueryCallBackListener.onError(new MaterialsException(s, 2L));
            }
        });

        // The callback is attached when the request is constructed, before sending, because the
        // send status and the eventual response share the same listener.
        int status = creatorDataQueryReq.creatorDeleteReqAsync(mCreatorDataQueryEvent);
        dealRequestState(status, creatorDataQueryCallBackListener);
    }
}
