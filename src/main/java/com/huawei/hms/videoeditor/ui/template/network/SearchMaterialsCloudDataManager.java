/*
 * Sends asynchronous search requests (template, tutorial, material, hot and recommended queries)
 * and turns their results into SearchCallBackListener calls. Each public method stamps the event
 * with a data-source flag based on current connectivity and turns caching on. It then wraps the
 * caller's callback in an HttpCallBackListener, starts the async request, and passes the returned
 * state code to dealRequestState. A caller can therefore get an error in two ways: later from the
 * HTTP listener, always with code 2, or at once from dealRequestState when the request could not
 * be started. All methods are static and no state is shared between calls.
 */
package com.huawei.hms.videoeditor.ui.template.network;

import com.huawei.hms.videoeditor.apk.support.EditorUtils;
import com.huawei.hms.videoeditor.common.network.NetworkUtil;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10000;
import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.hms.videoeditor.ui.template.network.user.search.base.SearchMaterialContentResp;
import com.huawei.hms.videoeditor.ui.template.network.user.search.base.SearchTemplateContentResp;
import com.huawei.hms.videoeditor.ui.template.network.user.search.base.SearchTutorialContentResp;
import com.huawei.hms.videoeditor.ui.template.network.user.search.hot.HotQueryEvent;
import com.huawei.hms.videoeditor.ui.template.network.user.search.hot.HotQueryReq;
import com.huawei.hms.videoeditor.ui.template.network.user.search.hot.HotQueryResp;
import com.huawei.hms.videoeditor.ui.template.network.user.search.material.MSearchContentListEvent;
import com.huawei.hms.videoeditor.ui.template.network.user.search.material.MSearchContentListReq;
import com.huawei.hms.videoeditor.ui.template.network.user.search.material.MSearchContentListResp;
import com.huawei.hms.videoeditor.ui.template.network.user.search.recommend.RecommendQueryEvent;
import com.huawei.hms.videoeditor.ui.template.network.user.search.recommend.RecommendQueryReq;
import com.huawei.hms.videoeditor.ui.template.network.user.search.recommend.RecommendQueryResp;
import com.huawei.hms.videoeditor.ui.template.network.user.search.template.TSearchContentListEvent;
import com.huawei.hms.videoeditor.ui.template.network.user.search.template.TSearchContentListReq;
import com.huawei.hms.videoeditor.ui.template.network.user.search.template.TSearchContentListResp;
import com.huawei.hms.videoeditor.ui.template.network.user.search.tutorial.SearchContentListEvent;
import com.huawei.hms.videoeditor.ui.template.network.user.search.tutorial.SearchContentListReq;
import com.huawei.hms.videoeditor.ui.template.network.user.search.tutorial.SearchContentListResp;

/**
 * Search Materials detail
 *
 */
public class SearchMaterialsCloudDataManager {
    /**
     * Log tag used by every success and error log line in this class.
     */
    private static final String TAG = "SearchMaterialsCloudDataManager";


    /**
     * get template Search Materials
     *
     * @param event    TSearchContentListEvent
     * @param callBack SearchCallBackListener<SearchTemplateContentResp>
     */
    public static void getMaterialByTemplate(TSearchContentListEvent event, final SearchCallBackListener<SearchTemplateContentResp> callBack) {

        // The data-source flag is picked fresh on each call from connectivity at that moment: 1001
        // when no network is connected, 1002 otherwise. It is set before the request object is
        // built, so it travels with the event.
        if (!NetworkUtil.isNetworkConnected()) {// Checks if a network is connected
            event.setDataFrom(1001);
        } else {
            event.setDataFrom(1002);
        }
        event.setNeedCache(true);//设置启用缓存
        // The anonymous listener adapts the HTTP-layer result types to the caller's
        // SearchCallBackListener, so callers never see TSearchContentListResp directly.
        TSearchContentListReq request = new TSearchContentListReq(new HttpCallBackListener<TSearchContentListEvent, TSearchContentListResp>() {
            @Override
            public void onComplete(TSearchContentListEvent req, TSearchContentListResp resp) {
                SmartLog.i(TAG, "resp is:" + resp);
                // A new response object is filled field by field: hasNextPage, total and the paged
                // list are copied, and nothing else from the raw response reaches the caller.
                SearchTemplateContentResp response = new SearchTemplateContentResp();
                response.setHasNextPage(resp.isHasNextPage());
                response.setTotal(resp.getTotal());
                response.setSearchTemplateContents(resp.getPagedList());
                callBack.onFinish(response);
            }

            @Override
            public void onError(TSearchContentListEvent eventFailed, long errorCode, String message) {
                EditorUtils.logErrorConcat("errorcode is:", errorCode, "", TAG);
                // The server errorCode is only logged; the caller always receives code 2 with the
                // server message, so callers cannot tell error kinds apart by code.
                callBack.onError(new MaterialsException(message, 2L));
            }

        });
        // The async call returns a state code right away; any value other than 0 is reported to
        // the caller immediately through dealRequestState.
        dealRequestState(request.searchContentReqAsync(event), callBack);

    }


    /**
     * get TUTORIAL  Materials
     *
     * @param event    SearchContentListEvent
     * @param callBack SearchCallBackListener<SearchTutorialContentResp>
     */
    public static void getMaterialByTutorial(SearchContentListEvent event, final SearchCallBackListener<SearchTutorialContentResp> callBack) {

        // Same connectivity rule as the template search: 1001 offline, 1002 online, set on the
        // event before dispatch.
        if (!NetworkUtil.isNetworkConnected()) {// Checks if a network is connected
            event.setDataFrom(1001);
        } else {
            event.setDataFrom(1002);
        }
        event.setNeedCache(true);//设置启用缓存
        SearchContentListReq request = new SearchContentListReq(new HttpCallBackListener<SearchContentListEvent, SearchContentListResp>() {
            @Override
            public void onComplete(SearchContentListEvent req, SearchContentListResp resp) {
                SmartLog.i(TAG, "resp is:" + resp);
                SearchTutorialContentResp response = new SearchTutorialContentResp();
                response.setHasNextPage(resp.isHasNextPage());
                response.setTotal(resp.getTotal());
                // Tutorial results use the same paged-list shape as template results and are
                // stored under the tutorial setter instead.
                response.setSearchTutorialContents(resp.getPagedList());
                callBack.onFinish(response);
            }

            @Override
            public void onError(SearchContentListEvent eventFailed, long errorCode, String message) {
                EditorUtils.logErrorConcat("errorcode is:", errorCode, "", TAG);
                // As with the other searches, the caller sees code 2 whatever errorCode the server
                // sent.
                callBack.onError(new MaterialsException(message, 2L));
            }

        });
        dealRequestState(request.searchContentReqAsync(event), callBack);

    }

    /**
     * search materials by keyword
     *
     * @param event    MSearchContentListEvent
     * @param callBack SearchCallBackListener<SearchMaterialContentResp>
     */
    public static void getMaterialByDataBase(MSearchContentListEvent event, final SearchCallBackListener<SearchMaterialContentResp> callBack) {
        // The material keyword search follows the same connectivity and cache setup as the other
        // search methods.
        if (!NetworkUtil.isNetworkConnected()) {// Checks if a network is connected
            event.setDataFrom(1001);
        } else {
            event.setDataFrom(1002);
        }
        event.setNeedCache(true);//设置启用缓存
        MSearchContentListReq request = new MSearchContentListReq(new HttpCallBackListener<MSearchContentListEvent, MSearchContentListResp>() {
            @Override
            public void onComplete(MSearchContentListEvent req, MSearchContentListResp resp) {
                SmartLog.i(TAG, "resp is:" + resp);
                SearchMaterialContentResp response = new SearchMaterialContentResp();
                response.setHasNextPage(resp.isHasNextPage());
                // Only hasNextPage and the paged list are copied here; unlike the template and
                // tutorial searches, no total is set on the response.
                response.setSearchMaterialContents(resp.getPagedList());
                callBack.onFinish(response);
            }

            @Override
            public void onError(MSearchContentListEvent eventFailed, long errorCode, String message) {
                EditorUtils.logErrorConcat("errorcode is:", errorCode, "", TAG);
                callBack.onError(new MaterialsException(message, 2L));
            }

        });
        // This request type dispatches through mSearchContentReqAsync; its state code is handled
        // like every other search.
        dealRequestState(request.mSearchContentReqAsync(event), callBack);
    }

    /**
     * get hot info
     *
     * @param event    HotQueryEvent
     * @param callBack SearchCallBackListener<HotQueryResp>
     */
    public static void getHotInfo(HotQueryEvent event, final SearchCallBackListener<HotQueryResp> callBack) {
        if (!NetworkUtil.isNetworkConnected()) {// Checks if a network is connected
            event.setDataFrom(1001);
        } else {
            event.setDataFrom(1002);
        }
        event.setNeedCache(true);//设置启用缓存
        HotQueryReq request = new HotQueryReq(new HttpCallBackListener<HotQueryEvent, HotQueryResp>() {
            @Override
            public void onComplete(HotQueryEvent req, HotQueryResp resp) {
                SmartLog.i(TAG, "resp is:" + resp);
                // The hot-query response is passed to the caller unchanged, with no conversion
                // into another type.
                callBack.onFinish(resp);
            }

            @Override
            public void onError(HotQueryEvent eventFailed, long errorCode, String message) {
                EditorUtils.logErrorConcat("error_code is:", errorCode, "", TAG);
                callBack.onError(new MaterialsException(message, 2L));
            }

        });
        // hotQueryReqAsync supplies the state code that dealRequestState checks.
        dealRequestState(request.hotQueryReqAsync(event), callBack);
    }

    /**
     * get recommend info
     *
     * @param event    RecommendQueryEvent
     * @param callBack SearchCallBackListener<RecommendQueryResp>
     */
    public static void getRecommendInfo(RecommendQueryEvent event, final SearchCallBackListener<RecommendQueryResp> callBack) {
        if (!NetworkUtil.isNetworkConnected()) {// Checks if a network is connected
            event.setDataFrom(1001);
        } else {
            event.setDataFrom(1002);
        }
        event.setNeedCache(true);//设置启用缓存
        RecommendQueryReq request = new RecommendQueryReq(new HttpCallBackListener<RecommendQueryEvent, RecommendQueryResp>() {
            @Override
            public void onComplete(RecommendQueryEvent req, RecommendQueryResp resp) {
                SmartLog.i(TAG, "resp is:" + resp);
                // Recommend results are also forwarded as-is, so the caller receives the raw
                // RecommendQueryResp.
                callBack.onFinish(resp);
            }

            @Override
            public void onError(RecommendQueryEvent eventFailed, long errorCode, String message) {
                EditorUtils.logErrorConcat("error_code is:", errorCode, "", TAG);
                callBack.onError(new MaterialsException(message, 2L));
            }

        });
        dealRequestState(request.recommendQueryReqAsync(event), callBack);
    }

    // state 0 means the request was dispatched, 9 means the app lacks permission
    private static void dealRequestState(int state, SearchCallBackListener callBack) {
        // For example, state 9 calls onError with code 9 and posts the analytics event "9". State
        // 3 falls to the default branch, giving an "inner failed" error with code -1 and posting
        // "-1". The callback is invoked before the analytics event is posted.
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
}
