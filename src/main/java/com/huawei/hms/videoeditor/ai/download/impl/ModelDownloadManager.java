/*
 * Handles the network side of fetching remote models. queryModelInfo posts a query to a business
 * URL obtained from GrsUtils and wraps the reply in a ModelResponse. downloadModel starts a
 * DownloadTask that writes the model into a temp folder under the app cache. The model's
 * ModelDownloadStrategy supplies the request path, body, download URL, file name and failure
 * handling. Started tasks are kept in downloadTasks by model name; that same map goes to each
 * DownloadCallbackAdapter, and isModelDownloading searches it.
 */
package com.huawei.hms.videoeditor.ai.download.impl;

import com.huawei.hms.audioeditor.sdk.download.impl.ModelResponse;
import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.videoeditor.ai.common.AIApplication;
import com.huawei.hms.videoeditor.ai.common.AIApplicationSetting;
import com.huawei.hms.videoeditor.ai.common.AIException;
import com.huawei.hms.videoeditor.ai.aft.work.CountryCodeResolver;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.audioeditor.sdk.download.AIRemoteModel;
import com.huawei.hms.videoeditor.ai.download.support.DownloadCallbackAdapter;
import com.huawei.hms.videoeditor.ai.download.support.DownloadListener;
import com.huawei.hms.videoeditor.ai.download.support.DownloadTask;
import com.huawei.hms.videoeditor.ai.download.support.HttpPoster;
import com.huawei.hms.videoeditor.ai.download.support.OkHttpClientCreator;
import com.huawei.hms.audioeditor.sdk.download.strategy.ModelStrategyProvider;
import com.huawei.hms.audioeditor.sdk.download.strategy.ModelDownloadStrategy;
import com.huawei.hms.videoeditor.ai.grs.GrsUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public class ModelDownloadManager {
    private static final String TAG = "AISDK_MODEL_ModelDownloadManager";

    private WeakReference<Context> contextRef;

    private ModelStrategyProvider strategyProvider;

    /**
     * Maps model name to its task. downloadModel fills it and DownloadCallbackAdapter receives it.
     * A new download under the same name replaces the earlier entry.
     */
    private Map<String, DownloadTask> downloadTasks = new HashMap<>();

    public ModelDownloadManager(WeakReference<Context> contextRef, ModelStrategyProvider strategyProvider) {
        this.contextRef = contextRef;
        this.strategyProvider = strategyProvider;
    }

    /**
     * Returns the parsed response for HTTP 200. Returns null for 401 after the strategy handles
     * it, and null for every other code. Throws AIException code 3 if the URL lookup, the header
     * checks or the POST fails.
     */
    public ModelResponse queryModelInfo(AIRemoteModel model, String authorizationToken) throws AIException {
        String urlList = GrsUtils.getBusinessUrl(contextRef.get());
        if (TextUtils.isEmpty(urlList)) {
            SmartLog.e(TAG, "queryModelInfo urlList is null!");
            throw new AIException("Query Url List failed", 3);
        }

        AIApplicationSetting appSetting;
        // Prefers settings already held by the AIApplication singleton and falls back to values
        // read from the app's resources.
        if (AIApplication.getInstance().getAppSetting() != null) {
            appSetting = AIApplication.getInstance().getAppSetting();
        } else {
            appSetting = AIApplicationSetting.fromResource(contextRef.get());
        }


        Map<String, String> header = new HashMap<>();
        // A new random UUID tags each request as its X-Request-ID.
        UUID uuid = UUID.randomUUID();

        header.put("Content-Type", "application/json");
        header.put("X-Request-ID", String.valueOf(uuid));
        header.put("X-User-Agent", "X-User-Agent");
        header.put("appId", appSetting.getAppId());
        header.put("HMS-APPLICATION-ID", appSetting.getAppId());
        header.put("X-Package-Name", appSetting.getPackageName());
        header.put("X-Country-Code", (new CountryCodeResolver(contextRef.get(), false)).getCountryCode());
        header.put("supplierId", "supplierId");
        header.put("accept", "application/json");
        header.put("certFingerprint", appSetting.getCertFingerprint());
        // The token is read from the AIApplication singleton. An empty token leaves just the
        // "Bearer " prefix, which the Authorization check below rejects.
        header.put("Authorization", "Bearer " + AIApplication.getInstance().getAuthorizationToken());
        header.put("X-kit-Version", appSetting.getAISdkVersion());
        header.put("isHmsCore", "1");

        // headers are checked in order; only the first invalid one is reported
        boolean flag = false;
        String header_value = header.get("appId");
        if (header_value == null || header_value.isEmpty()) {
            SmartLog.e("AISDK_MODEL_HttpUtils", "Http request app_id is empty");
            flag = true;
        }

        if (!flag) {
            header_value = header.get("Authorization");
            if (header_value == null || header_value.equals("Bearer ")) {
                SmartLog.e("AISDK_MODEL_HttpUtils", "Http request Authorization is empty");
                flag = true;
            }
        }

        if (!flag) {
            header_value = header.get("X-Package-Name");
            if (header_value == null || header_value.isEmpty()) {
                SmartLog.e("AISDK_MODEL_HttpUtils", "header file package_name is empty");
                flag = true;
            }
        }

        // A failed check throws before the strategy is consulted or any network call is made.
        if (flag) {
            SmartLog.e(TAG, "queryModelInfo headers is invalid!");
            throw new AIException("Create Http request header failed", 3);
        }

        ModelDownloadStrategy strategy = strategyProvider.getDownloadStrategy(model);
        String requestUrl = strategy.getRequestUrl();

        StringBuilder queryAddressSb = new StringBuilder(urlList);
        String queryAddress = queryAddressSb.append(requestUrl).toString();
        // The combined URL must contain "//". Otherwise indexOf returns -1 and substring throws
        // StringIndexOutOfBoundsException.
        int scheme_index = queryAddress.indexOf("//");
        String pre_substring = queryAddress.substring(0, scheme_index);
        String post_substring_old = queryAddress.substring(scheme_index + 2);
        String post_substring_new = post_substring_old.replaceAll("/+", "/");
        String queryAddress_new = pre_substring + "//" + post_substring_new;
        SmartLog.d(TAG, "query address is " + queryAddress_new);

        String param = strategy.getRequestBody(model);
        SmartLog.d(TAG, "post param is " + param);
        Response response;
        try {
            // createClient runs on every query. An IOException from the POST is turned into
            // AIException code 3.
            response = HttpPoster.post(OkHttpClientCreator.createClient(contextRef.get()), queryAddress_new, header, param);
        } catch (IOException e) {
            SmartLog.e(TAG, "post failed: " + e.getMessage());
            throw new AIException("queryModelInfo post failed", 3);
        }
        int resultCode = response.getCode();
        SmartLog.i(TAG, "queryModelInfo response code: " + resultCode);

        ModelResponse resultModelInfo = null;
        // Codes other than 200 and 401 leave this null and return without calling the strategy.
        if (resultCode == 200) {
            resultModelInfo = new ModelResponse(response);
        }

        // on 401 the strategy handles the failed request
        if (resultCode == 401) {
            // The 401 response is still wrapped so the strategy can read its body, but the caller
            // only gets null.
            ModelResponse modelResponse = new ModelResponse(response);
            strategy.handleRequestFail(modelResponse);
            return null;
        }

        return resultModelInfo;
    }

    /**
     * Lets callers send a response obtained elsewhere to the same strategy hook that
     * queryModelInfo uses on 401.
     */
    public void handleRequestFail(AIRemoteModel model, ModelResponse resultModel) throws AIException {
        ModelDownloadStrategy strategy = strategyProvider.getDownloadStrategy(model);
        strategy.handleRequestFail(resultModel);
    }

    /**
     * Takes the first task whose key matches the model name ignoring case, skipping null keys, and
     * returns its running state. Returns false when no task matches.
     */
    public boolean isModelDownloading(AIRemoteModel model) {
        String modelName = model.getModelName();

        DownloadTask task = null;
        Map.Entry<String, DownloadTask> entry;
        Iterator iterator = downloadTasks.entrySet().iterator();
        while (iterator.hasNext()) {
            entry = (Map.Entry<String, DownloadTask>) iterator.next();
            String key = (String) entry.getKey();
            if (key == null) {
                continue;
            }

            if (key.equalsIgnoreCase(modelName)) {
                task = (DownloadTask) entry.getValue();
                break;
            }
        }

        if (task != null) {
            return task.isRunning();
        }

        return false;
    }

    /**
     * Throws AIException code 7 when the strategy gives no download URL, and code 2 when the temp
     * folder is unavailable. Otherwise it registers and starts the task and returns without
     * waiting; results reach downloadListener through DownloadCallbackAdapter.
     */
    public void downloadModel(AIRemoteModel model, DownloadListener downloadListener, ModelResponse modelResponse) throws AIException {
        ModelDownloadStrategy strategy = strategyProvider.getDownloadStrategy(model);
        String downloadUrl = strategy.getDownloadUrl(modelResponse);

        if (downloadUrl == null || downloadUrl.isEmpty()) {
            SmartLog.e(TAG, "The model does not exist");
            throw new AIException("The model does not exist", 7);
        }
        SmartLog.d(TAG, "downloadModel downloadUrl: " + downloadUrl);

        // mkdir tempFolder
        // 1. getDownloadTempFolder
        Context context = contextRef.get();
        String tempFolder = null;
        // A missing Context leaves tempFolder null, so it fails with the same code 2 as a failed
        // mkdir.
        if (null == context) {
            SmartLog.i(TAG, "getDownloadTempFolder context is invalid");
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(context.getCacheDir());
            stringBuilder.append(File.separator);
            stringBuilder.append("temp");
            tempFolder = stringBuilder.toString();
            SmartLog.d(TAG, "downloadModel tempFolder: " + tempFolder);

            File folder = new File(tempFolder);
            if (!folder.exists()) {
                // mkdir creates only the last directory level, which works because the cache
                // directory already exists as its parent.
                boolean isSuc = folder.mkdir();
                if (!isSuc) {
                    SmartLog.e(TAG, "mkdir temp folder failed");
                    tempFolder = null;
                }
            }
        }

        if (tempFolder == null) {
            throw new AIException("downloadModel failed because mkdir temp folder failed", 2);
        }

        // 2. getDownloadTempFile
        String tempFile = new StringBuilder(tempFolder).append(File.separator).append(strategy.getModelFileName(modelResponse)).toString();
        SmartLog.d(TAG, "downloadModel tempFile: " + tempFile);

        // The temp path is cacheDir/temp/ plus the file name the strategy takes from the response.
        File file = new File(tempFile);
        DownloadTask downloadTask = new DownloadTask(model.getModelName(), downloadUrl, file, new DownloadCallbackAdapter(downloadTasks, downloadListener));
        // Added to the map before start, so isModelDownloading and the callback adapter can find
        // the task as soon as it runs.
        downloadTasks.put(model.getModelName(), downloadTask);
        downloadTask.start(OkHttpClientCreator.createClient(contextRef.get()), 2);
    }

    /**
     * The strategy decides which field of the response to return.
     */
    public String getHaField(AIRemoteModel model, ModelResponse modelResponse) {
        ModelDownloadStrategy strategy = strategyProvider.getDownloadStrategy(model);
        return strategy.getHaField(modelResponse);
    }
}
