/*
 * Builds an OkHttp client with a custom TLS socket factory, trust manager, hostname verifier and
 * short timeouts. With a client that is passed in, it sends an asynchronous GET to a path under
 * the business base URL, carrying app identity and authorization headers. A separate check,
 * checkLanguageResponse, accepts a response body only when it has a success code and a non-empty
 * language list. One shared instance is handed out through a lazy holder. The class keeps no
 * mutable state and reads the context and settings from the AIApplication singleton on each call.
 */
package com.huawei.hms.videoeditor.ai.aft.work;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.huawei.hms.videoeditor.ai.common.AIApplication;
import com.huawei.hms.videoeditor.ai.common.AIApplicationSetting;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ai.grs.GrsUtils;
import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.apk.support.SecureSocketFactory;
import com.huawei.secure.android.common.ssl.SecureX509TrustManager;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class provide OkHttpUtils.
 */
public final class HttpUtils {

    /**
     * Holder idiom: the JVM creates INSTANCE only when this nested class is first touched, which
     * is on the first getInstance call. Class initialisation is thread-safe, so no locking is
     * needed.
     */
    private static class InstanceHolder {
        private static final HttpUtils INSTANCE = new HttpUtils();

        public static HttpUtils getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private HttpUtils() {
    }

    /**
     * get single instance
     *
     * @return HttpUtils instance
     */
    public static final HttpUtils getInstance() {
        return InstanceHolder.getInstance();
    }

    /*
     * Build an OkHttpClient
     */
    public OkHttpClient createClient() {
        // The application context is needed by both the socket factory and the trust manager
        // below.
        Context context = AIApplication.getInstance().getAppContext();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // If creating the socket factory or trust manager throws any of the caught exceptions, the
        // error is only logged. The client is still built, without the custom socket factory.
        try {
            builder.sslSocketFactory(SecureSocketFactory.getInstance(context),
                new SecureX509TrustManager(context));
        } catch (IOException e) {
            SmartLog.e("HttpUtils", e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            SmartLog.e("HttpUtils", e.getMessage());
        } catch (CertificateException e) {
            SmartLog.e("HttpUtils", e.getMessage());
        } catch (KeyStoreException e) {
            SmartLog.e("HttpUtils", e.getMessage());
        } catch (IllegalAccessException e) {
            SmartLog.e("HttpUtils", e.getMessage());
        } catch (KeyManagementException e) {
            SmartLog.e("HttpUtils", e.getMessage());
        }
        // Connect, whole-call and read are each capped at 10 seconds. The pool keeps at most 5
        // idle connections and evicts each after 1 second idle.
        builder.hostnameVerifier(SecureSocketFactory.hostnameVerifier)
            .connectTimeout(10, TimeUnit.SECONDS)
            .callTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .connectionPool(new ConnectionPool(5, 1, TimeUnit.SECONDS));
        return builder.build();
    }

    /*
     * Make an asynchronous request by using the okhttp client.
     */
    public void requestSpeaker(OkHttpClient client, String path, Callback callback){
        Context context = AIApplication.getInstance().getAppContext();
        // The path is appended directly to the base URL, so a slash between them may come from
        // either part, or from both.
        String domain = GrsUtils.getBusinessUrl(context)+ path;
        domain = domain.trim();
        // A URL with no http or https scheme gets https prepended, so the first "//" found next
        // always belongs to the scheme.
        if (!domain.startsWith("http://") && !domain.startsWith("https://")) {
            domain = "https://" + domain;
        }
        final int index = domain.indexOf("//");
        domain = FrameworkDrmFactory.concatThree(domain.substring(0, index), "//", domain.substring(index + 2).replaceAll("/+", "/"));
        Request.Builder mRequest = new Request.Builder();
        mRequest.url(domain);
        SmartLog.i("HttpUtils","requestSpeaker domian: " + domain);
        Headers.Builder builder = new Headers.Builder();
        Map<String, String> headers = new HashMap<>();

        AIApplication aIApplication = AIApplication.getInstance();
        AIApplicationSetting appSetting = aIApplication.getAppSetting();
        // Headers are added only when app settings exist. With null settings the request goes out
        // with no headers at all.
        if (appSetting != null) {
            // A fresh random UUID for each call, also written to the log.
            UUID uuid = UUID.randomUUID();
            headers.put("Content-Type", "application/json;charset=UTF-8");
            headers.put("X-Request-ID", String.valueOf(uuid));
            SmartLog.i("HttpUtils","X-Request-ID: " +String.valueOf(uuid));
            headers.put("X-User-Agent", "X-User-Agent");
            headers.put("appId", appSetting.getAppId());
            headers.put("HMS-APPLICATION-ID", appSetting.getAppId());
            headers.put("X-Package-Name", appSetting.getPackageName());
            headers.put("X-Country-Code",
                    new CountryCodeResolver(aIApplication.getAppContext(), false).getCountryCode());
            headers.put("supplierId", "supplierId");
            headers.put("accept", "application/json");
            headers.put("certFingerprint", appSetting.getCertFingerprint());
            // The token is read at call time, so a changed token is used from the next request on.
            String token = "Bearer " + AIApplication.getInstance().getAuthorizationToken();
            headers.put("Authorization", token);
            headers.put("X-Mlkit-Version", "1.1.6.380");
            SmartLog.i("HttpUtils", "X-Mlkit-Version: " + appSetting.getAISdkVersion());

            List<ResolveInfo> resolveServiceInfoList =
                    AIApplication.getInstance().getAppContext().getPackageManager().queryIntentServices(
                            new Intent("com.huawei.hms.core.aidlservice"), 128);
            Pair<String, ResolveInfo> resolveServiceInfoPair = null;

            // Take the first resolved service as HMS Core
            for (ResolveInfo resolveServiceInfo : resolveServiceInfoList) {
                resolveServiceInfoPair = new Pair(resolveServiceInfo.serviceInfo.applicationInfo.packageName,
                        resolveServiceInfo);
                break;
            }

            // isHmsCore is "1" when the chosen package passes isPackageInternal and "0" otherwise.
            // When no service resolves, a fixed package name is tested instead, so this header is
            // always present when settings exist.
            String hmsPkgName = null;
            if (resolveServiceInfoPair != null) {
                hmsPkgName = (String) resolveServiceInfoPair.first;
                Log.d("HttpUtils", "HMScore PackageName is :" + hmsPkgName);
                String isHmsCore;
                if (isPackageInternal(aIApplication.getAppContext(), hmsPkgName)) {
                    isHmsCore = "1";
                } else {
                    isHmsCore = "0";
                }
                headers.put("isHmsCore", isHmsCore);
            } else {
                String isHmsCore;
                if (isPackageInternal(aIApplication.getAppContext(), "com.huawei.hwid")) {
                    isHmsCore = "1";
                } else {
                    isHmsCore = "0";
                }
                headers.put("isHmsCore", isHmsCore);
            }
        }
        // Copied from a HashMap, so header order is unspecified and each name appears once.
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        mRequest.headers(builder.build());
        // Sent as GET and enqueued, so this method returns at once. The callback gets the response
        // or failure on an OkHttp worker thread.
        mRequest.get();
        Call call = client.newCall(mRequest.build());
        call.enqueue(callback);
    }

    /**
     * Returns true when the lowest bit of the installed package's application flags is set. For a
     * package that is not installed, getPackageInfo throws NameNotFoundException; that, like any
     * runtime failure, is logged and yields false.
     */
    private boolean isPackageInternal(final Context context, final String packageName) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            return (packageInfo.applicationInfo.flags & 1) != 0;
        } catch (RuntimeException e) {
            SmartLog.e("HttpUtils", "isPackageInternal Exception e: " + e);
            return false;
        } catch (Exception e){
            SmartLog.e("HttpUtils", "isPackageInternal Exception e: " + e);
            return false;
        }
    }

    /**
     * Parse the language data.To determine whether a language is included
     *
     * @param response package language information
     * @return true:Contains language false:Does not contain any language
     */
    public boolean checkLanguageResponse(String response) {
        if (TextUtils.isEmpty(response)) {
            SmartLog.e("HttpUtils", "Language list isEmpty.");
            return false;
        }
        // A parse failure leaves object null, and the null check below reports it.
        JSONObject object = null;
        try {
             object = new JSONObject(response);
        } catch (JSONException e) {
            SmartLog.e("JsonUtil", "parseJson failed.JSONException");
        }
        if (object == null) {
            SmartLog.e("HttpUtils", "Response json incorrect format.");
            return false;
        }
        // Anything getJsonString gives for retCode other than the exact string "0" counts as
        // failure; retCode and retMsg are then logged.
        if (!"0".equals(CommonUtils.getJsonString(object, "retCode"))) {
            SmartLog.e("HttpUtils",
                "Response error! errcode=["
                    + CommonUtils.getJsonString(object, "retCode")
                    + "] retMsg=["
                    + CommonUtils.getJsonString(object, "retMsg")
                    + "]");
            return false;
        }
        JSONObject result = null;
        try {
            // getJSONObject throws when result is absent or not an object, which lands in the
            // catch and returns false.
            result = object.getJSONObject("result");
            JSONArray languages = CommonUtils.getJsonArray(result, "languages");
            if (languages == null || languages.length() == 0) {
                SmartLog.e("HttpUtils", "Response json not contain languages");
                return false;
            }
        }catch (JSONException e) {
            SmartLog.e("HttpUtils","JSONException", e);
            return false;
        }
        // Reached only when every check passes, for example a body with retCode "0" and a
        // result.languages array holding one entry.
        return true;
    }
}
