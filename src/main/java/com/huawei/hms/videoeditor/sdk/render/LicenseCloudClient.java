/*
 * Fetches license information from a cloud service. requestLicenseInfo turns the license id and
 * feature into a JSON body, hands a LicenseRequestTask to the shared cached thread pool and blocks
 * until that task finishes or five seconds pass. The task posts the body to each configured
 * service URL in turn and keeps the first HTTP 200 body. Its latch is the only link between the
 * worker thread and the waiting caller, and every failure, timeout or interrupt reaches the caller
 * as an empty string.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.content.Context;

import com.google.gson.Gson;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.thread.HveCachedPool;
import com.huawei.hms.videoeditor.license.LicenseAgcSetting;
import com.huawei.hms.videoeditor.license.bean.RequestBean;
import com.huawei.hms.videoeditor.sdk.util.XFeatureUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class LicenseCloudClient {
    private Context context;

    public LicenseCloudClient(Context context) {
        this.context = context;
    }
    public String requestLicenseInfo(LicenseAgcSetting setting, String featureId, String licenseId) {
        RequestBean licenseRequestBean = new RequestBean();
        licenseRequestBean.setLicenseId(licenseId);
        licenseRequestBean.setFeature(featureId);
        String requestBody = new Gson().toJson(licenseRequestBean);
        SmartLog.d("CloudManager", "requestBody: " + requestBody);

        LicenseRequestTask task = new LicenseRequestTask(context, setting, requestBody);
        HveCachedPool.submit("CloudManager", task);

        // If the wait times out, the task keeps running in the pool, but this call has already
        // returned an empty string and never reads the later result.
        return task.getResult();
    }

    public static final class LicenseRequestTask implements Runnable {
        private Context context;

        private LicenseAgcSetting setting;

        private String requestBody;

        /**
         * Counted down once in run's finally block, so getResult is released whether the posts
         * succeed, fail or throw.
         */
        private final CountDownLatch latch = new CountDownLatch(1);

        /**
         * Stays empty unless some host answers 200 with a body; the latch await makes the worker's
         * write visible to the thread that reads it.
         */
        private String result = "";

        public LicenseRequestTask(Context context, LicenseAgcSetting setting, String requestBody) {
            this.context = context;
            this.setting = setting;
            this.requestBody = requestBody;
        }

        public String getResult() {
            try {
                if (!this.latch.await(5000, TimeUnit.MILLISECONDS)) {
                    SmartLog.e("CloudManager", "MyRunAble getResult failed");
                    return "";
                }
            } catch (InterruptedException e) {
                SmartLog.e("CloudManager", "MyRunAble getResult failed");
                return "";
            }
            return this.result;
        }

        @Override
        public void run() {
            List<String> hostUrls = this.setting.getServiceUrls();

            try {
                HashMap<String,String> header = new HashMap<>();
                UUID uuid = UUID.randomUUID();

                header.put("Content-Type", "application/json");
                header.put("X-User-Agent", "X-User-Agent");
                header.put("Accept", "application/json");
                header.put("X-Request-ID", String.valueOf(uuid));
                header.put("appId", this.setting.getAppId());
                header.put("HMS-APPLICATION-ID", this.setting.getAppId());
                header.put("X-Package-Name", this.setting.getPackageName());
                header.put("X-Country-Code", this.setting.getRegion());
                header.put("certFingerprint", this.setting.getCertFingerprint());
                header.put("Authorization", "Bearer " + this.setting.getApiKey());
                header.put("X-SDK-Version", this.setting.getSdkVersion());
                header.put("X-Features", XFeatureUtil.getInstance().getSupportFeatures());


                // Hosts are tried in list order. With [A, B], where A answers 500 and B answers
                // 200, the error from A is logged and B's body becomes the result. An empty list
                // leaves the result empty.
                for (String hostUrl : hostUrls) {
                    String url = hostUrl + "/v1/license/info";

                    Response response = HttpRequestHelper.post(HttpClientCreator.create(this.context,10000L,20000L,20000L),url,header,this.requestBody);

                    if (response.getCode() == 200 && response.getBody() != null) {
                        this.result = new String(((ResponseBody) response.getBody()).bytes(), StandardCharsets.UTF_8);
                        SmartLog.d("CloudManager", "result: " + this.result);
                        break;
                    }
                    SmartLog.e("CloudManager", "retCode: " + response.getCode() + " msg: " + response.getMessage());

                }
            }catch (IOException e) {
                // The try wraps the whole loop, so an IOException from one host ends all attempts
                // and the remaining hosts are not tried.
                SmartLog.e("CloudManager", "post failed: " + e.getMessage());
            } finally {
                this.latch.countDown();
            }
        }
    }

}
