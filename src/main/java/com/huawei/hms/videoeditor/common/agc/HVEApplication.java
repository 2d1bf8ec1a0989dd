package com.huawei.hms.videoeditor.common.agc;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.ai.common.AIApplicationSetting;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

/**
 * The editor SDK's application values as the app sets them: context, API key, licence id, the tag
 * that prefixes the SDK's folders, and its switches. One instance per process.
 */
@KeepOriginal
public final class HVEApplication {
    private static final String TAG = "HVEApplication";

    private static final HVEApplication INSTANCE = new HVEApplication();

    private volatile Context appContext;

    private volatile AIApplicationSetting appSetting;

    private volatile String apiKey = "";

    private volatile String licenseId = "";

    private volatile String tag = "";

    private volatile boolean uploadTemplate = false;

    private volatile boolean hideAdvancedFeatures = false;

    private HVEApplication() {
    }

    public static HVEApplication getInstance() {
        return INSTANCE;
    }

    /**
     * The context set here, else the one the library's initializer stored.
     */
    public Context getAppContext() {
        Context context = appContext;
        return context != null ? context : HVEEditorLibraryApplication.getContext();
    }

    public void setAppContext(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }

    /**
     * Null until set; callers then read the setting from resources themselves.
     */
    public AIApplicationSetting getAppSetting() {
        return appSetting;
    }

    public void setAppSetting(AIApplicationSetting setting) {
        appSetting = setting;
    }

    public String getApiKey() {
        if (apiKey == null || apiKey.isEmpty()) {
            SmartLog.e(TAG, "please set your app apiKey");
        }
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getLicenseId() {
        return licenseId;
    }

    public void setLicenseId(String licenseId) {
        this.licenseId = licenseId;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag == null ? "" : tag;
    }

    public boolean isUploadTemplate() {
        return uploadTemplate;
    }

    public void setUploadTemplate(boolean uploadTemplate) {
        this.uploadTemplate = uploadTemplate;
    }

    public boolean isHideAdvancedFeatures() {
        return hideAdvancedFeatures;
    }

    public void setHideAdvancedFeatures(boolean hideAdvancedFeatures) {
        this.hideAdvancedFeatures = hideAdvancedFeatures;
    }

    /**
     * The app values the analytics events carry; empty when no setting is held.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        AIApplicationSetting setting = appSetting;
        if (setting == null) {
            SmartLog.w(TAG, "APP setting is null.");
            return bundle;
        }
        bundle.putString("appid", setting.getAppId());
        bundle.putString("packageName", setting.getPackageName());
        bundle.putBoolean("openHa", Boolean.TRUE.equals(setting.getAcceptHa()));
        return bundle;
    }
}
