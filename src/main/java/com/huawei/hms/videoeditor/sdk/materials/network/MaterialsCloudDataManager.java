package com.huawei.hms.videoeditor.sdk.materials.network;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.common.network.NetworkUtil;
import com.huawei.hms.videoeditor.common.network.download.DownLoadEventListener;
import com.huawei.hms.videoeditor.common.network.download.DownloadInfo;
import com.huawei.hms.videoeditor.common.network.download.DownloadUtil;
import com.huawei.hms.videoeditor.common.network.http.ability.component.encrypt.SHA256Encrypter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.InnerEvent;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.InnerResponse;
import com.huawei.hms.videoeditor.common.network.http.ability.util.AppContext;
import com.huawei.hms.videoeditor.common.network.http.request.base.AccountTokenToSDKUtils;
import com.huawei.hms.videoeditor.common.utils.SignatureUtils;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.error.ErrorCodeUtil;
import com.huawei.hms.videoeditor.sdk.hianalytics.DottingBean;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10000;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10006;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10008;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10009;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent11003;
import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.authresult.AuthResultEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.authresult.AuthResultReq;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.authresult.AuthResultResp;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.columncontent.ColumnContentListEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.columncontent.ColumnContentListReq;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.columncontent.ColumnContentListResp;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.columnlist.ColumnListEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.columnlist.ColumnListReq;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.columnlist.ColumnListResp;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.contentdetail.ContentDetailEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.contentdetail.ContentDetailReq;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.contentdetail.ContentDetailResp;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.downloadurl.DownLoadDesignerEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.downloadurl.DownLoadDesignerReq;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.downloadurl.DownLoadUrlEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.downloadurl.DownLoadUrlReq;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.downloadurl.DownLoadUrlResp;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.downloadurl.DownLoadUrlSignEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.downloadurl.DownLoadUrlSignReq;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.hianalytics.HianalyticsEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.hianalytics.HianalyticsReq;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.hianalytics.HianalyticsResp;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.visitorsauthresult.VisitorsAuthResultEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.visitorsauthresult.VisitorsAuthResultReq;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.visitorsauthresult.VisitorsAuthResultResp;
import com.huawei.hms.videoeditor.sdk.materials.network.listener.IMaterialsAuthCallBackListener;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsAuthEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsCutColumnEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsCutContentDetailsEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsCutContentEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsDownLoadEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsDownloadResourceEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsHianalyticsEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.request.VisitorsMaterialsAuthEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsAuthResp;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutColumn;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutColumnResp;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContentResp;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsDownLoadUrlResp;
import com.huawei.hms.videoeditor.sdk.materials.network.response.VisitorsMaterialsAuthResp;
import com.huawei.hms.videoeditor.sdk.materials.network.utils.DataConvert;
import com.huawei.hms.videoeditor.sdk.materials.network.utils.MaterialsUploadNumUtils;
import com.huawei.hms.videoeditor.sdk.render.ExceptionReporter;
import com.huawei.hms.videoeditor.sdk.render.LogDelegate;
import com.huawei.hms.videoeditor.sdk.render.LogHelper;
import com.huawei.hms.videoeditor.sdk.render.LogWrapper;
import com.huawei.hms.videoeditor.sdk.render.MaterialsLocalUtils;
import com.huawei.hms.videoeditor.sdk.render.PropertyHelper;
import com.huawei.hms.videoeditor.sdk.render.TextTemplateCloudDataUtils;
import com.huawei.hms.videoeditor.sdk.store.MaterialsLocalDataManager;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;
import com.huawei.hms.videoeditor.sdk.util.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * All members are static. The only state shared between calls is the timestamp store SP. The list
 * and detail queries keep their retry counters and refresh flag in final one-element arrays, which
 * their anonymous listeners capture and which last across every resend of one query.
 */
@KeepOriginal
public class MaterialsCloudDataManager {
    /**
     * Request type set on the authorisation response when getDowLoadUrlByCouldSign used the
     * account endpoint, that is, when the user is logged in and the account token is non-empty.
     */
    public static final int HTTP_REQUEST_TYPE_ACCOUNT = 11;

    /**
     * Request type set on the authorisation response when getDowLoadUrlByCouldSign used the
     * visitors endpoint, because there is no login or the account token is empty.
     */
    public static final int HTTP_REQUEST_TYPE_VISITORS = 12;

    /**
     * Compared with the server's authResult in getDowLoadUrlByCouldSign. With onlyAuth set, this
     * value lets the call go on to request the download address, and any other value ends the call
     * at onAuthFinish.
     */
    public static final String MATERIAL_CLOUD_AUTH_RESULT_SUCCESS = "0";

    /**
     * Carries an optional Runnable into ChainedDownloadListener while text-template resources
     * download. unZipMaterialSource wraps its download-count action in it for unpacked zip
     * archives, and passes an empty holder for non-zip files.
     */
    public static final class RunnableHolder {
        private Runnable runnable;

        public RunnableHolder(Runnable runnable) {
            this.runnable = runnable;
        }

        public RunnableHolder() {
        }

        /**
         * Static accessor for the wrapped action. A holder built with the no-argument constructor
         * yields null, so a reader must check before calling run.
         */
        public static Runnable getRunnable(RunnableHolder runnableHolder) {
            return runnableHolder.runnable;
        }
    }

    /**
     * Retry budget shared by the three list and detail queries. Error retries test
     * requestCount[0]++ < 2: the first and second errors each resend and the third is reported, so
     * there are at most three requests. Empty-result resends test requestCount[1]++ >= 2, so
     * starting from 0 they resend twice before passing the empty result on.
     */
    private static final int MAX_REQ_COUNT = 2;

    private static final String TAG = "MCloudDataManager";

    /**
     * Authorisation endpoint for logged-in users. getDowLoadUrlByCouldSign chooses between it and
     * the visitors endpoint below from the login flag and the account token.
     */
    private static final String MATERIALS_CLOUD_ACCOUNT_AUTH_INTERFACE_NAME = "/v1/petalvideoeditor/orderAuth/product/usage";

    private static final String MATERIALS_CLOUD_VISITORS_AUTH_INTERFACE_NAME = "/v1/petalvideoeditor/orderAuth/visitors/product/usage";

    private static final String FILE_NAME = "MaterialsUpdateTime";

    /**
     * Timestamp store in the preference file named FILE_NAME. Keys are hashes of a request event's
     * toString text. Values are the System.currentTimeMillis at which a network resend was sent,
     * and they are read back to decide whether cached data is older than 600000 ms, which is ten
     * minutes.
     */
    private static final SharedPreferenceUtil SP = SharedPreferenceUtil.get(FILE_NAME);

    /**
     * Value getLong returns when no timestamp was ever stored for a key. getMaterialsById tests
     * for it so that a query with no recorded refresh finishes at once.
     */
    private static final long DEFAULT_TIME = -1L;

    /**
     * 清空指定主栏目下素材的获取时间缓存
     */
    public static void clearTemplateTimeKey() {
        // Builds a ColumnListEvent holding one fixed column id, the way the column query builds
        // its request. The key is the hash of this event's toString text.
        ColumnListEvent queryEvent = new ColumnListEvent();
        ArrayList<String> pathList = new ArrayList<>();
        pathList.add("110000000000000020");
        queryEvent.setIdList(pathList);
        String cacheKey = SHA256Encrypter.getInstance().encrypt(queryEvent.toString());
        // Storing 0 rather than deleting the entry makes a later getLong on this key return 0.
        // Current time minus 0 then exceeds the 600000 ms window, so the entry counts as stale.
        SP.put(cacheKey, 0);
        SmartLog.i(TAG, "clearTemplateTimeKey");
    }

    /**
     * check request result state.
     *
     * @param requestResult result state.
     * @param listener listener
     */
    private static void dealRequestState(int requestResult, final MaterialsCallBackListener listener) {
        // inner error
        if (requestResult != 0) {
            // Receives the synchronous status returned by each ...ReqAsync call. Status 0 means
            // the request was dispatched, and its own listener reports the result. Status 9 yields
            // a permission error with code 9, and any other non-zero status yields "inner failed"
            // with code -1; both failures also post the code to HianalyticsEvent10000. For
            // example, status 3 gives onError with code -1 and analytics "-1".
            if (requestResult == 9) {
                listener.onError(new MaterialsException("app has no necessary permission", 9L));
                HianalyticsEvent10000.postEvent(String.valueOf(9));
                return;
            }
            listener.onError(new MaterialsException("inner failed", -1L));
            HianalyticsEvent10000.postEvent(String.valueOf(-1));
        }
    }

    /**
     * get downloadUrl by authentication signature.
     *
     * @param materialsDownLoadEvent request param.
     * @param listener listener.
     */
    public static void getDownLoadUrlBySign(MaterialsDownLoadEvent materialsDownLoadEvent, final MaterialsCallBackListener listener) {
        // Captured before the connectivity check, so the cost logged in onComplete covers the
        // whole lookup up to the response.
        long starTime = System.currentTimeMillis();
        SmartLog.d(TAG, "getDownLoadUrlById");
        // Copies the five signed authorisation fields (code, auth result, valid period, timestamp
        // and signature) unchanged, as getDowLoadUrlByCouldSign received them from the
        // authorisation response.
        DownLoadUrlSignEvent event = new DownLoadUrlSignEvent();
        event.setCode(materialsDownLoadEvent.getCode());
        event.setAuthResult(materialsDownLoadEvent.getAuthResult());
        event.setValidPeriod(materialsDownLoadEvent.getValidPeriod());
        event.setTm(materialsDownLoadEvent.getTm());
        event.setSignature(materialsDownLoadEvent.getSignature());
        event.setDataFrom(1003);
        // Offline calls fail at once with code 20 and send no request. The event built above is
        // then dropped.
        if (!NetworkUtil.isNetworkConnected()) {
            listener.onError(new MaterialsException("no internet", 20L));
            HianalyticsEvent10000.postEvent(String.valueOf(20));
            return;
        }
        // The request object is built inline and its dispatch status goes straight to
        // dealRequestState. A dispatch failure is reported there, while on status 0 the callbacks
        // below do the reporting.
        dealRequestState(new DownLoadUrlSignReq(new HttpCallBackListener() {
            @Override
            public void onComplete(InnerEvent event, InnerResponse resp) {
                // Maps the raw response field by field into the public response type. The server
                // key becomes encryptionKey, hasNextPage is forced to 0, and projectFileInfo is
                // copied on this signed path but not by the other two address lookups.
                final DownLoadUrlResp response = (DownLoadUrlResp) resp;
                SmartLog.i(TAG, "query download url return");
                if (response != null) {
                    MaterialsDownLoadUrlResp downLoadUrlResp = new MaterialsDownLoadUrlResp();
                    downLoadUrlResp.setDownloadUrl(response.getDownloadUrl());
                    downLoadUrlResp.setHasNextPage(0);
                    downLoadUrlResp.setEncryptionKey(response.getKey());
                    downLoadUrlResp.setChecksum(response.getChecksum());
                    downLoadUrlResp.setUpdateTime(response.getUpdateTime());
                    downLoadUrlResp.setProjectFileInfo(response.getProjectFileInfo());
                    String downloadUrl = downLoadUrlResp.getDownloadUrl();
                    long endTime = System.currentTimeMillis();
                    SmartLog.i(TAG, "get material download url cost time:" + (endTime - starTime) + "ms");
                    // An empty or missing address is a failure with code 2 and analytics 50201, so
                    // onFinish is reached only with a non-empty URL.
                    if (StringUtil.isEmpty(downloadUrl)) {
                        String content = "download url is null";
                        LogMessageBuilder2.notifyError(content, 2L, listener);
                        HianalyticsEvent10000.postEvent(50201L);
                    } else {
                        listener.onFinish(downLoadUrlResp);
                        SmartLog.i(TAG, "response return success");
                    }
                } else {
                    // A null response is reported with code 14, under the message text "cutContent
                    // is null".
                    SmartLog.e(TAG, "response is null");
                    listener.onError(new MaterialsException("cutContent is null", 14L));
                    HianalyticsEvent10000.postEvent(String.valueOf(14));
                }
            }

            @Override
            public void onError(InnerEvent event, long returnCode, String errorReason) {
                DownLoadUrlSignEvent queryDownLoadUrlEvent = (DownLoadUrlSignEvent) event;
                SmartLog.e(TAG, "queryDownLoadUrl failed, " + returnCode);
                HianalyticsEvent10000.postEvent(ErrorCodeUtil.convertHttpErrorCode(returnCode));
                // Return code 104106 is passed on with the code itself as the exception message
                // and code 2. Other codes go through LogMessageBuilder2 with the server's reason
                // text, also with code 2.
                if (returnCode == 104106L) {
                    listener.onError(new MaterialsException(String.valueOf(returnCode), 2L));
                } else {
                    LogMessageBuilder2.notifyError(errorReason, 2L, listener);
                }
            }
        }).downloadUrlReqAsync(event), listener);
    }

    /**
     * get downloadUrl and updateTime by material id.
     *
     * @param materialsDownLoadEvent request param.
     * @param listener listener.
     */
    @Deprecated
    public static void getDownLoadUrlById(MaterialsDownLoadEvent materialsDownLoadEvent, final MaterialsCallBackListener listener) {
        // Deprecated lookup by material id. An empty id fails with code 5 before the connectivity
        // check. The request names the caller through the license id as targetId, and unlike the
        // signed lookup it does not copy projectFileInfo.
        SmartLog.d(TAG, "getDownLoadUrlById");
        if (TextUtils.isEmpty(materialsDownLoadEvent.getMaterialsId())) {
            SmartLog.e(TAG, "material id is null");
            listener.onError(new MaterialsException("material id is null", 5L));
            HianalyticsEvent10000.postEvent(String.valueOf(5));
            return;
        }
        DownLoadUrlEvent event = new DownLoadUrlEvent();
        event.setId(materialsDownLoadEvent.getMaterialsId());
        event.setTargetId(HVEApplication.getInstance().getLicenseId());
        event.setDataFrom(1003);
        if (!NetworkUtil.isNetworkConnected()) {
            listener.onError(new MaterialsException("no internet", 20L));
            HianalyticsEvent10000.postEvent(String.valueOf(20));
            return;
        }
        dealRequestState(new DownLoadUrlReq(new HttpCallBackListener() {
            @Override
            public void onComplete(InnerEvent event, InnerResponse resp) {
                final DownLoadUrlResp response = (DownLoadUrlResp) resp;
                SmartLog.i(TAG, "query download url return");
                if (response != null) {
                    MaterialsDownLoadUrlResp downLoadUrlResp = new MaterialsDownLoadUrlResp();
                    downLoadUrlResp.setDownloadUrl(response.getDownloadUrl());
                    downLoadUrlResp.setHasNextPage(0);
                    downLoadUrlResp.setEncryptionKey(response.getKey());
                    downLoadUrlResp.setChecksum(response.getChecksum());
                    downLoadUrlResp.setUpdateTime(response.getUpdateTime());
                    String downloadUrl = downLoadUrlResp.getDownloadUrl();
                    if (StringUtil.isEmpty(downloadUrl)) {
                        String content = "download url is null";
                        LogMessageBuilder2.notifyError(content, 2L, listener);
                        HianalyticsEvent10000.postEvent(50201L);
                    } else {
                        listener.onFinish(downLoadUrlResp);
                        SmartLog.i(TAG, "response return success");
                    }
                } else {
                    SmartLog.e(TAG, "response is null");
                    listener.onError(new MaterialsException("cutContent is null", 14L));
                    HianalyticsEvent10000.postEvent(String.valueOf(14));
                }
            }

            @Override
            public void onError(InnerEvent event, long returnCode, String errorReason) {
                DownLoadUrlEvent queryDownLoadUrlEvent = (DownLoadUrlEvent) event;
                SmartLog.e(TAG, "queryDownLoadUrl failed, " + returnCode);
                HianalyticsEvent10000.postEvent(ErrorCodeUtil.convertHttpErrorCode(returnCode));
                LogMessageBuilder2.notifyError(errorReason, 2L, listener);
            }
        }).downloadUrlReqAsync(event), listener);
    }

    /**
     * get downloadUrl by material id for designer.
     *
     * @param materialsDownLoadEvent request param.
     * @param listener listener.
     */
    public static void getDownLoadDesignerById(MaterialsDownLoadEvent materialsDownLoadEvent, final MaterialsCallBackListener listener) {
        // Designer lookup. The material id is sent as the event's code. Offline is reported
        // through LogMessageBuilder2 with code 20 and analytics 1101. Only the download URL is
        // copied from the response; checksum, key and update time are not.
        SmartLog.d(TAG, "getDownLoadUrlById");
        if (TextUtils.isEmpty(materialsDownLoadEvent.getMaterialsId())) {
            SmartLog.e(TAG, "material id is null");
            listener.onError(new MaterialsException("material id is null", 5L));
            HianalyticsEvent10000.postEvent(String.valueOf(5));
            return;
        }
        DownLoadDesignerEvent event = new DownLoadDesignerEvent();
        event.setCode(materialsDownLoadEvent.getMaterialsId());
        event.setDataFrom(1003);
        if (!NetworkUtil.isNetworkConnected()) {
            String content = "no internet";
            LogMessageBuilder2.notifyError(content, 20L, listener);
            HianalyticsEvent10000.postEvent(1101L);
            return;
        }
        dealRequestState(new DownLoadDesignerReq(new HttpCallBackListener() {
            @Override
            public void onComplete(InnerEvent event, InnerResponse resp) {
                final DownLoadUrlResp response = (DownLoadUrlResp) resp;
                SmartLog.i(TAG, "query download url return");
                if (response != null) {
                    MaterialsDownLoadUrlResp downLoadUrlResp = new MaterialsDownLoadUrlResp();
                    downLoadUrlResp.setDownloadUrl(response.getDownloadUrl());
                    String downloadUrl = downLoadUrlResp.getDownloadUrl();
                    if (StringUtil.isEmpty(downloadUrl)) {
                        String content = "download url is null";
                        LogMessageBuilder2.notifyError(content, 2L, listener);
                        HianalyticsEvent10000.postEvent(50201L);
                    } else {
                        listener.onFinish(downLoadUrlResp);
                        SmartLog.i(TAG, "response return success");
                    }
                } else {
                    SmartLog.e(TAG, "response is null");
                    listener.onError(new MaterialsException("cutContent is null", 14L));
                    HianalyticsEvent10000.postEvent(String.valueOf(14));
                }
            }

            @Override
            public void onError(InnerEvent event, long returnCode, String errorReason) {
                DownLoadDesignerEvent queryDownLoadUrlEvent = (DownLoadDesignerEvent) event;
                SmartLog.e(TAG, "queryDownLoadUrl failed, " + returnCode);
                HianalyticsEvent10000.postEvent(ErrorCodeUtil.convertHttpErrorCode(returnCode));
                LogMessageBuilder2.notifyError(errorReason, 2L, listener);
            }
        }).downloadUrlReqAsync(event), listener);
    }

    /**
     * report hianalytics data by content id.
     *
     * @param materialsHianalyticsEvent request param.
     * @param listener listener.
     */
    public static void getHianalyticsById(MaterialsHianalyticsEvent materialsHianalyticsEvent, final MaterialsCallBackListener listener) {
        // Sends one reporting record for a content id, with its dot type and target id. An empty
        // content id fails with code 5, and no request is sent.
        SmartLog.d(TAG, "getHianalyticsById");
        if (TextUtils.isEmpty(materialsHianalyticsEvent.getContentId())) {
            SmartLog.e(TAG, "material id is null");
            listener.onError(new MaterialsException("material id is null", 5L));
            HianalyticsEvent10000.postEvent(String.valueOf(5));
            return;
        }
        HianalyticsEvent hianalyticsEvent = new HianalyticsEvent();
        hianalyticsEvent.setContentId(materialsHianalyticsEvent.getContentId());
        hianalyticsEvent.setDotType(materialsHianalyticsEvent.getDotType());
        hianalyticsEvent.setTargetId(materialsHianalyticsEvent.getTargetId());
        hianalyticsEvent.setDataFrom(1003);
        if (!NetworkUtil.isNetworkConnected()) {
            HianalyticsEvent10000.postEvent(1101L);
            listener.onError(new MaterialsException("no internet", 20L));
            return;
        }
        dealRequestState(new HianalyticsReq(new HttpCallBackListener() {
            @Override
            public void onComplete(InnerEvent event, InnerResponse resp) {
                final HianalyticsResp response = (HianalyticsResp) resp;
                SmartLog.i(TAG, "pot result return");
                SmartLog.d(TAG, "pot value is " + event);
                if (response != null) {
                    // A response that arrives but whose isResponseSuccess is false becomes code 2
                    // with analytics 50202. Only a successful response reaches onFinish, and it is
                    // passed as the raw HianalyticsResp.
                    if (!response.isResponseSuccess()) {
                        SmartLog.i(TAG, "pot failed, response is:" + response.getRetCode());
                        String content = "pot failed, response is failed";
                        HianalyticsEvent10000.postEvent(50202L);
                        LogMessageBuilder2.notifyError(content, 2L, listener);
                    } else {
                        listener.onFinish(response);
                        SmartLog.i(TAG, "response return success");
                    }
                } else {
                    SmartLog.e(TAG, "response is null");
                    listener.onError(new MaterialsException("pot response is null", 14L));
                    HianalyticsEvent10000.postEvent(String.valueOf(14));
                }
            }

            @Override
            public void onError(InnerEvent event, long returnCode, String errorReason) {
                HianalyticsEvent potEvent = (HianalyticsEvent) event;
                SmartLog.e(TAG, "pot failed, " + returnCode);
                HianalyticsEvent10000.postEvent(ErrorCodeUtil.convertHttpErrorCode(returnCode));
                LogMessageBuilder2.notifyError(errorReason, 2L, listener);
            }
        }).hianalyticsReqAsync(hianalyticsEvent), listener);
    }

    /**
     * get materials authentication info by material id.
     *
     * @param materialsAuthEvent request param.
     * @param listener listener.
     */
    public static void getMaterialsAuthById(MaterialsAuthEvent materialsAuthEvent, final MaterialsCallBackListener listener) {
        // Authorisation by material id with the caller's strategy tag and type. Unlike the address
        // lookups, no connectivity check runs before the request is sent.
        SmartLog.d(TAG, "getMaterialsAutoById");
        if (TextUtils.isEmpty(materialsAuthEvent.getMaterialId())) {
            SmartLog.e(TAG, "material id or properties is null");
            listener.onError(new MaterialsException("material id or properties", 5L));
            HianalyticsEvent10000.postEvent(String.valueOf(5));
            return;
        }
        AuthResultEvent authResultEvent = new AuthResultEvent();
        authResultEvent.setMaterialId(materialsAuthEvent.getMaterialId());
        authResultEvent.setStrategyTag(materialsAuthEvent.getStrategyTag());
        authResultEvent.setDataFrom(1003);
        authResultEvent.setType(materialsAuthEvent.getType());
        dealRequestState(new AuthResultReq(new HttpCallBackListener() {
            @Override
            public void onComplete(InnerEvent event, InnerResponse resp) {
                final AuthResultResp response = (AuthResultResp) resp;
                SmartLog.d(TAG, "MaterialsAutoEvent value is " + response);
                if (response != null) {
                    SmartLog.i(TAG, "MaterialsAutoEvent response return success");
                    // Copies the five authorisation fields into MaterialsAuthResp without
                    // inspecting authResult. What a non-success value means is left to the
                    // listener.
                    MaterialsAuthResp materialsAuthResp = new MaterialsAuthResp();
                    materialsAuthResp.setAuthResult(response.getAuthResult());
                    materialsAuthResp.setSignature(response.getSignature());
                    materialsAuthResp.setTimestamp(response.getTimestamp());
                    materialsAuthResp.setCode(response.getCode());
                    materialsAuthResp.setValidPeriod(response.getValidPeriod());
                    listener.onFinish(materialsAuthResp);
                } else {
                    SmartLog.e(TAG, "MaterialsAutoEvent response is null");
                    listener.onError(new MaterialsException("MaterialsAutoEvent cutContent is null", 14L));
                    HianalyticsEvent10000.postEvent(String.valueOf(14));
                }
            }

            @Override
            public void onError(InnerEvent event, long returnCode, String errorReason) {
                AuthResultEvent queryAuthResultEvent = (AuthResultEvent) event;
                SmartLog.e(TAG, "MaterialsAutoEvent failed, " + returnCode);
                HianalyticsEvent10000.postEvent(ErrorCodeUtil.convertHttpErrorCode(returnCode));
                LogMessageBuilder2.notifyError(errorReason, 2L, listener);
            }
        }).authResultReqAsync(authResultEvent), listener);
    }

    /**
     * get materials by columnId.
     *
     * @param materialsCutContentEvent request param.
     * @param listener listener.
     */
    public static void getMaterialsByColumnId(final MaterialsCutContentEvent materialsCutContentEvent, final MaterialsCallBackListener listener) {
        // The id is logged before validation, so a null id appears in the log as "null" before the
        // empty check rejects it with code 5.
        SmartLog.d(TAG, "getMaterialsByColumnId start is " + materialsCutContentEvent.getMaterialsColumnId());
        if (TextUtils.isEmpty(materialsCutContentEvent.getMaterialsColumnId())) {
            SmartLog.e(TAG, "column id is null");
            listener.onError(new MaterialsException("column id is null", 5L));
            HianalyticsEvent10000.postEvent(String.valueOf(5));
            return;
        }
        final ColumnContentListEvent contentListEvent = new ColumnContentListEvent();
        contentListEvent.setColumnId(materialsCutContentEvent.getMaterialsColumnId());
        // isForceNetwork chooses dataFrom 1003, and otherwise 1001 is used. Every resend below
        // switches this same event object to 1003 first.
        contentListEvent.setDataFrom(materialsCutContentEvent.isForceNetwork() ? 1003 : 1001);
        contentListEvent.setNeedCache(true);
        contentListEvent.setOffset(materialsCutContentEvent.getMaterialsOffset());
        contentListEvent.setCount(materialsCutContentEvent.getMaterialsCount());

        // requestCount[0] counts error retries, and requestCount[1] counts resends for empty or
        // stale results.
        final int[] requestCount = {0, 0};
        // Hashed from the event as first built, before any resend changes dataFrom. The ten-minute
        // check below reads this key, while resends write newCacheKey, which is computed after the
        // change.
        String cacheKey = SHA256Encrypter.getInstance().encrypt(contentListEvent.toString());
        MaterialsCutContentResp temp = new MaterialsCutContentResp();
        // In upload-template mode with the column id "local", content read from the column path is
        // returned at once and no request is sent. If getLocalContent yields null, the network
        // query runs instead.
        if (HVEApplication.getInstance().isUploadTemplate()) {
            if (materialsCutContentEvent.getMaterialsColumnId().equals("local")) {
                temp = new MaterialsCutContentResp();
                String path = materialsCutContentEvent.getColumnPath();
                materialsCutContentEvent.getType();
                List<MaterialsCutContent> localColumn = MaterialsLocalUtils.getLocalContent(path);
                temp.setContentList(localColumn);
                if (temp.getContentList() != null) {
                    listener.onFinish(temp);
                    return;
                }
            }
        }
        // Final copy for the listener. In upload-template mode its list is merged in front of the
        // network items.
        final MaterialsCutContentResp localResp = temp;
        // Set when a stale result was handed to onFinish and a refresh was sent. The refresh's
        // answer then goes to onUpdate instead of a second onFinish, and the flag is cleared.
        final boolean[] localResult = {false};
        // Built without a listener and given one afterwards, because the listener must call
        // columnContentReqAsync on this same object to resend.
        final ColumnContentListReq columnContentListReq = new ColumnContentListReq(null);
        columnContentListReq.setListener(new HttpCallBackListener() {
            @Override
            public void onComplete(InnerEvent event, InnerResponse resp) {
                ColumnContentListEvent getCutContentListEvent = (ColumnContentListEvent) event;
                final ColumnContentListResp response = (ColumnContentListResp) resp;
                SmartLog.d(TAG, "cloumnId complete is " + getCutContentListEvent.getColumnId());
                SmartLog.i(TAG, "materials lists return");
                SmartLog.d(TAG, "getCutContentListEvent value is " + getCutContentListEvent);
                SmartLog.d(TAG, "getCutColumnListResp value is " + response);
                if (response != null) {
                    // Records on DottingBean whether this answer came from the network.
                    DottingBean.getInstance().setContentFromNetwork(response.isFromNetWork());
                    MaterialsCutContentResp materialsCutContentResp = DataConvert.contentResp2MTSContentsResp(response,
                            materialsCutContentEvent.getMaterialsColumnId(), materialsCutContentEvent.getColumnName());
                    // This variable keeps the converted network list even after the merge below
                    // replaces the response's list. The emptiness test and the update-time loop
                    // therefore look only at network items.
                    List<MaterialsCutContent> materialsCutContents = materialsCutContentResp.getContentList();
                    // Merge for upload-template mode: the network items are appended after the
                    // local items, into localResp's own list. For example, 2 local items and 3
                    // network items give 5 items with the local ones first.
                    if (HVEApplication.getInstance().isUploadTemplate()) {
                        List<MaterialsCutContent> oldList = localResp.getContentList();
                        if (oldList == null) {
                            oldList = new ArrayList<>();
                        }
                        if (materialsCutContents != null && materialsCutContents.size() > 0) {
                            for (MaterialsCutContent item : materialsCutContentResp.getContentList()) {
                                oldList.add(item);
                            }
                        }
                        materialsCutContentResp.setContentList(oldList);
                    }
                    // Empty network result: the event is resent with dataFrom 1003, and the
                    // timestamp is written under the post-change key. After two resends the third
                    // empty answer goes to onFinish as it is.
                    if (materialsCutContents.size() == 0) {
                        if (requestCount[1]++ >= MAX_REQ_COUNT) {
                            listener.onFinish(materialsCutContentResp);
                            return;
                        }
                        contentListEvent.setDataFrom(1003);
                        String newCacheKey = SHA256Encrypter.getInstance().encrypt(contentListEvent.toString());
                        columnContentListReq.columnContentReqAsync(contentListEvent);
                        SP.put(newCacheKey, System.currentTimeMillis());
                        MaterialsLocalDataManager manager = new MaterialsLocalDataManager();
                        for (MaterialsCutContent item : materialsCutContents) {
                            MaterialsCutContent oldcutContent = manager.queryMaterialsCutContentById(item.getContentId());
                            String oldUpdateTime = oldcutContent.getUpdateTime();
                            String newUpdateTime = item.getUpdateTime();
                            if (TextUtils.isEmpty(oldUpdateTime) || TextUtils.isEmpty(newUpdateTime)) {
                                continue;
                            }
                            if (!oldUpdateTime.equals(newUpdateTime)) {
                                MaterialsCloudDataManager.getDowLoadUrlByCouldSign(oldcutContent, false,
                                        new CutContentAuthListener(item, manager));
                            }
                        }
                    } else {
                        StringBuilder queryStr = new StringBuilder();
                        queryStr.append("columnId is:").append(contentListEvent.getColumnId()).append("; materialsCutContents value is ")
                                .append(materialsCutContents.size());
                        SmartLog.d(TAG, queryStr.toString());
                        // Non-empty result whose stored timestamp is older than 600000 ms, or was
                        // never stored (now minus -1 is large). The result is delivered at once
                        // through onFinish. Then, if requestCount[1] still allows it, a network
                        // refresh is sent and localResult is set. Example: stored 1000000 and now
                        // 1700001 give a difference of 700001, which is stale.
                        if (System.currentTimeMillis() - SP.getLong(cacheKey, DEFAULT_TIME) > 600000L) {
                            listener.onFinish(materialsCutContentResp);
                            if (requestCount[1]++ >= MAX_REQ_COUNT) {
                                return;
                            }
                            contentListEvent.setDataFrom(1003);
                            String newCacheKey = SHA256Encrypter.getInstance().encrypt(contentListEvent.toString());
                            columnContentListReq.columnContentReqAsync(contentListEvent);
                            localResult[0] = true;
                            SP.put(newCacheKey, System.currentTimeMillis());
                        } else {
                            // Inside the window, an answer that follows a refresh goes to onUpdate
                            // and clears the flag. Any other answer goes to onFinish.
                            if (localResult[0]) {
                                listener.onUpdate(materialsCutContentResp);
                                localResult[0] = false;
                            } else {
                                listener.onFinish(materialsCutContentResp);
                            }
                        }
                        // For each returned item, the update time stored in the local database is
                        // compared with the server's. When both are non-empty and they differ,
                        // getDowLoadUrlByCouldSign authorises the item and requests its download
                        // address, passing CutContentAuthRetryListener. A null item ends the loop
                        // and this callback.
                        MaterialsLocalDataManager manager = new MaterialsLocalDataManager();
                        for (MaterialsCutContent item : materialsCutContents) {
                            if (item == null) {
                                return;
                            }
                            String oldUpdateTime = manager.queryMaterialsCutContentById(item.getContentId()).getUpdateTime();
                            String newUpdateTime = item.getUpdateTime();
                            if (!TextUtils.isEmpty(oldUpdateTime) && !TextUtils.isEmpty(newUpdateTime)
                                    && !oldUpdateTime.equals(newUpdateTime)) {
                                MaterialsCloudDataManager.getDowLoadUrlByCouldSign(item, false, new CutContentAuthRetryListener(item, manager));
                            }
                        }
                    }
                    SmartLog.i(TAG, "response return success");
                } else {
                    // A null response is reported with code 14 and is not resent.
                    SmartLog.e(TAG, "response is null");
                    String content = "cutContent is null";
                    LogMessageBuilder2.notifyError(content, 14L, listener);
                }
            }

            @Override
            public void onError(InnerEvent event, long returnCode, String errorReason) {
                ColumnContentListEvent getCutContentListEvent = (ColumnContentListEvent) event;
                SmartLog.e(TAG, "materials lists return error: " + returnCode);
                // Error retry. The first two errors resend with dataFrom 1003 and stamp the time.
                // The third error goes to notifyError with the server's return code rather than
                // code 2, and its converted code is posted to analytics.
                if (requestCount[0]++ < MAX_REQ_COUNT) {
                    contentListEvent.setDataFrom(1003);
                    String newCacheKey = SHA256Encrypter.getInstance().encrypt(contentListEvent.toString());
                    columnContentListReq.columnContentReqAsync(contentListEvent);
                    SP.put(newCacheKey, System.currentTimeMillis());
                    SmartLog.d(TAG, "columnContentListEvent value is " + getCutContentListEvent);
                } else {
                    LogMessageBuilder2.notifyError(errorReason, returnCode, listener);
                    HianalyticsEvent10000.postEvent(ErrorCodeUtil.convertHttpErrorCode(returnCode));
                }
            }
        });
        // First send. Every later send happens from inside the listener above.
        dealRequestState(columnContentListReq.columnContentReqAsync(contentListEvent), listener);
    }

    /**
     * download material by content id.
     *
     * @param cutContent class
     * @param listener listener
     * @param isPasterUser 为true时通过云侧签名获取下载地址
     */
    public static void downloadResourceById(MaterialsCutContent cutContent, final MaterialsContentDownloadListener listener, boolean isPasterUser) {
        // Only the content id is copied into the lookup event. With isPasterUser true the
        // cloud-signed path runs and the download is verified and decrypted; with false the
        // designer lookup runs and the download skips those checks.
        MaterialsDownLoadEvent event = new MaterialsDownLoadEvent();
        event.setMaterialsId(cutContent.getContentId());
        if (isPasterUser) {
            downloadUserById(event, cutContent, listener);
        } else {
            downloadDesignerById(event, cutContent, listener);
        }
    }

    /**
     * get materials column by columnId.
     *
     * @param event request param
     * @param listener listener
     */
    public static void getColumnsByFatherColumnId(final MaterialsCutColumnEvent event,
        final MaterialsCallBackListener<MaterialsCutColumnResp> listener) {
        SmartLog.d(TAG, "getColumnsByFatherColumnId");
        // Starts with dataFrom 1001 and caching enabled. Retries and refreshes switch the same
        // event to 1003.
        final ColumnListEvent columnListEvent = new ColumnListEvent();
        columnListEvent.setIdList(event.getMaterialsColumnId());
        columnListEvent.setDataFrom(1001);
        columnListEvent.setNeedCache(true);
        final int[] requestCount = {0, 0};
        String cacheKey = SHA256Encrypter.getInstance().encrypt(columnListEvent.toString());
        MaterialsCutColumnResp temp = new MaterialsCutColumnResp();
        // In upload-template mode the local column response for the first requested id is loaded.
        // An empty id list leaves temp as a blank response.
        if (HVEApplication.getInstance().isUploadTemplate()) {
            if (event.getMaterialsColumnId().size() > 0) {
                temp = MaterialsLocalUtils.getLocalColumnResp(event.getMaterialsColumnId().get(0));
            }
        }
        final MaterialsCutColumnResp localResp = temp;
        final boolean[] localResult = {false};
        // Start time used by HianalyticsEvent10008 to time this query, once for each requested
        // column id.
        final long startTime = System.currentTimeMillis();
        // Created without a listener so that the listener set next can resend through this same
        // object.
        final ColumnListReq columnListReq = new ColumnListReq(null);
        columnListReq.setListener(new HttpCallBackListener() {
            @Override
            public void onComplete(InnerEvent innerEvent, InnerResponse resp) {
                ColumnListEvent queryRequestEvent = (ColumnListEvent) innerEvent;
                final ColumnListResp response = (ColumnListResp) resp;
                SmartLog.i(TAG, "column lists return");
                SmartLog.d(TAG, "columnListEvent value is " + queryRequestEvent);
                SmartLog.d(TAG, "columnListResp value is " + response);
                if (response != null) {
                    // A success is posted to HianalyticsEvent10008 once for each requested column
                    // id, with code 0, before the response is converted.
                    DottingBean.getInstance().setColumnFromNetwork(response.isFromNetWork());
                    if (event != null && event.getMaterialsColumnId() != null) {
                        for (String id : event.getMaterialsColumnId()) {
                            HianalyticsEvent10008.postEvent(startTime, id, true, 0L);
                        }
                    }
                    MaterialsCutColumnResp cutColumnResp = DataConvert.columnResp2MTSContentsResp(response);
                    // Upload-template merge. The contents of every network column are appended
                    // into the first local column, and a single blank column is created when there
                    // is no local list. While that column has no contents, the first network
                    // column supplies its type, name, id, template and picture URL. Example: no
                    // local list, with network columns A (2 items) and B (3 items), gives one
                    // column with A's metadata and 5 items.
                    if (HVEApplication.getInstance().isUploadTemplate()) {
                        DataConvert.columnResp2MTSContentsResp(response);
                        List<MaterialsCutColumn> materialsCutColumns = localResp.getMaterialsCutColumnList();
                        if (materialsCutColumns == null) {
                            materialsCutColumns = new ArrayList<>();
                            materialsCutColumns.add(new MaterialsCutColumn());
                        }
                        if (cutColumnResp.getMaterialsCutColumnList() != null && cutColumnResp.getMaterialsCutColumnList().size() > 0) {
                            for (MaterialsCutColumn item : cutColumnResp.getMaterialsCutColumnList()) {
                                List<MaterialsCutContent> oldList = materialsCutColumns.get(0).getContents();
                                if (oldList == null) {
                                    oldList = new ArrayList<>();
                                    materialsCutColumns.get(0).setType(item.getType());
                                    materialsCutColumns.get(0).setColumnName(item.getColumnName());
                                    materialsCutColumns.get(0).setColumnId(item.getColumnId());
                                    materialsCutColumns.get(0).setTemplate(item.getTemplate());
                                    materialsCutColumns.get(0).setPictureUrl(item.getPictureUrl());
                                }
                                oldList.addAll(item.getContents());
                                materialsCutColumns.get(0).setContents(oldList);
                            }
                        }
                        cutColumnResp.setMaterialsCutColumnList(materialsCutColumns);
                    }
                    // No columns: the event is resent with dataFrom 1003, and after two resends
                    // the empty response goes to onFinish.
                    if (cutColumnResp.getMaterialsCutColumnList().size() == 0) {
                        if (requestCount[1]++ >= MAX_REQ_COUNT) {
                            listener.onFinish(cutColumnResp);
                            return;
                        }
                        columnListEvent.setDataFrom(1003);
                        String newCacheKey = SHA256Encrypter.getInstance().encrypt(columnListEvent.toString());
                        columnListReq.columnListReqAsync(columnListEvent);
                        SP.put(newCacheKey, System.currentTimeMillis());
                        SmartLog.d(TAG, "queryColumnListEvent value is " + queryRequestEvent);
                    } else {
                        // Stale or never-stamped result: it is delivered through onFinish, then
                        // refreshed from the network with localResult set. Unlike the content
                        // query, this refresh is not limited by requestCount[1].
                        if (System.currentTimeMillis() - SP.getLong(cacheKey, DEFAULT_TIME) > 600000L) {
                            listener.onFinish(cutColumnResp);
                            columnListEvent.setDataFrom(1003);
                            String newCacheKey = SHA256Encrypter.getInstance().encrypt(columnListEvent.toString());
                            columnListReq.columnListReqAsync(columnListEvent);
                            localResult[0] = true;
                            SP.put(newCacheKey, System.currentTimeMillis());
                        } else {
                            // Inside the ten-minute window, the answer to a refresh goes to
                            // onUpdate and clears the flag. Otherwise onFinish is called.
                            if (localResult[0]) {
                                listener.onUpdate(cutColumnResp);
                                localResult[0] = false;
                            } else {
                                listener.onFinish(cutColumnResp);
                            }
                        }
                    }
                    SmartLog.i(TAG, "response return success");
                } else {
                    // A null response is reported with code 14, and a failure with code 14 is
                    // posted once for each requested column id.
                    SmartLog.e(TAG, "response is null");
                    listener.onError(new MaterialsException("father column result is null", 14L));
                    HianalyticsEvent10000.postEvent(String.valueOf(14));
                    for (String id : event.getMaterialsColumnId()) {
                        HianalyticsEvent10008.postEvent(startTime, id, false, 14L);
                    }
                }
            }

            @Override
            public void onError(InnerEvent innerEvent, long returnCode, String errorReason) {
                ColumnListEvent queryRequestEvent = (ColumnListEvent) innerEvent;
                SmartLog.e(TAG, "column lists return error: " + returnCode);
                // In upload-template mode an error is answered with the local columns, when a list
                // exists, and no retry is made.
                if (HVEApplication.getInstance().isUploadTemplate()) {
                    if (localResp != null && localResp.getMaterialsCutColumnList() != null) {
                        listener.onFinish(localResp);
                        return;
                    }
                }
                // The first two errors resend. The third is reported with code 2, its converted
                // code is posted to analytics, and a failure carrying the raw return code is
                // posted once for each requested column id.
                if (requestCount[0]++ < MAX_REQ_COUNT) {
                    columnListEvent.setDataFrom(1003);
                    String newCacheKey = SHA256Encrypter.getInstance().encrypt(columnListEvent.toString());
                    columnListReq.columnListReqAsync(columnListEvent);
                    SP.put(newCacheKey, System.currentTimeMillis());
                    SmartLog.d(TAG, "queryColumnListEvent value is " + queryRequestEvent);
                } else {
                    LogMessageBuilder2.notifyError(errorReason, 2L, listener);
                    HianalyticsEvent10000.postEvent(ErrorCodeUtil.convertHttpErrorCode(returnCode));
                    if (event != null && event.getMaterialsColumnId() != null) {
                        for (String id : event.getMaterialsColumnId()) {
                            HianalyticsEvent10008.postEvent(startTime, id, false, returnCode);
                        }
                    }
                }
            }
        });
        // First send of the column query.
        dealRequestState(columnListReq.columnListReqAsync(columnListEvent), listener);
    }

    /**
     * get materials by materialsId.
     *
     * @param materialsCutContentDetailsEvent request param
     * @param listener listener
     */
    public static void getMaterialsById(MaterialsCutContentDetailsEvent materialsCutContentDetailsEvent, final MaterialsCallBackListener listener) {
        SmartLog.d(TAG, "getMaterialsById");
        // A null or empty id list fails at once with code 5.
        if (materialsCutContentDetailsEvent.getMaterialsId() == null || materialsCutContentDetailsEvent.getMaterialsId().size() <= 0) {
            SmartLog.e(TAG, "materials id is null");
            listener.onError(new MaterialsException("materials id is null", 5L));
            HianalyticsEvent10000.postEvent(String.valueOf(5));
            return;
        }
        final ContentDetailEvent detailEvent = new ContentDetailEvent();
        detailEvent.setIdList(materialsCutContentDetailsEvent.getMaterialsId());
        // The event uses dataFrom 1003 from the start. Resends therefore hash the same event state
        // that cacheKey was computed from, so they stamp that same entry.
        detailEvent.setDataFrom(1003);
        detailEvent.setNeedCache(true);
        // requestCount[1] starts at 1 here, so an empty result is resent once. The first empty
        // answer gives 1 >= 2, which is false, and resends. The second gives 2 >= 2 and finishes
        // with the empty list.
        final int[] requestCount = {0, 1};
        String cacheKey = SHA256Encrypter.getInstance().encrypt(detailEvent.toString());
        final ContentDetailReq contentDetailReq = new ContentDetailReq(null);
        contentDetailReq.setListener(new HttpCallBackListener() {
            @Override
            public void onComplete(InnerEvent event, InnerResponse resp) {
                ContentDetailEvent queryRequestEvent = (ContentDetailEvent) event;
                final ContentDetailResp response = (ContentDetailResp) resp;
                SmartLog.i(TAG, "get materials return");
                SmartLog.d(TAG, "cutContent value is " + queryRequestEvent);
                SmartLog.d(TAG, "cutContentResp value is " + response);
                if (response != null) {
                    MaterialsCutContentResp materialsCutContentResp = new MaterialsCutContentResp();
                    // The converted list is set on a fresh response with hasNextPage 0, and read
                    // back for the checks below.
                    List<MaterialsCutContent> materialsCutContents = DataConvert.contentResp2MTSContents(response);
                    materialsCutContentResp.setContentList(materialsCutContents);
                    materialsCutContentResp.setHasNextPage(0);
                    materialsCutContents = materialsCutContentResp.getContentList();
                    if (materialsCutContents.size() == 0) {
                        if (requestCount[1]++ >= MAX_REQ_COUNT) {
                            listener.onFinish(materialsCutContentResp);
                            return;
                        }
                        detailEvent.setDataFrom(1003);
                        String newCacheKey = SHA256Encrypter.getInstance().encrypt(detailEvent.toString());
                        contentDetailReq.columnDetailReqAsync(detailEvent);
                        SP.put(newCacheKey, System.currentTimeMillis());
                    } else {
                        // With no stored timestamp (-1) the result finishes at once. If the stamp
                        // is within 600000 ms it also finishes. If it is older and the device is
                        // online, the event is resent without finishing now; the resend stores a
                        // new stamp, so its answer falls inside the window and finishes. If it is
                        // older and offline, the result finishes and the update-time check below
                        // is skipped.
                        if (SP.getLong(cacheKey, DEFAULT_TIME) != -1) {
                            if (System.currentTimeMillis() - SP.getLong(cacheKey, DEFAULT_TIME) > 600000L) {
                                if (NetworkUtil.isNetworkConnected()) {
                                    detailEvent.setDataFrom(1003);
                                    String newCacheKey = SHA256Encrypter.getInstance().encrypt(detailEvent.toString());
                                    contentDetailReq.columnDetailReqAsync(detailEvent);
                                    SP.put(newCacheKey, System.currentTimeMillis());
                                } else {
                                    listener.onFinish(materialsCutContentResp);
                                    return;
                                }
                            } else {
                                listener.onFinish(materialsCutContentResp);
                            }
                        } else {
                            listener.onFinish(materialsCutContentResp);
                        }
                        // Compares local and server update times for each item. When both are
                        // present and differ, the stored local record, not the new item, goes to
                        // getDowLoadUrlByCouldSign with CutContentAuthFailListener.
                        MaterialsLocalDataManager manager = new MaterialsLocalDataManager();
                        for (MaterialsCutContent item : materialsCutContents) {
                            MaterialsCutContent oldCutContent = manager.queryMaterialsCutContentById(item.getContentId());
                            String oldUpdateTime = oldCutContent.getUpdateTime();
                            String newUpdateTime = item.getUpdateTime();
                            if (TextUtils.isEmpty(oldUpdateTime) || TextUtils.isEmpty(newUpdateTime)) {
                                continue;
                            }
                            if (!oldUpdateTime.equals(newUpdateTime)) {
                                MaterialsCloudDataManager.getDowLoadUrlByCouldSign(oldCutContent, false,
                                        new CutContentAuthFailListener(item, manager));
                            }
                        }
                    }
                    SmartLog.i(TAG, "response return success");
                } else {
                    // A null response is reported with code 14 and analytics 1106.
                    SmartLog.e(TAG, "response is null");
                    String content = "cutContent is null";
                    LogMessageBuilder2.notifyError(content, 14L, listener);
                    HianalyticsEvent10000.postEvent(1106L);
                }
            }

            @Override
            public void onError(InnerEvent event, long returnCode, String errorReason) {
                ContentDetailEvent queryRequestEvent = (ContentDetailEvent) event;
                SmartLog.e(TAG, "get materials failed: " + returnCode);
                // Same retry rule as the list queries: two resends, then the error is reported
                // with code 2 and the converted analytics code.
                if (requestCount[0]++ < MAX_REQ_COUNT) {
                    detailEvent.setDataFrom(1003);
                    String newCacheKey = SHA256Encrypter.getInstance().encrypt(detailEvent.toString());
                    contentDetailReq.columnDetailReqAsync(detailEvent);
                    SP.put(newCacheKey, System.currentTimeMillis());
                    SmartLog.i(TAG, "queryColumnListEvent value is " + queryRequestEvent);
                } else {
                    LogMessageBuilder2.notifyError(errorReason, 2L, listener);
                    HianalyticsEvent10000.postEvent(ErrorCodeUtil.convertHttpErrorCode(returnCode));
                }
            }
        });
        // First send of the detail query.
        dealRequestState(contentDetailReq.columnDetailReqAsync(detailEvent), listener);
    }

    /**
     * get materials online info by Cloud Sign.
     *
     * @param materialsCutContent parameter
     * @param onlyAuth 是否只请求鉴权
     * @param listener listener
     */
    public static void getDowLoadUrlByCouldSign(final MaterialsCutContent materialsCutContent, boolean onlyAuth,
        final IMaterialsAuthCallBackListener listener) {
        // A null content object returns without calling the listener at all, so the caller gets no
        // callback.
        if (materialsCutContent == null) {
            SmartLog.e(TAG, "getDowLoadUrlByCouldSign MaterialsCutContent is null");
            return;
        }
        SmartLog.i(TAG, "isMemberMaterial item=" + materialsCutContent);
        // The material's properties are sent as the strategy tag and its code as the material id.
        // An empty code fails through onError with code 5 and no analytics.
        String strategyTag = materialsCutContent.getProperties();
        String materialId = materialsCutContent.getCode();
        int materialType = materialsCutContent.getType();
        if (TextUtils.isEmpty(materialId)) {
            SmartLog.e(TAG, "getDowLoadUrlByCouldSign material code is null");
            listener.onError(new MaterialsException("material code is null", 5L));
            return;
        }
        boolean isUserLogin = AccountTokenToSDKUtils.getInstance().getAccountLogin();
        int httpRequestType = 0;
        String serviceAccountToken = AccountTokenToSDKUtils.getInstance().getAccountTokenToSDK();
        AuthResultEvent event;
        // The visitors endpoint is used when the user is not logged in or the token is empty, and
        // the account endpoint otherwise. AuthResultEvent's second argument is true only for the
        // account endpoint.
        if (!isUserLogin || TextUtils.isEmpty(serviceAccountToken)) {
            event = new AuthResultEvent(MATERIALS_CLOUD_VISITORS_AUTH_INTERFACE_NAME, false);
            httpRequestType = HTTP_REQUEST_TYPE_VISITORS;
        } else {
            SmartLog.i(TAG, "getDowLoadUrlByCouldSign isUserLogin ==" + isUserLogin);
            event = new AuthResultEvent(MATERIALS_CLOUD_ACCOUNT_AUTH_INTERFACE_NAME, true);
            httpRequestType = HTTP_REQUEST_TYPE_ACCOUNT;
        }
        event.setMaterialId(materialId);
        event.setStrategyTag(strategyTag);
        event.setDataFrom(1003);
        event.setType(materialType);
        long beginTime = System.currentTimeMillis();
        // httpRequestType is assigned twice, so it is not effectively final. This final copy is
        // what the anonymous listener can capture.
        final int finalHttpRequestType = httpRequestType;
        dealRequestState(new AuthResultReq(new HttpCallBackListener() {
            @Override
            public void onComplete(InnerEvent event, InnerResponse resp) {
                final AuthResultResp response = (AuthResultResp) resp;
                SmartLog.d(TAG, "MaterialsAutoEvent value is:" + response);
                long endTime = System.currentTimeMillis();
                SmartLog.i(TAG, "request material authentication cost time:" + (endTime - beginTime) + "ms");
                if (response != null) {
                    SmartLog.i(TAG, "MaterialsAutoEvent response return success");
                    MaterialsAuthResp materialsAuthResp = new MaterialsAuthResp();
                    materialsAuthResp.setAuthResult(response.getAuthResult());
                    materialsAuthResp.setSignature(response.getSignature());
                    materialsAuthResp.setTimestamp(response.getTimestamp());
                    materialsAuthResp.setCode(response.getCode());
                    materialsAuthResp.setValidPeriod(response.getValidPeriod());
                    materialsAuthResp.setRequestType(finalHttpRequestType);
                    // Decision: with onlyAuth true and a result other than "0", onAuthFinish
                    // receives the authorisation response. With onlyAuth false, or when the result
                    // is "0", the address lookup runs instead. Example: onlyAuth true with result
                    // "0" still fetches the address.
                    if (onlyAuth && !MATERIAL_CLOUD_AUTH_RESULT_SUCCESS.equals(response.getAuthResult())) {
                        listener.onAuthFinish(materialsAuthResp);
                    } else {
                        // Passes the signed fields on to getDownLoadUrlBySign with the same
                        // listener. Its onFinish then receives a MaterialsDownLoadUrlResp, and
                        // offline the chain ends with code 20.
                        MaterialsDownLoadEvent materialsDownLoadEvent = new MaterialsDownLoadEvent();
                        materialsDownLoadEvent.setCode(response.getCode());
                        materialsDownLoadEvent.setAuthResult(response.getAuthResult());
                        materialsDownLoadEvent.setTm(response.getTimestamp());
                        materialsDownLoadEvent.setSignature(response.getSignature());
                        materialsDownLoadEvent.setValidPeriod(response.getValidPeriod());
                        getDownLoadUrlBySign(materialsDownLoadEvent, listener);
                    }
                } else {
                    // A null response goes to onAuthError with code 14, not to onError.
                    SmartLog.e(TAG, "MaterialsAuthEvent response is null");
                    listener.onAuthError(new MaterialsException("MaterialsAuthEvent cutContent is null", 14L));
                    HianalyticsEvent10000.postEvent(String.valueOf(14));
                }
            }

            @Override
            public void onError(InnerEvent event, long returnCode, String errorReason) {
                AuthResultEvent queryAuthResultEvent = (AuthResultEvent) event;
                SmartLog.e(TAG, "MaterialsAutoEvent failed, " + returnCode);
                HianalyticsEvent10000.postEvent(ErrorCodeUtil.convertHttpErrorCode(returnCode));
                // Server code 900004 becomes code 4 and any other code becomes code 2, both
                // through onError with the server's reason text.
                if (returnCode == 900004L) {
                    listener.onError(new MaterialsException(errorReason, 4L));
                } else {
                    listener.onError(new MaterialsException(errorReason, 2L));
                }
            }
        }).authResultReqAsync(event), listener);
    }

    /**
     * get visitor materials authentication info by material id.
     *
     * @param materialsAuthEvent materialsAuthEvent parameter
     * @param listener listener
     */
    public static void getVisitorMaterialsAuthById(final VisitorsMaterialsAuthEvent materialsAuthEvent, final MaterialsCallBackListener listener) {
        SmartLog.d(TAG, "getVisitorMaterialsAuthById");
        // Visitor variant of getMaterialsAuthById. It fails with code 5 for an empty id and sends
        // no connectivity check.
        if (TextUtils.isEmpty(materialsAuthEvent.getVisitorsMaterialId())) {
            SmartLog.e(TAG, "material id or properties is null");
            listener.onError(new MaterialsException("material id or properties", 5L));
            HianalyticsEvent10000.postEvent(String.valueOf(5));
            return;
        }
        VisitorsAuthResultEvent visitorsAuthEvent = new VisitorsAuthResultEvent();
        visitorsAuthEvent.setMaterialId(materialsAuthEvent.getVisitorsMaterialId());
        visitorsAuthEvent.setStrategyTag(materialsAuthEvent.getVisitorsStrategyTag());
        visitorsAuthEvent.setDataFrom(1003);
        visitorsAuthEvent.setType(materialsAuthEvent.getVisitorsType());
        dealRequestState(new VisitorsAuthResultReq(new HttpCallBackListener() {
            @Override
            public void onComplete(InnerEvent event, InnerResponse resp) {
                final VisitorsAuthResultResp response = (VisitorsAuthResultResp) resp;
                SmartLog.d(TAG, "MaterialsAutoEvent value is " + response);
                if (response != null) {
                    SmartLog.i(TAG, "MaterialsAutoEvent response return success");
                    VisitorsMaterialsAuthResp visitorsAuthResp = new VisitorsMaterialsAuthResp();
                    visitorsAuthResp.setVisitorsAuthResult(response.getVisitorsAuthResult());
                    visitorsAuthResp.setVisitorsSignature(response.getVisitorsSignature());
                    visitorsAuthResp.setVisitorsTimestamp(response.getVisitorsTimestamp());
                    visitorsAuthResp.setCode(response.getCode());
                    visitorsAuthResp.setValidPeriod(response.getValidPeriod());
                    listener.onFinish(visitorsAuthResp);
                } else {
                    SmartLog.e(TAG, "MaterialsAutoEvent response is null");
                    listener.onError(new MaterialsException("MaterialsAutoEvent cutContent is null", 14L));
                    HianalyticsEvent10000.postEvent(String.valueOf(14));
                }
            }

            @Override
            public void onError(InnerEvent event, long returnCode, String errorReason) {
                VisitorsAuthResultEvent queryAuthResultEvent = (VisitorsAuthResultEvent) event;
                SmartLog.e(TAG, "MaterialsAutoEvent failed, " + returnCode);
                // The raw return code is posted as text here, without ErrorCodeUtil conversion.
                HianalyticsEvent10000.postEvent(String.valueOf(returnCode));
                LogMessageBuilder2.notifyError(errorReason, 2L, listener);
            }
        }).authResultReqAsync(visitorsAuthEvent), listener);
    }

    /**
     * init materials downLoad.
     *
     * @param temp downLoad resp info
     * @param temp1 downLoad materials info
     * @param localManager 本地数据库操作类
     */
    static void initMaterialsDownLoadUrlResp(MaterialsDownLoadUrlResp temp, MaterialsCutContent temp1, MaterialsLocalDataManager localManager) {
        // Package-private overload that refreshes a stored material from new address data and
        // downloads it again. URL and key are overwritten. Checksum and update time are replaced
        // only when the new values are non-empty, so empty server values keep the earlier ones.
        SmartLog.d(TAG, "initMaterialsDownLoadUrlResp");
        temp1.setDownloadUrl(temp.getDownloadUrl());
        temp1.setEncryptionKey(temp.getEncryptionKey());
        if (!TextUtils.isEmpty(temp.getChecksum())) {
            temp1.setChecksum(temp.getChecksum());
        }
        if (!TextUtils.isEmpty(temp.getUpdateTime())) {
            temp1.setUpdateTime(temp.getUpdateTime());
        }
        // The update flag is set, and unZipMaterialSource passes it to uploadDownloadNum when
        // counting the download.
        MaterialsDownloadResourceEvent event = new MaterialsDownloadResourceEvent();
        event.setContentType(temp1.getType());
        event.setContext(HVEEditorLibraryApplication.getContext());
        event.setUrl(temp1.getDownloadUrl());
        event.setContentId(temp1.getContentId());
        event.setCategoryId(temp1.getCategoryId());
        event.setCategoryName(temp1.getCategoryName());
        event.setContentName(temp1.getContentName());
        event.setChecksum(temp1.getChecksum());
        event.setEncryptionKey(temp1.getEncryptionKey());
        event.setUpdate(true);
        // Uses downloadResource, so the download cache is not cleared. The local record is written
        // only when the file already exists or unpacking succeeds, and a failed download is only
        // logged, leaving the stored record unchanged.
        downloadResource(event, new MaterialsDownloadListener() {
            @Override
            public void onDownloading(int i) {
            }

            @Override
            public void onDownloadExists(File zip) {
                if (localManager != null) {
                    localManager.updateMaterialsCutContent(temp1);
                }
            }

            @Override
            public void onDownloadFailed(Exception exception) {
                SmartLog.d(TAG, "onDownloadFailed value is " + exception.getMessage());
            }

            @Override
            public void onDownloadSuccess(File zip) {
                // Guards the log call, since getCanonicalPath on a null file would throw.
                if (zip == null) {
                    SmartLog.e(TAG, "get File Error");
                    return;
                }
                try {
                    SmartLog.d(TAG, "onDownloadSuccess value is " + zip.getCanonicalPath());
                } catch (IOException e) {
                    SmartLog.e(TAG, "get File Error");
                }
            }

            @Override
            public void onDecompressionSuccess(String dir) {
                SmartLog.i(TAG, "onDecompressionSuccess value is " + dir);
                if (localManager != null) {
                    localManager.updateMaterialsCutContent(temp1);
                }
            }
        });
    }

    /**
     * Gets whether the URL address is valid.
     *
     * @param param The parameter is the URL address to check
     * @return a valid object is returned and the check result is returned
     */
    public static boolean verifyUrl(String param) {
        Pattern pattern = Pattern.compile("[a-zA-z]+://[^\\s]*");
        return pattern.matcher(param).matches();
    }

    /**
     * pot data of materials download result.
     *
     * @param contentEvent download param.
     */
    public static void postEvent(MaterialsDownloadResourceEvent contentEvent, File zipFile, boolean isSuccess, long errorCode) {
        // Looks up the timing event created for this content id when the download started. When
        // none exists, the duration and type-13 reports are skipped.
        HianalyticsEvent10006 event = HianalyticsEvent10006.getInstance(contentEvent.getContentId());
        if (event != null) {
            event.setEndDownloadTime(System.currentTimeMillis());
            event.postEvent(zipFile, contentEvent, isSuccess, errorCode);
            // 类型13下载失败时，上报失败错误码和耗时信息
            if (!isSuccess && contentEvent.getContentType() == 13) {
                HianalyticsEvent10009.postEvent(contentEvent.getContentId(), event.getStartDownloadTime(),
                    System.currentTimeMillis(), 0, isSuccess, errorCode);
            }
        }
        // A zero code, passed on success, skips the error analytics. Other codes are converted
        // before posting.
        if (errorCode != 0L) {
            HianalyticsEvent10000.postEvent(ErrorCodeUtil.convertHttpErrorCode(errorCode));
        }
        // Posted for every call, whatever the outcome.
        HianalyticsEvent11003.postEvent(contentEvent, isSuccess);
    }

    /**
     * unzip file.
     *
     * @param zip zip file.
     * @param ext file ext.
     * @param materialsListener listener.
     * @param to unzip file name
     * @throws Exception exception
     */
    private static void unZipMaterialSource(final File zip, String ext, final MaterialsDownloadResourceEvent materialsEvent,
        final MaterialsDownloadListener materialsListener, String to) throws Exception {
        // Fires with the downloaded file before unpacking, so listeners see this path even when
        // unzip later throws.
        materialsListener.onDownloadSuccess(zip);
        // ext has no dot and is compared exactly, so "ZIP" takes the non-zip branch.
        if (ext.equals("zip")) {
            File outputDir = new File(zip.getParent(), to);
            SmartLog.d(TAG, "unzipFile " + zip.getCanonicalPath() + "," + outputDir.getCanonicalPath());
            // Unpacks into a sibling directory named by "to". Status 0 deletes the archive, and a
            // failed delete only logs a warning. Any other status throws with code 2; the callers
            // catch it, delete the file and report code 14.
            if (ZipUtils.unzipFile(zip.getCanonicalPath(), outputDir.getCanonicalPath()) == 0) {
                if (!zip.delete()) {
                    SmartLog.w(TAG, "UnZip Success , Delete Zip Failed");
                }
            } else {
                throw new MaterialsException("unzip failed", 2L);
            }
            // Applied to the unpacked directory only after a successful unzip.
            FileUtil.encryptionFile(outputDir.getCanonicalPath());
            // Counts one download of this content, carrying the update flag from the event.
            final Runnable uploadAction = new Runnable() {
                @Override
                public void run() {
                    MaterialsHianalyticsEvent downLoadCloudEvent = new MaterialsHianalyticsEvent(materialsEvent.getContentId(), 0,
                        HVEApplication.getInstance().getLicenseId(), materialsEvent.getCategoryId(),
                        materialsEvent.getCategoryName(), materialsEvent.getContentName());
                    MaterialsUploadNumUtils.uploadDownloadNum(downLoadCloudEvent, materialsEvent.isUpdate());
                }
            };
            // Type 19 passes the unpacked directory, named by content id, to
            // downloadTemplateResources. The decompression callback and the counting action are
            // left to ChainedDownloadListener instead of running here.
            if (materialsEvent.getContentType() == 19) {
                File from = new File(zip.getParent(), materialsEvent.getContentId());
                RunnableHolder holder = new RunnableHolder(uploadAction);
                TextTemplateCloudDataUtils.downloadTemplateResources(from, materialsEvent, new ChainedDownloadListener(holder, materialsListener));
            } else {
                // Other types report the unpacked directory, built from the content id, then count
                // the download. The callers pass the content id as "to", so this is the directory
                // just written.
                materialsListener.onDecompressionSuccess(new File(zip.getParent(), materialsEvent.getContentId()).getCanonicalPath());
                uploadAction.run();
            }
        } else {
            // A non-zip file is neither unpacked nor passed to encryptionFile. For types other
            // than 19 it is reported as-is and not counted.
            SmartLog.w(TAG, "the materials is not zip " + zip.getName());
            if (materialsEvent.getContentType() == 19) {
                RunnableHolder holder = new RunnableHolder();
                TextTemplateCloudDataUtils.downloadTemplateResources(zip, materialsEvent, new ChainedDownloadListener(holder, materialsListener));
            } else {
                materialsListener.onDecompressionSuccess(zip.getCanonicalPath());
            }
        }
        // When the archive was deleted after unpacking, the success report names the unpacked
        // directory; otherwise it names the file. The report runs as soon as
        // downloadTemplateResources returns.
        if (!zip.exists()) {
            postEvent(materialsEvent, new File(zip.getParent(), to), true, 0L);
        } else {
            postEvent(materialsEvent, zip, true, 0L);
        }
    }

    private static void dealWithFile(File file, String ext, String infix, MaterialsDownloadResourceEvent downloadResourceEvent,
        MaterialsDownloadListener listener) throws Exception {
        // A missing checksum fails with code 18, and the file is kept on disk.
        if (!TextUtils.isEmpty(downloadResourceEvent.getChecksum())) {
            // The file's SHA-256 signature must equal the server checksum string exactly.
            String contentHash = SignatureUtils.getFileSignature(file, SignatureUtils.TypeEnum.SHA256);
            SmartLog.d("download", "contentHash " + contentHash);
            if (contentHash.equals(downloadResourceEvent.getChecksum())) {
                boolean needUnZipAndUpload = false;
                File zipFile = file;
                // With a key, the file is decrypted to contentId plus infix, where infix is the
                // original extension with its dot. Example: URL ending ".zip" saved as "id.kwve"
                // decrypts to "id.zip", which unpacks into directory "id".
                if (!StringUtil.isEmpty(downloadResourceEvent.getEncryptionKey())) {
                    File decryptFile = new File(file.getParentFile().getCanonicalPath(), downloadResourceEvent.getContentId() + infix);
                    // A failed decryption reports code 2, deletes the encrypted file, and skips
                    // unpacking.
                    if (!FileUtil.decryptFile(file, decryptFile, downloadResourceEvent.getEncryptionKey())) {
                        listener.onDownloadFailed(new MaterialsException("decryption failed ", 2L));
                        SmartLog.e(TAG, "decryption failed");
                        SmartLog.d(TAG, "Delete File " + file.delete());
                        postEvent(downloadResourceEvent, file, false, 2L);
                    } else {
                        // After a successful decryption the encrypted copy is deleted and the
                        // decrypted file is the one unpacked.
                        SmartLog.i(TAG, "Delete File " + file.delete());
                        needUnZipAndUpload = true;
                        zipFile = decryptFile;
                    }
                } else {
                    needUnZipAndUpload = true;
                }
                if (needUnZipAndUpload) {
                    unZipMaterialSource(zipFile, ext, downloadResourceEvent, listener, downloadResourceEvent.getContentId());
                }
            } else {
                // A checksum mismatch deletes the file and reports code 18.
                SmartLog.d(TAG, "Delete File " + file.delete());
                listener.onDownloadFailed(new MaterialsException("failed to verify data integrity ", 18L));
                SmartLog.e(TAG, " failed to verify data integrity");
                postEvent(downloadResourceEvent, file, false, 18L);
            }
        } else {
            SmartLog.e(TAG, downloadResourceEvent.getContentId() + " failed to verify data integrity, hash missed.");
            postEvent(downloadResourceEvent, file, false, 18L);
            listener.onDownloadFailed(new MaterialsException("failed to verify data integrity, hash missed.", 18L));
        }
    }

    /**
     * 不校验checksum的素材下载
     *
     * @param config 素材信息
     */
    public static void downloadResourceWithNoChecked(final MaterialsDownloadResourceEvent config,
        final MaterialsDownloadListener listener) {
        SmartLog.i(TAG, "downloadResourceWithNoChecked");
        // Unchecked download. It takes the Context from the event rather than AppContext, and
        // never checks a checksum or decrypts.
        final String contentId = config.getContentId();
        // Creates the timing event keyed by content id that postEvent later looks up.
        HianalyticsEvent10006 hianalyticsEvent10006 = HianalyticsEvent10006.create(contentId);
        if (hianalyticsEvent10006 != null) {
            hianalyticsEvent10006.setStartDownloadTime(System.currentTimeMillis());
        }

        String url = config.getUrl();
        // The URL must be non-empty, pass verifyUrl and contain a dot. Otherwise the call fails
        // with code 5 and postEvent runs with no file.
        if (!(!TextUtils.isEmpty(url)) || !verifyUrl(url) || !(url.lastIndexOf(".") >= 0)) {
            SmartLog.e(TAG, "url is illegal");
            listener.onDownloadFailed(new MaterialsException("url is illegal", 5L));
            postEvent(config, null, false, 5L);
            return;
        }
        HashMap<Integer, String> type2DirMap = DataConvert.getTypeFileMap();

        // Download directory is filesDir/<tag>content/<type directory>. A content type with no
        // mapping, or an empty mapping, falls back to "default".
        final String fileDirectory = config.getContext().getFilesDir().toString() + File.separator +
            HVEApplication.getInstance().getTag() + "content" + File.separator +
            (TextUtils.isEmpty(type2DirMap.get(config.getContentType())) ? "default" : type2DirMap.get(config.getContentType()));
        final String ext = url.substring(url.lastIndexOf(".")); // 文件后缀
        // 下载回来压缩包的后缀
        final String zipExt = ext.substring(1);
        // The saved name comes from PropertyHelper, given the content id and ".kwve" when a key is
        // present or ext otherwise.
        String infix = PropertyHelper.getProperty(contentId, !StringUtil.isEmpty(config.getEncryptionKey()) ? ".kwve" : ext); // 保存文件名
        DownloadUtil.download(url, fileDirectory, infix, new DownLoadEventListener() {
            @Override
            public void onProgressUpdate(int progress) {
                LogMessageBuilder2.logInt("onProgressUpdate progress value is ", progress, TAG);
                listener.onDownloading(progress);
            }

            @Override
            public void onCompleted(DownloadInfo info) {
                SmartLog.i(TAG, "onCompleted sdkInfo value is " + info);
                File dir = new File(fileDirectory);
                // The directory is created after the download reports completion, and only if it
                // is missing.
                if (!dir.exists()) {
                    FrameworkDrmFactory.logInfoBoolean("onCompleted dir.mkdirs ", dir.mkdirs(), TAG);
                }
                File file = info.getFile();
                if (file.exists() && file.isFile()) {
                    try {
                        // Unpacks the reported file directly. Any exception deletes it, reaches
                        // onDownloadFailed and ExceptionReporter, and is reported with code 14.
                        unZipMaterialSource(file, zipExt, config, listener, config.getContentId());
                    } catch (Exception e) {
                        if (file.exists() && file.isFile()) {
                            FrameworkDrmFactory.logInfoBoolean("onCompleted  file.delete ", file.delete(), TAG);
                        }
                        listener.onDownloadFailed(e);
                        ExceptionReporter.reportException(e, new StringBuilder().append("onDownloadFailed "), TAG);
                        postEvent(config, file, false, 14L);
                    }
                }
            }

            @Override
            public void onDownloadExists(File zipFile) {
                try {
                    unZipMaterialSource(zipFile, zipExt, config, listener, config.getContentId());
                } catch (Exception e) {
                    // On failure the file contentId plus ext in the download directory is deleted,
                    // and the reused file is named in the report.
                    File file = new File(fileDirectory, contentId + ext);
                    if (file.exists() && file.isFile()) {
                        FrameworkDrmFactory.logInfoBoolean("onCompleted  file.delete ", file.delete(), TAG);
                    }
                    listener.onDownloadFailed(e);
                    ExceptionReporter.reportException(e, new StringBuilder().append("onDownloadExists "), TAG);
                    postEvent(config, zipFile, false, 14L);
                }
            }

            @Override
            public void onError(Exception e) {
                SmartLog.e(TAG, "onError ex value is " + e);
                // Deletes a partial file named contentId plus ext, then reports code 14 with no
                // file.
                File file = new File(fileDirectory, contentId + ext);
                if (file.exists() && file.isFile()) {
                    boolean delete = file.delete();
                    SmartLog.e(TAG, "onCompleted file. delete " + delete);
                }
                listener.onDownloadFailed(e);
                postEvent(config, null, false, 14L);
            }

            @Override
            public void onInterrupted(int errorCode) {
                // The interruption's own error code is passed to the listener message and to
                // postEvent.
                LogWrapper.write("onInterrupted errorCode value is ", errorCode, TAG);
                listener.onDownloadFailed(new Exception("download is interrupted, errorCode is " + errorCode));
                postEvent(config, null, false, errorCode);
            }
        });
    }

    private static void downloadDesignerById(MaterialsDownLoadEvent materialsDownLoadEvent, final MaterialsCutContent cutContent,
        final MaterialsContentDownloadListener listener) {
        // Both onFinish and onUpdate start an unchecked download. Lookup errors are collapsed into
        // code 2 for the caller.
        getDownLoadDesignerById(materialsDownLoadEvent, new MaterialsCallBackListener() {
            @Override
            public void onFinish(Object arg) {
                MaterialsDownLoadUrlResp resp = (MaterialsDownLoadUrlResp) arg;
                initMaterialsDownLoadUrlResp(resp, cutContent, listener, false);
            }

            @Override
            @SuppressLint({"StringFormatInvalid", "StringFormatMatches"})
            public void onError(Exception e) {
                SmartLog.e(TAG, e.getMessage());
                listener.onError(new MaterialsException("failed to get downloadUrl.", 2L));
            }

            @Override
            public void onUpdate(Object arg) {
                MaterialsDownLoadUrlResp resp = (MaterialsDownLoadUrlResp) arg;
                initMaterialsDownLoadUrlResp(resp, cutContent, listener, false);
            }
        });
    }

    /**
     * 通过云侧签名获取下载地址并下载素材
     *
     * @param materialsDownLoadEvent 下载请求参数
     * @param cutContent 素材内容信息
     * @param listener 监听器
     */
    private static void downloadUserById(MaterialsDownLoadEvent materialsDownLoadEvent, final MaterialsCutContent cutContent,
        final MaterialsContentDownloadListener listener) {
        // onlyAuth is false, so getDowLoadUrlByCouldSign never calls onAuthFinish here. Arguments
        // that are not a MaterialsDownLoadUrlResp are ignored, and onAuthError goes to onError,
        // giving code 2.
        getDowLoadUrlByCouldSign(cutContent, false, new IMaterialsAuthCallBackListener() {
            @Override
            public void onFinish(Object arg) {
                if (arg instanceof MaterialsDownLoadUrlResp) {
                    MaterialsDownLoadUrlResp resp = (MaterialsDownLoadUrlResp) arg;
                    initMaterialsDownLoadUrlResp(resp, cutContent, listener, true);
                }
            }

            @Override
            @SuppressLint({"StringFormatInvalid", "StringFormatMatches"})
            public void onError(Exception e) {
                SmartLog.e(TAG, e.getMessage());
                listener.onError(new MaterialsException("failed to get downloadUrl.", 2L));
            }

            @Override
            public void onUpdate(Object arg) {
                if (arg instanceof MaterialsDownLoadUrlResp) {
                    MaterialsDownLoadUrlResp resp = (MaterialsDownLoadUrlResp) arg;
                    initMaterialsDownLoadUrlResp(resp, cutContent, listener, true);
                }
            }

            @Override
            public void onAuthFinish(Object arg) {
            }

            @Override
            public void onAuthError(Exception e) {
                onError(e);
            }
        });
    }

    /**
     * 视频编辑Materials SDK 在线素材下载详情，下载文件信息，下载进度，下载失败等相关数据回调 监听
     *
     * @param materialsDownloadResourceEvent materialsDownloadResourceEvent 素材下载信息
     * @param materialsListener materialsListener 素材相关回调
     * @param isOnline 为true时先清除下载缓存
     */
    public static void downloadMaterialResource(final boolean isOnline,
        final MaterialsDownloadResourceEvent materialsDownloadResourceEvent, final MaterialsDownloadListener materialsListener) {
        // The timing event is created before URL validation, so an early failure still has a start
        // time for postEvent.
        HianalyticsEvent10006 event = HianalyticsEvent10006.create(materialsDownloadResourceEvent.getContentId());
        if (event != null) {
            event.setStartDownloadTime(System.currentTimeMillis());
        }

        String url = materialsDownloadResourceEvent.getUrl();
        // Same URL rule as the unchecked path: non-empty, matching verifyUrl and containing a dot,
        // or fail with code 5.
        if (!(!TextUtils.isEmpty(url)) || !verifyUrl(url) || !(url.lastIndexOf(".") >= 0)) {
            SmartLog.e(TAG, "url is illegal.");
            materialsListener.onDownloadFailed(new MaterialsException("url is illegal", 5L));
            postEvent(materialsDownloadResourceEvent, null, false, 5L);
            return;
        }
        HashMap<Integer, String> type2DirMap = DataConvert.getTypeFileMap();

        final String fileDirectory = AppContext.getContext().getFilesDir().toString() + File.separator +
            HVEApplication.getInstance().getTag() + "content" + File.separator +
            (TextUtils.isEmpty(type2DirMap.get(materialsDownloadResourceEvent.getContentType())) ? "default" : type2DirMap.get(materialsDownloadResourceEvent.getContentType()));
        final String ext = url.substring(url.lastIndexOf(".")); // 文件后缀
        // 下载回来压缩包的后缀
        final String zipExt = ext.substring(1);
        // Encrypted downloads are saved as ".kwve" and plain ones keep the URL extension. Example:
        // with a key, content "id" is saved as "id.kwve".
        String infix = StringUtil.isEmpty(materialsDownloadResourceEvent.getEncryptionKey()) ? ext : ".kwve"; // 保存文件名后缀
        // Online, or shop, downloads clear the download cache first.
        if (isOnline) {
            DownloadUtil.clearDownloadCache();
        }
        final String filePath = materialsDownloadResourceEvent.getContentId() + infix;
        DownloadUtil.download(url, fileDirectory, filePath, new DownLoadEventListener() {
            @Override
            public void onProgressUpdate(int progress) {
                LogMessageBuilder2.logInt("onProgressUpdate progress value is ", progress, TAG);
                materialsListener.onDownloading(progress);
            }

            @Override
            public void onCompleted(DownloadInfo info) {
                SmartLog.i(TAG, "onCompleted sdkInfo value is " + info);
                File dir = new File(fileDirectory);
                if (!dir.exists()) {
                    FrameworkDrmFactory.logInfoBoolean("onCompleted dir.mkdirs ", dir.mkdirs(), TAG);
                }
                // The file is rebuilt from the directory and the expected name, not taken from the
                // DownloadInfo.
                File file = new File(dir, materialsDownloadResourceEvent.getContentId() + infix);
                if (file.exists() && file.isFile()) {
                    try {
                        // zipExt decides whether to unpack, and ext with its dot names the
                        // decrypted file.
                        dealWithFile(file, zipExt, ext, materialsDownloadResourceEvent, materialsListener);
                    } catch (Exception e) {
                        if (file.exists() && file.isFile()) {
                            FrameworkDrmFactory.logInfoBoolean("onCompleted  file.delete ", file.delete(), TAG);
                        }
                        materialsListener.onDownloadFailed(e);
                        ExceptionReporter.reportException(e, new StringBuilder().append("onDownloadFailed "), TAG);
                        postEvent(materialsDownloadResourceEvent, file, false, 14L);
                    }
                }
            }

            @Override
            public void onDownloadExists(File file) {
                try {
                    dealWithFile(file, zipExt, ext, materialsDownloadResourceEvent, materialsListener);
                } catch (Exception e) {
                    // After a failure the plain-extension file is deleted, and the reused file is
                    // named in the report with code 14.
                    File desFile = new File(fileDirectory, materialsDownloadResourceEvent.getContentId() + ext);
                    if (desFile.exists() && desFile.isFile()) {
                        FrameworkDrmFactory.logInfoBoolean("onCompleted  file.delete ", desFile.delete(), TAG);
                    }
                    materialsListener.onDownloadFailed(e);
                    ExceptionReporter.reportException(e, new StringBuilder().append("onDownloadExists "), TAG);
                    postEvent(materialsDownloadResourceEvent, file, false, 14L);
                }
            }

            @Override
            public void onError(Exception e) {
                SmartLog.e(TAG, "onError ex value is " + e);
                // Deletes a partial file named contentId plus ext, then reports code 14 with no
                // file.
                File file = new File(fileDirectory, materialsDownloadResourceEvent.getContentId() + ext);
                if (file.exists() && file.isFile()) {
                    boolean delete = file.delete();
                    SmartLog.e(TAG, "onCompleted file. delete " + delete);
                }
                materialsListener.onDownloadFailed(e);
                postEvent(materialsDownloadResourceEvent, null, false, 14L);
            }

            @Override
            public void onInterrupted(int errorCode) {
                LogWrapper.write("onInterrupted errorCode value is ", errorCode, TAG);
                materialsListener.onDownloadFailed(new Exception("download is interrupted, errorCode is " + errorCode));
                postEvent(materialsDownloadResourceEvent, null, false, errorCode);
            }
        });
    }

    /**
     * 素材下载，下载前清除下载缓存
     *
     * @param materialsDownloadResourceEvent 素材下载参数 materialsDownloadResourceEvent
     * @param materialsListener 素材下载监听 materialsListener
     */
    public static void downloadMaterialShopResource(final MaterialsDownloadResourceEvent materialsDownloadResourceEvent,
        final MaterialsDownloadListener materialsListener) {
        // Shop variant of the download: the cache is cleared before downloading.
        downloadMaterialResource(true, materialsDownloadResourceEvent, materialsListener);
    }

    /**
     * 素材下载
     *
     * @param materialsDownloadResourceEvent 素材下载参数 materialsDownloadResourceEvent
     * @param materialsListener 素材下载监听 materialsListener
     */
    public static void downloadResource(final MaterialsDownloadResourceEvent materialsDownloadResourceEvent,
        final MaterialsDownloadListener materialsListener) {
        // Plain variant of the download: the cache is kept.
        downloadMaterialResource(false, materialsDownloadResourceEvent, materialsListener);
    }

    /**
     * 有校验的素材下载
     *
     * @param config 素材信息
     * @param cutContent cutContent
     * @param listener 监听器
     */
    private static void downloadMaterialNeedChecked(MaterialsDownloadResourceEvent config, final MaterialsCutContent cutContent,
        final MaterialsContentDownloadListener listener) {
        // Checked downloads go through the shop variant, so the download cache is cleared first.
        // Progress is forwarded as it arrives.
        downloadMaterialShopResource(config, new MaterialsDownloadListener() {
            @Override
            public void onDownloading(int rate) {
                listener.onProgress(rate);
            }

            @Override
            public void onDownloadExists(File zip) {
                try {
                    // For an already present file, its path becomes the local path and the
                    // database record is updated.
                    cutContent.setLocalPath(zip.getCanonicalPath());
                    MaterialsLocalDataManager manager = new MaterialsLocalDataManager();
                    manager.updateMaterialsCutContent(cutContent);
                    SmartLog.i(TAG, "onDownloadExists");
                } catch (IOException e) {
                    SmartLog.e(TAG, e.getMessage());
                    listener.onError(new MaterialsException("onDownloadSuccess but getZipPath failed.", 2L));
                }
            }

            @Override
            public void onDownloadFailed(Exception exception) {
                SmartLog.i(TAG, exception.getMessage());
                // A failure whose message contains 10042003 keeps that code. Other failures become
                // code 2.
                if (exception.getMessage() != null && exception.getMessage().contains(String.valueOf(10042003))) {
                    listener.onError(new MaterialsException("onDownloadFailed.", 10042003L));
                } else {
                    listener.onError(new MaterialsException("onDownloadFailed.", 2L));
                }
            }

            @Override
            public void onDownloadSuccess(File zip) {
                try {
                    // The archive path is recorded before unpacking.
                    cutContent.setLocalZipPath(zip.getCanonicalPath());
                    SmartLog.i(TAG, "onDownloadSuccess");
                } catch (IOException e) {
                    SmartLog.e(TAG, "onDownloadSuccess but getZipPath failed");
                    listener.onError(new MaterialsException("onDownloadSuccess but getZipPath failed.", 2L));
                }
            }

            @Override
            public void onDecompressionSuccess(final String zipPath) {
                // onFinish runs before the database update, with the local path already set.
                cutContent.setLocalPath(zipPath);
                listener.onFinish(cutContent);
                MaterialsLocalDataManager manager = new MaterialsLocalDataManager();
                manager.updateMaterialsCutContent(cutContent);
            }
        });
    }

    /**
     * 下载素材，不进行checksum等校验
     *
     * @param config 素材信息
     * @param cutContent cutContent
     * @param listener 监听器
     */
    private static void downloadMaterialNoChecked(MaterialsDownloadResourceEvent config, final MaterialsCutContent cutContent,
        final MaterialsContentDownloadListener listener) {
        // Unchecked download. Every failure is reported to the caller as code 2.
        downloadResourceWithNoChecked(config, new MaterialsDownloadListener() {
            @Override
            public void onDownloading(int rate) {
                listener.onProgress(rate);
            }

            @Override
            public void onDownloadExists(File zip) {
                try {
                    cutContent.setLocalPath(zip.getCanonicalPath());
                    MaterialsLocalDataManager manager = new MaterialsLocalDataManager();
                    manager.updateMaterialsCutContent(cutContent);
                    SmartLog.i(TAG, "onDownloadExists");
                } catch (IOException e) {
                    SmartLog.e(TAG, e.getMessage());
                    listener.onError(new MaterialsException("onDownloadSuccess but getZipPath failed.", 2L));
                }
            }

            @Override
            public void onDownloadFailed(Exception exception) {
                SmartLog.i(TAG, exception.getMessage());
                listener.onError(new MaterialsException("onDownloadFailed.", 2L));
            }

            @Override
            public void onDownloadSuccess(File zip) {
                try {
                    cutContent.setLocalZipPath(zip.getCanonicalPath());
                    SmartLog.i(TAG, "onDownloadSuccess");
                } catch (IOException e) {
                    SmartLog.e(TAG, "onDownloadSuccess but getZipPath failed");
                    listener.onError(new MaterialsException("onDownloadSuccess but getZipPath failed.", 2L));
                }
            }

            @Override
            public void onDecompressionSuccess(final String zipPath) {
                cutContent.setLocalPath(zipPath);
                listener.onFinish(cutContent);
                MaterialsLocalDataManager manager = new MaterialsLocalDataManager();
                manager.updateMaterialsCutContent(cutContent);
            }
        });
    }

    /**
     * 根据下载地址信息组装下载参数并下载素材
     *
     * @param temp 下载地址信息
     * @param cutContent 素材内容信息
     * @param listener 监听器
     * @param needChecked 是否进行checksum和解密校验
     */
    private static void initMaterialsDownLoadUrlResp(MaterialsDownLoadUrlResp temp, MaterialsCutContent cutContent,
        MaterialsContentDownloadListener listener, boolean needChecked) {
        // Private overload used by the two address lookups. The URL is always copied, and with
        // needChecked the non-empty checksum, key and update time are copied too.
        cutContent.setDownloadUrl(temp.getDownloadUrl());
        if (needChecked) {
            if (!TextUtils.isEmpty(temp.getChecksum())) {
                cutContent.setChecksum(temp.getChecksum());
            }
            if (!TextUtils.isEmpty(temp.getEncryptionKey())) {
                cutContent.setEncryptionKey(temp.getEncryptionKey());
            }
            if (!TextUtils.isEmpty(temp.getUpdateTime())) {
                cutContent.setUpdateTime(temp.getUpdateTime());
            }
        }
        MaterialsDownloadResourceEvent event = new MaterialsDownloadResourceEvent();
        event.setContentType(cutContent.getType());
        event.setContext(AppContext.getContext());
        event.setUrl(cutContent.getDownloadUrl());
        event.setContentId(cutContent.getContentId());
        event.setContentName(cutContent.getContentName());
        event.setCategoryName(cutContent.getCategoryName());
        event.setCategoryId(cutContent.getCategoryId());
        // Checksum and key go into the event only on the checked path. The unchecked download
        // never reads them.
        if (needChecked) {
            event.setChecksum(cutContent.getChecksum());
            event.setEncryptionKey(cutContent.getEncryptionKey());
        }
        if (needChecked) {
            downloadMaterialNeedChecked(event, cutContent, listener);
        } else {
            downloadMaterialNoChecked(event, cutContent, listener);
        }
    }
}
