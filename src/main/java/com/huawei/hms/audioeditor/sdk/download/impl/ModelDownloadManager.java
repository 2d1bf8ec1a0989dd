/*
 * Queries a remote service for a model's version and download link, then downloads the model file
 * into a temp folder under the app cache. queryModelInfo joins a base URL from GrsUtils with a
 * request path and body from the ModelDownloadStrategy that strategyProvider picks for the model,
 * and sends a header map checked by isHeaderValid. The returned ModelResponse is what
 * downloadModel and getHaField read later. downloadModel registers a DownloadTask in downloadTasks
 * under the model name, which is how isModelDownloading finds it. The Context is held weakly, so
 * any use of it may find it cleared.
 */
package com.huawei.hms.audioeditor.sdk.download.impl;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.ai.common.AIApplication;
import com.huawei.hms.videoeditor.ai.common.AIApplicationSetting;
import com.huawei.hms.audioeditor.common.grs.GrsUtils;
import com.huawei.hms.audioeditor.common.utils.LanguageUtils;
import com.huawei.hms.videoeditor.ai.download.support.DownloadListener;
import com.huawei.hms.videoeditor.ai.download.support.DownloadCallbackAdapter;
import com.huawei.hms.videoeditor.ai.download.support.DownloadTask;
import com.huawei.hms.videoeditor.ai.download.support.OkHttpClientCreator;
import com.huawei.hms.videoeditor.ai.download.support.HttpPoster;
import com.huawei.hms.audioeditor.sdk.download.AIRemoteModel;
import com.huawei.hms.videoeditor.ai.common.AIException;
import com.huawei.hms.audioeditor.sdk.download.strategy.ModelDownloadStrategy;
import com.huawei.hms.audioeditor.sdk.download.strategy.ModelStrategyProvider;
import com.huawei.hms.videoeditor.ai.aft.work.CountryCodeResolver;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.network.httpclient.Response;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 模型下载管理类
 */
public class ModelDownloadManager {
    private static final String TAG = "AISDK_MODEL_ModelDownloadManager";

    private static final String HTTP_TAG = "AISDK_MODEL_HttpUtils";

    /**
     * Held weakly, so get() may return null once the context is collected. getHeaderParam falls
     * back to the application context in that case, and getDownloadTempFolder treats it as
     * failure.
     */
    private WeakReference<Context> contextRef;
    private ModelStrategyProvider strategyProvider;
    /**
     * Tasks keyed by the model name exactly as getModelName returns it. A second download with the
     * same name replaces the earlier entry. The same map is handed to each
     * DownloadCallbackAdapter, so it is shared beyond this class.
     */
    private Map<String, DownloadTask> downloadTasks = new HashMap<>();

    /**
     * 构造方法
     *
     * @param context          Context
     * @param strategyProvider ModelStrategyProvider
     */
    public ModelDownloadManager(WeakReference<Context> context, ModelStrategyProvider strategyProvider) {
        this.contextRef = context;
        this.strategyProvider = strategyProvider;
    }

    /**
     * 远端获取版本编码和下载链接
     *
     * @param remoteModel 远端Model对象
     * @return ModelResponse网络请求返回对象
     * 1.从grs获取url        GrsUtils.getBusinessUrl
     * 2.http请求在线接口获取模型信息 HttpRequestSender.post
     * 3.请求失败处理             strategy.handleRequestFail
     * 4.返回ModelResponse
     */
    public ModelResponse queryModelInfo(AIRemoteModel remoteModel, String countryCode) throws AIException {
        // 取grs url
        String urlList = GrsUtils.getBusinessUrl(contextRef.get());
        // A missing base URL fails early with error code 3, the same code used below for an
        // invalid header and for a failed post.
        if (TextUtils.isEmpty(urlList)) {
            SmartLog.e(TAG, "queryModelInfo urlList is null!");
            throw new AIException("Query Url List failed", 3);
        }

        // post请求设置header
        Map<String, String> header = getHeaderParam(contextRef.get());
        if (!isHeaderValid(header)) {
            SmartLog.e(TAG, "queryModelInfo headers is invalid!");
            throw new AIException("Create Http request header failed", 3);
        }
        ModelDownloadStrategy strategy = strategyProvider.getDownloadStrategy(remoteModel);
        String rawAddress = urlList + strategy.getRequestUrl();
        int schemeEnd = rawAddress.indexOf("//");
        // 合并路径中重复的斜杠，保留协议头后的"//"
        String requestAddress = rawAddress.substring(0, schemeEnd) + "//"
                + rawAddress.substring(schemeEnd + 2).replaceAll("/+", "/");
        SmartLog.d(TAG, "query address is " + requestAddress);
        String param = strategy.getRequestBody(remoteModel);
        SmartLog.d(TAG, "post param is " + param);
        Response response;
        try {
            response = HttpPoster.post(OkHttpClientCreator.createClient(this.contextRef.get()), requestAddress,
                    header, param);
        } catch (IOException e) {
            SmartLog.e(TAG, "post failed: " + e.getMessage());
            throw new AIException("queryModelInfo post failed", 3);
        }

        ModelResponse res = null;
        int code = response.getCode();
        SmartLog.i(TAG, "queryModelInfo response code: " + code);

        // Only 200 yields a response object. Any code other than 200 or 401 falls through with res
        // still null, so callers must handle a null result.
        if (code == HttpURLConnection.HTTP_OK) {
            res = new ModelResponse(response);
        }
        // On 401 the strategy handles the failure and null is returned, which a caller cannot tell
        // apart from other non-200 codes.
        if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
            strategy.handleRequestFail(new ModelResponse(response));
            return null;
        }
        return res;
    }

    /**
     * 构造请求header
     */
    private Map<String, String> getHeaderParam(Context context) {
        Context appContext = context;
        // The weakly held context may already be cleared, so this falls back to the application
        // context. Both the resource lookup and the country-code resolver below need a context.
        if (appContext == null) {
            appContext = AIApplication.getInstance().getAppContext();
        }
        AIApplicationSetting appSetting;
        // The setting held by AIApplication takes precedence, and resources are read only when
        // none is set.
        if (AIApplication.getInstance().getAppSetting() != null) {
            appSetting = AIApplication.getInstance().getAppSetting();
        } else {
            appSetting = AIApplicationSetting.fromResource(appContext);
        }
        Map<String, String> header = new HashMap<>();
        // A fresh UUID is made for each call, so every request carries a distinct X-Request-ID.
        UUID uuid = UUID.randomUUID();
        header.put("Content-Type", "application/json");
        header.put("X-Request-ID", String.valueOf(uuid));
        header.put("X-User-Agent", "X-User-Agent");
        header.put("appId", appSetting.getAppId());
        header.put("HMS-APPLICATION-ID", appSetting.getAppId());
        header.put("X-Package-Name", appSetting.getPackageName());
        header.put("X-Country-Code", new CountryCodeResolver(appContext, false).getCountryCode());
        header.put("supplierId", "supplierId");
        header.put("accept", "application/json");
        header.put("certFingerprint", appSetting.getCertFingerprint());
        // When the token is empty this is just "Bearer ", which isHeaderValid rejects.
        header.put("Authorization", "Bearer " + AIApplication.getInstance().getAuthorizationToken());
        header.put("X-Language", LanguageUtils.getWholeI18N());
        header.put("X-SDK-Version", "1.11.0.302");
        return header;
    }

    /**
     * 校验header中appId、Authorization、包名是否有效
     */
    private boolean isHeaderValid(Map<String, String> header) {
        // Only appId, Authorization and X-Package-Name are checked. Other values such as
        // certFingerprint or the country code may be null without failing validation.
        String appId = header.get("appId");
        if (appId == null || appId.isEmpty()) {
            SmartLog.e(HTTP_TAG, "Http request app_id is empty");
            return false;
        }
        String authorization = header.get("Authorization");
        if (authorization == null || authorization.equals("Bearer ")) {
            SmartLog.e(HTTP_TAG, "Http request Authorization is empty");
            return false;
        }
        String packageName = header.get("X-Package-Name");
        if (packageName == null || packageName.isEmpty()) {
            SmartLog.e(HTTP_TAG, "header file package_name is empty");
            return false;
        }
        return true;
    }

    /**
     * 交由下载策略处理请求失败
     */
    public void reportRequestFailure(AIRemoteModel remoteModel, ModelResponse modelResponse) throws AIException {
        ModelDownloadStrategy strategy = strategyProvider.getDownloadStrategy(remoteModel);
        strategy.handleRequestFail(modelResponse);
    }

    /**
     * 判断模型是否在下载中
     */
    public boolean isModelDownloading(AIRemoteModel remoteModel) {
        String modelName = remoteModel.getModelName();
        DownloadTask task = null;
        for (Map.Entry<String, DownloadTask> entry : downloadTasks.entrySet()) {
            // Matching ignores case while downloadModel stores keys with their exact case, and the
            // first match wins. A task found here whose isRunning is false counts as not
            // downloading.
            if (entry.getKey() == null || !entry.getKey().equalsIgnoreCase(modelName)) {
                continue;
            }
            task = entry.getValue();
            break;
        }
        return task != null && task.isRunning();
    }

    /**
     * 实际下载模型
     *
     * @param remoteModel   远端Model
     * @param modelCallback downloadModel下载回调
     * @param response      下载用ModelResponse
     */
    public void downloadModel(final AIRemoteModel remoteModel, DownloadListener modelCallback,
                              ModelResponse response) throws AIException {
        ModelDownloadStrategy strategy = strategyProvider.getDownloadStrategy(remoteModel);

        // 获取下载url：strategy.getDownloadUrl
        final String downloadUrl = strategy.getDownloadUrl(response);
        // A null or empty link is reported as a missing model with error code 7, before any folder
        // is created.
        if (downloadUrl == null || downloadUrl.isEmpty()) {
            SmartLog.e(TAG, "The model does not exist");
            throw new AIException("The model does not exist", 7);
        }
        SmartLog.d(TAG, "downloadModel downloadUrl: " + downloadUrl);

        // 创建temp文件：getDownloadTempFolder getModelFileName
        String tempFolder = getDownloadTempFolder(contextRef.get());
        // A cleared context or a failed mkdir both give null here, which becomes error code 2.
        if (tempFolder == null) {
            throw new AIException("downloadModel failed because mkdir temp folder failed", 2);
        }
        String tempFilePath = tempFolder + File.separator + strategy.getModelFileName(response);
        SmartLog.d(TAG, "downloadModel tempFile: " + tempFilePath);

        // 封装Downloader
        File tempFile = new File(tempFilePath);
        DownloadTask task = new DownloadTask(remoteModel.getModelName(), downloadUrl, tempFile,
                new DownloadCallbackAdapter(downloadTasks, modelCallback));
        // The task is put into the map before start, so isModelDownloading can see it once it
        // runs. A previous task under the same name is replaced in the map but is not stopped
        // here.
        downloadTasks.put(remoteModel.getModelName(), task);

        // 下载文件
        task.start(OkHttpClientCreator.createClient(this.contextRef.get()), 1);
    }

    /**
     * 获取下载临时文件夹
     */
    private String getDownloadTempFolder(Context context) {
        if (context == null) {
            SmartLog.i(TAG, "getDownloadTempFolder context is invalid");
            return null;
        }
        String tempFolder = context.getCacheDir() + File.separator + "temp";
        SmartLog.d(TAG, "downloadModel tempFolder: " + tempFolder);
        File folder = new File(tempFolder);
        // mkdir creates only the last level and relies on the cache directory already existing. An
        // existing folder is reused as it is, including any files left in it.
        if ((!folder.exists()) && (!folder.mkdir())) {
            SmartLog.e(TAG, "mkdir temp folder failed");
            return null;
        }
        return tempFolder;
    }

    /**
     * 提供获取HA字段的方法
     *
     * @param remoteModel   远端Model
     * @param modelResponse ModelResponse
     * @return String HA字段
     */
    public String getHaField(AIRemoteModel remoteModel, ModelResponse modelResponse) {
        // Like reportRequestFailure, this only delegates to the strategy chosen for this model.
        ModelDownloadStrategy strategy = strategyProvider.getDownloadStrategy(remoteModel);
        return strategy.getHaField(modelResponse);
    }
}
