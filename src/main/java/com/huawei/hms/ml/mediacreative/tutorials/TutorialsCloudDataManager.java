/*
 * Fetches tutorial lists, categories, details and audit details through asynchronous request
 * objects and turns their HTTP callbacks into TutorialsCallBackListener calls. Each fetch marks
 * the event as cacheable, wraps the caller's listener in an HttpCallBackListener, starts the
 * request, and passes the returned state code to dealRequestState, which turns any non-zero state
 * into an immediate onError. In the asynchronous path, a null response becomes a
 * TutorialsException with code 14, and HTTP errors carry the server code; both failure kinds also
 * post an analytics event. getTutorialDetailFromDeepLink reuses the detail fetch to decide whether
 * a deep link may open the detail page.
 */
package com.huawei.hms.ml.mediacreative.tutorials;

import com.huawei.hms.ml.mediacreative.network.creatoraudit.TutorialsAuditDetailEvent;
import com.huawei.hms.ml.mediacreative.network.creatoraudit.TutorialsAuditDetailReq;
import com.huawei.hms.ml.mediacreative.network.exception.TutorialsException;
import com.huawei.hms.ml.mediacreative.network.inner.resp.tutorials.categorylist.CategoryListReq;
import com.huawei.hms.ml.mediacreative.network.inner.resp.tutorials.tutorialsdetail.TutorialsDetailReq;
import com.huawei.hms.ml.mediacreative.network.inner.resp.tutorials.tutorialslist.TutorialsReq;
import com.huawei.hms.ml.mediacreative.network.request.TutorialsCategoryEvent;
import com.huawei.hms.ml.mediacreative.network.request.TutorialsDetailEvent;
import com.huawei.hms.ml.mediacreative.network.request.TutorialsListEvent;
import com.huawei.hms.ml.mediacreative.network.response.TutorialsCategoryResp;
import com.huawei.hms.ml.mediacreative.network.response.TutorialsDetailResp;
import com.huawei.hms.ml.mediacreative.network.response.TutorialsListResp;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.error.ErrorCodeUtil;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10000;

/**
 * Cloud Data manager.
 *
 */
@KeepOriginal
public class TutorialsCloudDataManager {
    private static final String TAG = "TutorialsCloudDataManager";

    /**
     * 教学视频点击（Deep Link）跳转到教学视频详情页，入参教学视频id
     */
    public interface DeepLinkToTutorialDetailCallBack {
        /**
         * Called when the detail fetch finished with a response, or failed with any error other
         * than codes 7 and 14.
         */
        void canJumpTutorialDetail();

        /**
         * Called when the result was null or the error code was 7 or 14.
         */
        void noJumpTutorialDetail();
    }

    /**
     * Interprets the code returned by the async start call. A value of 0 only logs, 9 reports a
     * permission TutorialsException, and every other value (for example 3) is reported as code -1
     * "inner failed". The non-zero cases also post their code as an analytics event. The listener
     * is raw-typed so all four fetch methods can share this method.
     */
    private static void dealRequestState(final int state, final TutorialsCallBackListener callBackListener) {
        switch (state) {
            case 0:
                SmartLog.i(TAG, "Tutorials Success");
                break;
            case 9:
                callBackListener.onError(new TutorialsException("app has no necessary permission", 9));
                String localErrorCode9 = String.valueOf(9);
                HianalyticsEvent10000.postEvent(localErrorCode9);
                break;
            default:
                callBackListener.onError(new TutorialsException("inner failed", -1));
                String localErrorCode1 = String.valueOf(-1);
                HianalyticsEvent10000.postEvent(localErrorCode1);
                break;
        }
    }

    /**
     * 应用链接回显处理
     */
    public static void getTutorialDetailFromDeepLink(final String tutorialsId, final DeepLinkToTutorialDetailCallBack detailCallBack) {
        TutorialsDetailEvent event = new TutorialsDetailEvent();
        event.setTutorialsId(tutorialsId);
        event.setDataFrom(1002);
        // Maps the detail fetch outcome onto exactly one of the two jump callbacks.
        getTutorialsDetail(event, new TutorialsCallBackListener<TutorialsDetailResp>() {
            @Override
            public void onFinish(TutorialsDetailResp result) {
                if(result == null) {
                    detailCallBack.noJumpTutorialDetail();
                } else {
                    detailCallBack.canJumpTutorialDetail();
                }
            }

            @Override
            public void onError(Exception error) {
                if (error instanceof TutorialsException) {
                    long errorCode = ((TutorialsException) error).getTutorialsErrorCode();
                    // Only codes 7 and 14 block the jump. getTutorialsDetail rewrites server code
                    // 40400002001 to 7, and a null response arrives as 14. Start failures (9 or
                    // -1), other server codes and non-Tutorials exceptions still allow the jump.
                    if(errorCode == 7L || errorCode == 14L) {
                        detailCallBack.noJumpTutorialDetail();
                    }else {
                        detailCallBack.canJumpTutorialDetail();
                    }
                }else{
                    detailCallBack.canJumpTutorialDetail();
                }
            }
        });
    }

    public static void getTutorialsList(TutorialsListEvent event,
                                        final TutorialsCallBackListener<TutorialsListResp> callBackListener) {
        event.setNeedCache(true); // 开启缓存
        // A null response is never passed on, so onFinish always receives a non-null result.
        TutorialsReq tutorialsReq = new TutorialsReq(new HttpCallBackListener<TutorialsListEvent, TutorialsListResp>() {
            @Override
            public void onComplete(TutorialsListEvent requestParam, TutorialsListResp httpResponse) {
                if (httpResponse != null) {
                    callBackListener.onFinish(httpResponse);
                } else {
                    callBackListener.onError(new TutorialsException("response is null", 14));
                    String localErrorCode = String.valueOf(14);
                    HianalyticsEvent10000.postEvent(localErrorCode);
                }
            }

            @Override
            public void onError(TutorialsListEvent requestParam, long errorCode, String errorReason) {
                // The server's code and reason reach the listener unchanged, while analytics
                // receives the code after ErrorCodeUtil.convertHttpErrorCode.
                callBackListener.onError(new TutorialsException(errorReason, errorCode));
                SmartLog.e(TAG,
                        "getTutorialsList failed, code is: " + errorCode + "; message is: " + errorReason);
                HianalyticsEvent10000.postEvent(ErrorCodeUtil.convertHttpErrorCode(errorCode));
            }
        });

        // Starting the request returns a state code synchronously; any non-zero state is reported
        // to the listener here, on the calling thread.
        dealRequestState(tutorialsReq.tutorialsReqAsync(event), callBackListener);
    }

    public static void getTutorialsCategory(TutorialsCategoryEvent event,
                                            final TutorialsCallBackListener<TutorialsCategoryResp> callBackListener) {
        event.setNeedCache(true); // 开启缓存
        // Mirrors getTutorialsList for category data, with the same null-response and error
        // handling.
        CategoryListReq categoryListReq = new CategoryListReq(
                new HttpCallBackListener<TutorialsCategoryEvent, TutorialsCategoryResp>() {
                    @Override
                    public void onComplete(TutorialsCategoryEvent requestParam, TutorialsCategoryResp httpResponse) {
                        if (httpResponse != null) {
                            callBackListener.onFinish(httpResponse);
                        } else {
                            callBackListener.onError(new TutorialsException("response is null", 14));
                            String localErrorCode = String.valueOf(14);
                            HianalyticsEvent10000.postEvent(localErrorCode);
                        }
                    }

                    @Override
                    public void onError(TutorialsCategoryEvent requestParam, long errorCode, String errorReason) {
                        callBackListener.onError(new TutorialsException(errorReason, errorCode));
                        SmartLog.e(TAG,
                                "getTutorialsCategory failed, code is: " + errorCode + "; message is: " + errorReason);
                        HianalyticsEvent10000.postEvent(ErrorCodeUtil.convertHttpErrorCode(errorCode));
                    }
                });
        dealRequestState(categoryListReq.categoryListReqAsync(event), callBackListener);
    }

    public static void getTutorialsDetail(TutorialsDetailEvent event,
                                          final TutorialsCallBackListener<TutorialsDetailResp> callBackListener) {
        event.setNeedCache(true); // 开启缓存
        TutorialsDetailReq tutorialsDetailReq = new TutorialsDetailReq(
                new HttpCallBackListener<TutorialsDetailEvent, TutorialsDetailResp>() {
                    @Override
                    public void onComplete(TutorialsDetailEvent requestParam, TutorialsDetailResp httpResponse) {
                        if (httpResponse != null) {
                            callBackListener.onFinish(httpResponse);
                        } else {
                            callBackListener.onError(new TutorialsException("response is null", 14));
                            String localErrorCode = String.valueOf(14);
                            HianalyticsEvent10000.postEvent(localErrorCode);
                        }
                    }

                    @Override
                    public void onError(TutorialsDetailEvent requestParam, long errorCode, String errorReason) {
                        // This server code is rewritten to 7 so that getTutorialDetailFromDeepLink
                        // treats it as a reason not to jump. Analytics still receives the original
                        // code, converted. Unlike the list and category paths, no error log is
                        // written.
                        if (errorCode == 40400002001L) {
                            callBackListener.onError(new TutorialsException(errorReason, 7));
                        } else {
                            callBackListener.onError(new TutorialsException(errorReason, errorCode));
                        }
                        HianalyticsEvent10000.postEvent(ErrorCodeUtil.convertHttpErrorCode(errorCode));
                    }
                });
        dealRequestState(tutorialsDetailReq.tutorialsDetailReqAsync(event), callBackListener);
    }

    public static void getTutorialsAuditDetail(TutorialsAuditDetailEvent event,
                                               final TutorialsCallBackListener<TutorialsDetailResp> callBackListener) {
        event.setNeedCache(true); // 开启缓存
        // Audit details come back as TutorialsDetailResp, like ordinary details, but through the
        // audit request class.
        TutorialsAuditDetailReq tutorialsDetailReq = new TutorialsAuditDetailReq(
                new HttpCallBackListener<TutorialsAuditDetailEvent, TutorialsDetailResp>() {
                    @Override
                    public void onComplete(TutorialsAuditDetailEvent requestParam, TutorialsDetailResp httpResponse) {
                        if (httpResponse != null) {
                            callBackListener.onFinish(httpResponse);
                        } else {
                            callBackListener.onError(new TutorialsException("response is null", 14));
                            // The null-response analytics event here posts the long 1106 rather
                            // than the string "14" used by the other fetches, although the
                            // listener still receives code 14.
                            HianalyticsEvent10000.postEvent(1106L);
                        }
                    }

                    @Override
                    public void onError(TutorialsAuditDetailEvent requestParam, long errorCode, String errorReason) {
                        callBackListener.onError(new TutorialsException(errorReason, errorCode));
                        HianalyticsEvent10000.postEvent(ErrorCodeUtil.convertHttpErrorCode(errorCode));
                    }
                });
        // Started through the audit request's tutorialsDetailReqAsync, with its state handled like
        // the other fetches.
        dealRequestState(tutorialsDetailReq.tutorialsDetailReqAsync(event), callBackListener);
    }
}
