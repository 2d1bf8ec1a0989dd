/*
 * Static entry points that start three cloud requests and adapt their HTTP callbacks to a
 * PetalActivityCallBackListener: the activity column, the activity list by id, and the hot
 * template list. Each method builds an event-specific request object with an anonymous
 * HttpCallBackListener and sends it asynchronously. It then passes the synchronous return code to
 * dealRequestState. A non-null response reaches onFinish, while a null response, an HTTP error or
 * a refused send reaches onError wrapped in a MaterialsException. The list and hot-list requests
 * are kept in static fields that each call overwrites.
 */
package com.huawei.hms.videoeditor.ui.template.petalactivity.manager;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.apk.support.EditorUtils;
import com.huawei.hms.videoeditor.common.network.NetworkUtil;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10000;
import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.hms.videoeditor.ui.template.petalactivity.request.PetalActivityColumnEvent;
import com.huawei.hms.videoeditor.ui.template.petalactivity.request.PetalActivityListEvent;
import com.huawei.hms.videoeditor.ui.template.petalactivity.request.TemplateHotListEvent;
import com.huawei.hms.videoeditor.ui.template.petalactivity.response.PetalActivityColumnResp;
import com.huawei.hms.videoeditor.ui.template.petalactivity.response.PetalActivityListResp;
import com.huawei.hms.videoeditor.ui.template.petalactivity.response.TemplateHotListResp;

/**
 * Pseudo-Cloud interface management class to make it easier to use each interface.
 *
 */
@KeepOriginal
public class PetalActivityCloudDataManager {
    private static final String TAG = "PetalActivityCloudDataManager";
    /**
     * Holds the most recent hot-list request; every getHotList call replaces it, while the column
     * request uses a local variable instead.
     */
    private static TemplateHotListReq hotListReq;
    private static PetalActivityListReq petalActivityListReq;

    /**
     * Turns the synchronous return code of a request's send method into an error callback. A code
     * of 0 means the request was sent, so nothing is reported now and the result arrives later
     * through the HTTP callback. For example, 9 from a Req's permission check yields onError with
     * MaterialsException code 9 and an analytics event "9", and any other value yields code -1 and
     * event "-1". The Req classes shown return only 0 or 9.
     */
    private static void dealRequestState(int reqResult, PetalActivityCallBackListener mListener) {
        switch (reqResult) {
            case 0:
                return;
            case 9:
                mListener.onError(new MaterialsException("app has no necessary permission", 9L));
                HianalyticsEvent10000.postEvent(String.valueOf(9));
                break;
            default:
                mListener.onError(new MaterialsException("inner failed", -1L));
                HianalyticsEvent10000.postEvent(String.valueOf(-1));
                break;
        }
    }

    /**
     * Query the list of activity materials under specific topics
     *
     */
    public static void getCampaignById(PetalActivityListEvent petalActivityListEvent, PetalActivityCallBackListener listener) {
        SmartLog.d(TAG, "getCampaignById");
        // A null or empty activity id stops the call before any request is built, reporting code 5
        // synchronously.
        if (TextUtils.isEmpty(petalActivityListEvent.getActivityId())) {
            SmartLog.e(TAG, "column id is null");
            listener.onError(new MaterialsException("column id is null", 5L));
            return;
        }
        petalActivityListReq = new PetalActivityListReq(new HttpCallBackListener<PetalActivityListEvent, PetalActivityListResp>() {
            @Override
            public void onComplete(PetalActivityListEvent getCutContentListEvent, final PetalActivityListResp getCutColumnListResp) {
                SmartLog.i(TAG, "materials lists return");
                SmartLog.d(TAG, "getCutContentListEvent value is : " + getCutContentListEvent);
                SmartLog.d(TAG, "getCutColumnListResp value is : " + getCutColumnListResp);
                // A null parsed response is reported as error 14 rather than passed to onFinish,
                // so listeners can rely on a non-null object.
                if (getCutColumnListResp != null) {
                    listener.onFinish(getCutColumnListResp);
                } else {
                    listener.onError(new MaterialsException("response is null.", 14L));
                }
            }

            @Override
            public void onError(PetalActivityListEvent getCutContentListEvent, long errorCode, String errorMessage) {
                SmartLog.e(TAG, "materials lists return error: " + errorCode);
                // The HTTP error code and message are passed through unchanged.
                listener.onError(new MaterialsException(errorMessage, errorCode));

            }
        });
        //Make a request.
        int reqResult = petalActivityListReq.creatorPetalActivityListReqAsync(petalActivityListEvent);
        dealRequestState(reqResult, listener);
    }

    /**
     * Get template hot list.
     *
     * @param templateHotListEvent
     *        The templateHotListEvent for get template hot list
     * @param listener
     *        The listener event
     */
    public static void getHotList(TemplateHotListEvent templateHotListEvent, PetalActivityCallBackListener listener) {
        // Caching is switched on for every hot-list request, overriding whatever the caller set.
        templateHotListEvent.setNeedCache(true);
        SmartLog.d(TAG, "getHotList");
        hotListReq = new TemplateHotListReq(new HttpCallBackListener<TemplateHotListEvent, TemplateHotListResp>() {
            @Override
            public void onComplete(TemplateHotListEvent getMaterialColumnListEvent, final TemplateHotListResp getMaterialColumnListResp) {
                SmartLog.i(TAG, "materials lists return");
                if (getMaterialColumnListResp != null) {
                    listener.onFinish(getMaterialColumnListResp);
                } else {
                    listener.onError(new MaterialsException("response is null.", 14L));
                }
            }

            @Override
            public void onError(TemplateHotListEvent getMaterialColumnListEvent, long errorCode, String errorMessage) {
                SmartLog.e(TAG, "materials lists return error: " + errorCode);
                listener.onError(new MaterialsException(errorMessage, errorCode));

            }
        });
        //Make a request.
        int reqResult = hotListReq.creatorHotReqAsync(templateHotListEvent);
        dealRequestState(reqResult, listener);
    }

    /**
     * Get petalActivityColumn List.
     *
     * @param petalActivityColumnEvent
     *        The petalActivityColumnEvent for getting the activity column list
     * @param listener
     *        The listener event
     */
    public static void getPetalActivityColumn(PetalActivityColumnEvent petalActivityColumnEvent, PetalActivityCallBackListener listener) {
        // When no network connection is detected, the event's dataFrom is set to 1001 before
        // sending; otherwise it keeps its own value.
        if (!NetworkUtil.isNetworkConnected()) {
            petalActivityColumnEvent.setDataFrom(1001);
        }
        petalActivityColumnEvent.setNeedCache(true);
        PetalActivityColumnReq materialsLikeReq = new PetalActivityColumnReq(new HttpCallBackListener<PetalActivityColumnEvent, PetalActivityColumnResp>() {
            @Override
            public void onError(PetalActivityColumnEvent materialsLikeEvent, long errorCode, String errorMessage) {
                EditorUtils.logErrorConcat("errorcode is:", errorCode, "", TAG);
                // Unlike the other two methods, the HTTP error code only goes to
                // EditorUtils.logErrorConcat, and the exception carries the fixed code 2 with the
                // server message.
                listener.onError(new MaterialsException(errorMessage, 2L));
            }

            @Override
            public void onComplete(PetalActivityColumnEvent materialsLikeEvent, final PetalActivityColumnResp materialsLikeResp) {
                SmartLog.i(TAG, "get like Materials success");
                if (materialsLikeResp != null) {
                    listener.onFinish(materialsLikeResp);
                } else {
                    listener.onError(new MaterialsException("response is null.", 14L));
                }
            }
        });
        // The return code comes from the permission check in PetalActivityColumnReq: 0 when sent,
        // 9 when network permission is missing.
        int likeResult = materialsLikeReq.creatorPetalActivityColumnReqAsync(petalActivityColumnEvent);
        dealRequestState(likeResult, listener);
    }
}
