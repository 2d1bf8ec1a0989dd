/*
 * Fetches a user's uploaded, liked and bought materials, library and mall listings, creator info,
 * material author info and user state, delivering each through a UserCallBackListener. Every
 * public method adjusts the request's cache and data-source settings, wraps the callback in an
 * HttpCallBackListener, starts an async call and hands its state code to dealRequestState. The
 * liked, bought and both library queries return only resource ids. For those,
 * getMaterialsCutcontent makes a second async lookup through
 * MaterialsCloudDataManager.getMaterialsById and merges the details with paging info from the
 * first response, so the caller hears back only after both steps finish. Apart from the log tag,
 * no state is shared between calls.
 */
package com.huawei.hms.videoeditor.ui.template.network;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.EditorUtils;
import com.huawei.hms.videoeditor.common.network.NetworkUtil;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10000;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCallBackListener;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCloudDataManager;
import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsCutContentDetailsEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContentResp;
import com.huawei.hms.videoeditor.ui.template.network.user.inner.CreatorInfoReq;
import com.huawei.hms.videoeditor.ui.template.network.user.inner.QueryMaterialLibraryCutContentReq;
import com.huawei.hms.videoeditor.ui.template.network.user.inner.QueryMaterialMallCutContentReq;
import com.huawei.hms.videoeditor.ui.template.network.user.inner.QueryMaterialPageLibraryCutContentReq;
import com.huawei.hms.videoeditor.ui.template.network.user.inner.QueryMaterialsAuthorInfoReq;
import com.huawei.hms.videoeditor.ui.template.network.user.inner.QueryUserStateInfoReq;
import com.huawei.hms.videoeditor.ui.template.network.user.inner.UserLikeMaterialsCutContentReq;
import com.huawei.hms.videoeditor.ui.template.network.user.inner.UserMaterialsCutContentReq;
import com.huawei.hms.videoeditor.ui.template.network.user.inner.UserUploadMaterialsCutContentReq;
import com.huawei.hms.videoeditor.ui.template.network.user.request.CreatorInfoEvent;
import com.huawei.hms.videoeditor.ui.template.network.user.request.QueryMaterialMallReq;
import com.huawei.hms.videoeditor.ui.template.network.user.request.QueryMaterialsAuthorReq;
import com.huawei.hms.videoeditor.ui.template.network.user.request.QueryUserStateReq;
import com.huawei.hms.videoeditor.ui.template.network.user.request.ResourceListPageReq;
import com.huawei.hms.videoeditor.ui.template.network.user.request.ResourceListReq;
import com.huawei.hms.videoeditor.ui.template.network.user.request.UserBuyMaterialsReq;
import com.huawei.hms.videoeditor.ui.template.network.user.request.UserLikeMaterialsReq;
import com.huawei.hms.videoeditor.ui.template.network.user.request.UserUploadMaterialsReq;
import com.huawei.hms.videoeditor.ui.template.network.user.response.CreatorInfoResp;
import com.huawei.hms.videoeditor.ui.template.network.user.response.CutMaterial;
import com.huawei.hms.videoeditor.ui.template.network.user.response.QueryMaterialMallResp;
import com.huawei.hms.videoeditor.ui.template.network.user.response.QueryMaterialsAuthorResp;
import com.huawei.hms.videoeditor.ui.template.network.user.response.QueryUserStateResp;
import com.huawei.hms.videoeditor.ui.template.network.user.response.UserLikeOrBuyMaterialsResp;
import com.huawei.hms.videoeditor.ui.template.network.user.response.UserMaterialsCutContent;
import com.huawei.hms.videoeditor.ui.template.network.user.response.UserMaterialsResp;
import com.huawei.hms.videoeditor.ui.template.network.user.utils.UserMaterialsDataConvert;

import java.util.ArrayList;
import java.util.List;

/**
 * User Materials detail
 *
 */
public class UserMaterialsCloudDataManager {
    /**
     * Log tag shared by every log line in this class.
     */
    private static final String TAG = "UserMaterialsCloudDataManager";


    /**
     * Second step for id-only responses: collects the resource ids, looks up their full details,
     * and calls onFinish with a UserMaterialsResp that pairs those details with the first
     * response's hasMore and totalSize.
     */
    private static void getMaterialsCutcontent(UserLikeOrBuyMaterialsResp resp, final UserCallBackListener callBack) {
        MaterialsCutContentDetailsEvent event = new MaterialsCutContentDetailsEvent();

        // A null response or null list is an error (code 2, "input is null"). An empty list is not
        // an error: the caller gets an empty UserMaterialsResp and no lookup is made.
        if (resp == null || resp.getResourceList() == null) {
            callBack.onError(new MaterialsException("input is null", 2L));
            return;
        }
        List<CutMaterial> resourceList = resp.getResourceList();
        if (resourceList == null || resourceList.size() == 0) {
            callBack.onFinish(new UserMaterialsResp());
            return;
        }
        // list and idList are the same object: ids are appended through list, and the callback
        // below reads them back through idList to keep their order.
        ArrayList<String> list = new ArrayList<>();
        List<String> idList = list;
        for (CutMaterial cutMaterial : resourceList) {
            list.add(cutMaterial.getResourceId());
        }
        event.setMaterialsId(idList);
        // The lookup runs asynchronously. The outer callBack is called only from inside this
        // listener, exactly once on either onFinish or onError.
        MaterialsCloudDataManager.getMaterialsById(event, new MaterialsCallBackListener<MaterialsCutContentResp>() {
            @Override
            public void onFinish(MaterialsCutContentResp contentResp) {
                SmartLog.i(TAG, "get Materials success");
                UserMaterialsResp userMaterialsResp = new UserMaterialsResp();
                // Paging values come from the first response, captured by the closure, not from
                // the detail lookup.
                userMaterialsResp.setHasMore(resp.getHasMore());
                userMaterialsResp.setTotalSize(resp.getTotalSize());
                ArrayList<UserMaterialsCutContent> materialsCutContents = new ArrayList<>();
                // The outer loop over ids fixes the output order. For example, ids [a, b] with
                // details returned as [b, a] yield [a, b]. An id with no matching code is dropped.
                // An id listed twice, or two details sharing one code, produce one entry per
                // match.
                for (int i = 0; i < idList.size(); i++) {
                    for (MaterialsCutContent item : contentResp.getContentList()) {
                        if (TextUtils.equals(idList.get(i), item.getCode())) {
                            UserMaterialsCutContent userMaterialsCutContent = new UserMaterialsCutContent();
                            userMaterialsCutContent = UserMaterialsDataConvert.convertMaterialsCutContent(userMaterialsCutContent, item);
                            materialsCutContents.add(userMaterialsCutContent);
                        }
                    }
                }
                userMaterialsResp.setMaterialInfo(materialsCutContents);
                callBack.onFinish(userMaterialsResp);
            }

            @Override
            public void onUpdate(MaterialsCutContentResp resp) {
                // Intermediate updates are ignored; only onFinish delivers results to the caller.
                return;
            }

            @Override
            public void onError(Exception error) {
                CommonUtils.logExceptionMessage(error, CommonUtils.newMessageBuilder("get Materials by id error "), TAG);
                // The underlying exception is logged only; the caller gets a generic message with
                // code 2.
                callBack.onError(new MaterialsException("get Materials by id error", 2L));
            }
        });
    }

    /**
     * get user upload resources by type
     *
     * @param request  variable parameter
     * @param callBack UserCallBackListener
     */
    public static void getUserUploadMaterialsByType(UserUploadMaterialsReq request, final UserCallBackListener callBack) {
        // Only the offline case sets the flag (1001). When a network is connected, dataFrom is
        // left as the caller set it, unlike the search manager, which sets 1002.
        if (!NetworkUtil.isNetworkConnected()) {// Checks if a network is connected
            request.setDataFrom(1001);
        }
        request.setNeedCache(true);//设置启用缓存
        // The state list is set to 0 through 4 on every call, whatever the caller put on the
        // request.
        ArrayList<Integer> list = new ArrayList<>();
        list.add(0);
        list.add(1);
        list.add(2);
        list.add(3);
        list.add(4);
        request.setStates(list);
        UserUploadMaterialsCutContentReq userMaterialsCutContentReq = new UserUploadMaterialsCutContentReq(new HttpCallBackListener<UserUploadMaterialsReq, UserMaterialsResp>() {
            @Override
            public void onComplete(UserUploadMaterialsReq req, UserMaterialsResp resp) {
                SmartLog.i(TAG, "get upload Materials success");
                // Upload results already arrive as UserMaterialsResp, so no second id lookup is
                // needed.
                callBack.onFinish(resp);
            }

            @Override
            public void onError(UserUploadMaterialsReq eventFailed, long errorCode, String message) {
                EditorUtils.logErrorConcat("errorcode is:", errorCode, "", TAG);
                callBack.onError(new MaterialsException(message, 2L));
            }

        });
        dealRequestState(userMaterialsCutContentReq.userMaterialsCutContentReqAsync(request), callBack);
    }

    /**
     * 获取用户点赞资源
     *
     * @param request  variable parameter
     * @param callBack UserCallBackListener
     */
    public static void getUserLikeMaterialsByType(UserLikeMaterialsReq request, final UserCallBackListener callBack) {
        if (!NetworkUtil.isNetworkConnected()) {// Checks if a network is connected
            request.setDataFrom(1001);
        }
        request.setNeedCache(true);//设置启用缓存
        UserLikeMaterialsCutContentReq userMaterialsCutContentReq = new UserLikeMaterialsCutContentReq(new HttpCallBackListener<UserLikeMaterialsReq, UserLikeOrBuyMaterialsResp>() {
            @Override
            public void onComplete(UserLikeMaterialsReq req, UserLikeOrBuyMaterialsResp resp) {
                SmartLog.i(TAG, "get like Materials success");
                // A null like-result is reported with code 14 and "result is null". The buy path
                // skips this check and relies on getMaterialsCutcontent, which reports code 2
                // instead.
                if (resp == null) {
                    SmartLog.e(TAG, "resule is null");
                    callBack.onError(new MaterialsException("result is null", 14L));
                    return;
                }
                // Liked resources come back as ids only, so their details are fetched before the
                // caller hears back.
                getMaterialsCutcontent(resp, callBack);
            }

            @Override
            public void onError(UserLikeMaterialsReq eventFailed, long errorCode, String message) {
                EditorUtils.logErrorConcat("errorcode is:", errorCode, "", TAG);
                callBack.onError(new MaterialsException(message, 2L));
            }

        });
        dealRequestState(userMaterialsCutContentReq.userMaterialsCutContentReqAsync(request), callBack);
    }

    // state 0 means the request was dispatched, 9 means the app lacks permission
    private static void dealRequestState(int state, UserCallBackListener callBack) {
        // Same state handling as the search manager. For example, state 9 gives a permission error
        // with code 9, and any other nonzero state gives "inner failed" with code -1, each
        // followed by an analytics event carrying that code.
        switch (state) {
            case 0:
                break;
            case 9:
                callBack.onError(new MaterialsException("app has no necessary permission", 9L));
                HianalyticsEvent10000.postEvent(String.valueOf(9));
                break;
            default:
                callBack.onError(new MaterialsException("inner failed", -1L));
                HianalyticsEvent10000.postEvent(String.valueOf(-1));
                break;
        }
    }

    /**
     * get user buy resources by type
     *
     * @param request  variable parameter
     * @param callBack UserCallBackListener
     */
    public static void getUserBuyMaterialsByType(UserBuyMaterialsReq request, final UserCallBackListener callBack) {
        if (!NetworkUtil.isNetworkConnected()) {// Checks if a network is connected
            request.setDataFrom(1001);
        }
        request.setNeedCache(true);//设置启用缓存
        UserMaterialsCutContentReq userMaterialsCutContentReq = new UserMaterialsCutContentReq(new HttpCallBackListener<UserBuyMaterialsReq, UserLikeOrBuyMaterialsResp>() {
            @Override
            public void onComplete(UserBuyMaterialsReq req, UserLikeOrBuyMaterialsResp resp) {
                // No null check here; a null resp reaches getMaterialsCutcontent and is reported
                // there as "input is null" with code 2.
                getMaterialsCutcontent(resp, callBack);
            }

            @Override
            public void onError(UserBuyMaterialsReq eventFailed, long errorCode, String message) {
                EditorUtils.logErrorConcat("errorcode is:", errorCode, "", TAG);
                callBack.onError(new MaterialsException(message, 2L));
            }

        });
        dealRequestState(userMaterialsCutContentReq.userMaterialsCutContentReqAsync(request), callBack);
    }

    /**
     * 创作者信息查询
     *
     * @param request  variable parameter
     * @param callBack UserCallBackListener
     */
    public static void queryCreatorInfo(CreatorInfoEvent request, final UserCallBackListener callBack) {
        // Caching is turned off for creator info, and this is set before the connectivity check,
        // so it applies both online and offline.
        request.setNeedCache(false);
        if (!NetworkUtil.isNetworkConnected()) {// Checks if a network is connected
            request.setDataFrom(1001);
        }
        CreatorInfoReq creatorInfoReq = new CreatorInfoReq(new HttpCallBackListener<CreatorInfoEvent, CreatorInfoResp>() {
            @Override
            public void onComplete(CreatorInfoEvent req, CreatorInfoResp resp) {
                SmartLog.i(TAG, "get CreatorInfo success");
                callBack.onFinish(resp);
            }

            @Override
            public void onError(CreatorInfoEvent eventFailed, long errorCode, String message) {
                EditorUtils.logErrorConcat("errorCode is:", errorCode, "", TAG);
                callBack.onError(new MaterialsException(message, 2L));
            }

        });
        dealRequestState(creatorInfoReq.creatorInfoReqAsync(request), callBack);
    }

    /**
     * Library listing: caching is on, but connectivity is never checked, so dataFrom stays as the
     * caller set it. Results pass through the id-to-details lookup.
     */
    public static void queryMaterialLibrary(ResourceListReq request, final UserCallBackListener callBack) {
        request.setNeedCache(true);//设置启用缓存
        QueryMaterialLibraryCutContentReq userMaterialsCutContentReq = new QueryMaterialLibraryCutContentReq(new HttpCallBackListener<ResourceListReq, UserLikeOrBuyMaterialsResp>() {
            @Override
            public void onComplete(ResourceListReq req, UserLikeOrBuyMaterialsResp resp) {
                SmartLog.i(TAG, "get Materials success");
                getMaterialsCutcontent(resp, callBack);
            }

            @Override
            public void onError(ResourceListReq eventFailed, long errorCode,String message) {
                EditorUtils.logErrorConcat("errorcode is:", errorCode, "", TAG);
                callBack.onError(new MaterialsException(message, 2L));
            }

        });
        dealRequestState(userMaterialsCutContentReq.userMaterialsCutContentReqAsync(request), callBack);
    }

    /**
     * Mall query: the response is forwarded unchanged, with no id lookup, after the usual cache
     * and offline setup.
     */
    public static void queryMaterialMall(QueryMaterialMallReq request, final UserCallBackListener callBack) {
        request.setNeedCache(true);//设置启用缓存
        if (!NetworkUtil.isNetworkConnected()) {// Checks if a network is connected
            request.setDataFrom(1001);
        }
        QueryMaterialMallCutContentReq mallCutContentReq = new QueryMaterialMallCutContentReq(new HttpCallBackListener<QueryMaterialMallReq, QueryMaterialMallResp>() {
            @Override
            public void onComplete(QueryMaterialMallReq req, QueryMaterialMallResp resp) {
                SmartLog.i(TAG, "get Materials success");
                callBack.onFinish(resp);
            }

            @Override
            public void onError(QueryMaterialMallReq eventFailed, long errorCode, String message) {
                EditorUtils.logErrorConcat("errorcode is:", errorCode, "", TAG);
                callBack.onError(new MaterialsException(message, 2L));
            }

        });
        dealRequestState(mallCutContentReq.userMaterialsCutContentReqAsync(request), callBack);
    }

    /**
     * Paged library listing: like queryMaterialLibrary, there is no connectivity check, and ids
     * are resolved to details before onFinish.
     */
    public static void queryMaterialPageLibrary(ResourceListPageReq request, final UserCallBackListener callBack) {
        request.setNeedCache(true);//设置启用缓存
        QueryMaterialPageLibraryCutContentReq queryMaterialPageLibraryCutContentReq = new QueryMaterialPageLibraryCutContentReq(new HttpCallBackListener<ResourceListPageReq, UserLikeOrBuyMaterialsResp>() {
            @Override
            public void onComplete(ResourceListPageReq req, UserLikeOrBuyMaterialsResp resp) {
                SmartLog.i(TAG, "get Materials success");
                getMaterialsCutcontent(resp, callBack);
            }

            @Override
            public void onError(ResourceListPageReq eventFailed, long errorCode, String message) {
                EditorUtils.logErrorConcat("errorcode is:", errorCode, "", TAG);
                callBack.onError(new MaterialsException(message, 2L));
            }

        });
        dealRequestState(queryMaterialPageLibraryCutContentReq.userMaterialsCutContentReqAsync(request), callBack);
    }


    /**
     * Author lookup by material id: caching is on, the offline flag is set when disconnected, and
     * the response is forwarded unchanged.
     */
    public static void queryUserInfoByMaterialsId(QueryMaterialsAuthorReq request, final UserCallBackListener callBack) {
        request.setNeedCache(true);//设置启用缓存
        if (!NetworkUtil.isNetworkConnected()) {// Checks if a network is connected
            request.setDataFrom(1001);
        }
        QueryMaterialsAuthorInfoReq queryMaterialsAuthorInfoReq = new QueryMaterialsAuthorInfoReq(new HttpCallBackListener<QueryMaterialsAuthorReq, QueryMaterialsAuthorResp>() {
            @Override
            public void onComplete(QueryMaterialsAuthorReq req, QueryMaterialsAuthorResp resp) {
                SmartLog.i(TAG, "get Materials success");
                callBack.onFinish(resp);
            }

            @Override
            public void onError(QueryMaterialsAuthorReq eventFailed, long errorCode, String message) {
                EditorUtils.logErrorConcat("errorcode is:", errorCode, "", TAG);
                callBack.onError(new MaterialsException(message, 2L));
            }

        });
        dealRequestState(queryMaterialsAuthorInfoReq.queryMaterialsAuthor(request), callBack);
    }

    /**
     * User state is fetched with caching turned off, unlike most queries here.
     */
    public static void queryUserState(QueryUserStateReq request, final UserCallBackListener callBack) {
        request.setNeedCache(false);
        if (!NetworkUtil.isNetworkConnected()) {// Checks if a network is connected
            request.setDataFrom(1001);
        }
        QueryUserStateInfoReq authorResourceReq = new QueryUserStateInfoReq(new HttpCallBackListener<QueryUserStateReq, QueryUserStateResp>() {
            @Override
            public void onComplete(QueryUserStateReq req, QueryUserStateResp resp) {
                SmartLog.i(TAG, "get Materials success");
                callBack.onFinish(resp);
            }

            @Override
            public void onError(QueryUserStateReq eventFailed, long errorCode, String message) {
                EditorUtils.logErrorConcat("errorcode is:", errorCode, "", TAG);
                callBack.onError(new MaterialsException(message, 2L));
            }

        });
        // The state code comes from userStateInfo and goes through the same dealRequestState
        // handling as every other query.
        dealRequestState(authorResourceReq.userStateInfo(request), callBack);
    }

}
