/*
 * Gathers every value once in the constructor, so each getter only returns a stored field. Strings
 * come from the AGConnect options through readOption, which falls back to an empty string. The two
 * URL lists come from splitting comma-separated option values. None of the fields is ever null.
 */
package com.huawei.hms.videoeditor.ai.common;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.hms.videoeditor.commonutils.ApkSignUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The application's AppGallery Connect settings (app id, api key, region, service addresses) as
 * read from the AGConnect options, plus the package name and signing fingerprint of this app.
 */
public class AgConnectInfo {
    private final String applicationId;

    private final String apiKey;

    private final String packageName;

    private final String certFingerprint;

    private final String region;

    private final List<String> aiServiceUrls;

    private final List<String> haCollectorUrls;

    public AgConnectInfo(Context context) {
        packageName = context.getPackageName();
        // A null fingerprint becomes an empty string so that callers need no null check.
        String fingerprint = ApkSignUtils.getSHA256FingerPrintByPackageName(context, packageName);
        certFingerprint = fingerprint == null ? "" : fingerprint;
        applicationId = readOption(context, "client/app_id");
        apiKey = readOption(context, "client/api_key");
        region = readOption(context, "region");
        aiServiceUrls = toList(readOption(context, "service/ml/mlservice_url"));
        haCollectorUrls = toList(readOption(context, "service/analytics/collector_url"));
    }

    /**
     * Initialises the AGConnect instance the first time it is needed; later calls find it already
     * present. Returns an empty string when there is no instance, no options, or no value for the
     * key.
     */
    private static String readOption(Context context, String key) {
        if (AGConnectInstance.getInstance() == null) {
            AGConnectInstance.initialize(context);
        }
        AGConnectInstance instance = AGConnectInstance.getInstance();
        if (instance == null || instance.getOptions() == null) {
            return "";
        }
        String value = instance.getOptions().getString(key);
        return value == null ? "" : value;
    }

    /**
     * Splits on commas, trims each part and drops blank parts. Example: " a.com, ,b.com " gives
     * [a.com, b.com]. An empty or null input gives an empty list.
     */
    private static List<String> toList(String urls) {
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(urls)) {
            return list;
        }
        for (String url : urls.split(",")) {
            if (!TextUtils.isEmpty(url.trim())) {
                list.add(url.trim());
            }
        }
        return list;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getCertFingerprint() {
        return certFingerprint;
    }

    public String getRegion() {
        return region;
    }

    public List<String> getAIServiceUrls() {
        return aiServiceUrls;
    }

    public List<String> getHaCollectorUrls() {
        return haCollectorUrls;
    }
}
