/*
 * Holds an application's identity and service settings: app id, API key, package name, certificate
 * fingerprint, SDK version, analytics consent, region and URL lists. Instances are built either
 * from the installed app by fromResource or step by step through Factory. fromResource combines
 * AgConnectInfo values with an SDK version from manifest meta-data and a consent flag read from a
 * secure system setting. Equality and hashing look only at app id and API key. The nested
 * constants name the Bundle keys AIApplication.toBundle writes.
 */
package com.huawei.hms.videoeditor.ai.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AIApplicationSetting {
    /**
     * The SDK version comes first from the installed package's meta-data. If that is empty or
     * missing, it comes from the APK file itself, and is "UNKNOWN" when neither has it. Consent is
     * true only when the secure setting equals 1; a missing setting reads as 0 and gives false, as
     * does any other value such as 2. Extension properties start as an empty map.
     */
    public static AIApplicationSetting fromResource(Context context) {
        AgConnectInfo info = new AgConnectInfo(context);
        String sdkVersion = getMetadata(context, "com.huawei.hms.client.service.name:video-editor-ai", "");
        if (TextUtils.isEmpty(sdkVersion)) {
            sdkVersion = getKitMetadata(context, "com.huawei.hms.client.service.name:video-editor-ai", "UNKNOWN");
        }

        int analyticsState = Settings.Secure.getInt(context.getContentResolver(), "hw_app_analytics_state", 0);
        Boolean acceptHa = false;
        if (analyticsState == 1) {
            acceptHa = true;
        }

        AIApplicationSetting setting = new AIApplicationSetting(info.getApplicationId(), info.getApiKey(), info.getPackageName(), info.getCertFingerprint(), sdkVersion, acceptHa, info.getRegion(), info.getAIServiceUrls(), info.getHaCollectorUrls(), new HashMap());
        return setting;
    }

    /**
     * Parses the package archive at the app's sourceDir with flag 128,
     * PackageManager.GET_META_DATA; a null archive result or absent meta-data keeps defaultValue.
     */
    private static String getKitMetadata(Context context, String key, String defaultValue) {
        String value = defaultValue;

        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        String sourceDir = applicationInfo.sourceDir;
        PackageInfo packageInfo = packageManager.getPackageArchiveInfo(sourceDir, 128);
        if (packageInfo != null) {
            BaseBundle metaData = packageInfo.applicationInfo.metaData;
            if (metaData != null) {
                value = packageInfo.applicationInfo.metaData.getString(key, defaultValue);
            }
        }

        return value;
    }

    /**
     * Reads the installed package's meta-data with flag 128, PackageManager.GET_META_DATA; an
     * unknown package is swallowed and, like a missing key or bundle, yields defaultValue.
     */
    private static String getMetadata(Context context, String key, String defaultValue) {
        String value = defaultValue;

        try {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 128);
            BaseBundle metaData = applicationInfo.metaData;
            if (metaData != null) {
                value = applicationInfo.metaData.getString(key, defaultValue);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        return value;
    }

    private int hashCode(Object... values) {
        return Arrays.hashCode(values);
    }

    /**
     * Bundle keys shared with AIApplication.toBundle; AI_SDK_VERSION is also the meta-data key
     * fromResource reads the SDK version from.
     */
    public static class BundleKeyConstants {
        public static final class AppInfo {
            public static final String APP_ID = "appid";
            public static final String APP_NAME = "appName";
            public static final String PACKAGE_NAME = "packageName";
            public static final String AI_SDK_VERSION = "com.huawei.hms.client.service.name:video-editor-ai";
            public static final String OPEN_HA = "openHa";
            public static final String COUNTRY_CODE = "countryCode";
        }
    }

    /**
     * Compares only appId and apiKey, matching hashCode: two settings with the same id and key but
     * different regions or URL lists are equal.
     */
    public boolean equals(Object other) {
        if (!(other instanceof AIApplicationSetting)) {
            return false;
        } else {
            AIApplicationSetting setting = (AIApplicationSetting)other;
            return this.equal(this.appId, setting.appId) && this.equal(this.apiKey, setting.apiKey);
        }
    }

    /**
     * Lists every field except extProperties.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("appId");
        builder.append("=");
        builder.append(this.appId);
        builder.append(", ");
        builder.append("apiKey");
        builder.append("=");
        builder.append(this.apiKey);
        builder.append(", ");
        builder.append("packageName");
        builder.append("=");
        builder.append(this.packageName);
        builder.append(", ");
        builder.append("certFingerprint");
        builder.append("=");
        builder.append(this.certFingerprint);
        builder.append(", ");
        builder.append("aiSdkVersion");
        builder.append("=");
        builder.append(this.aiSdkVersion);
        builder.append(", ");
        builder.append("acceptHa");
        builder.append("=");
        builder.append(this.acceptHa);
        builder.append(", ");
        builder.append("region");
        builder.append("=");
        builder.append(this.region);
        builder.append(", ");
        builder.append("aiServiceUrls");
        builder.append("=");
        builder.append(this.aiServiceUrls);
        builder.append(", ");
        builder.append("haCollectorUrls");
        builder.append("=");
        builder.append(this.haCollectorUrls);
        return builder.toString();
    }

    /**
     * Private, so instances come only from fromResource or Factory.create; values are stored as
     * given, collections by reference.
     */
    private AIApplicationSetting(String appId, String apiKey, String packageName, String certFingerprint, String aiSdkVersion, Boolean acceptHa, String region, List<String> aiServiceUrls, List<String> haCollectorUrls, Map<String, Object> extProperties) {
        this.appId = appId;
        this.apiKey = apiKey;
        this.packageName = packageName;
        this.certFingerprint = certFingerprint;
        this.aiSdkVersion = aiSdkVersion;
        this.acceptHa = acceptHa;
        this.region = region;
        this.aiServiceUrls = aiServiceUrls;
        this.haCollectorUrls = haCollectorUrls;
        this.extProperties = extProperties;
    }

    public int hashCode() {
        return this.hashCode(this.appId, this.apiKey);
    }

    /**
     * Null-safe equality: two nulls are equal, a null and a non-null value are not.
     */
    private boolean equal(Object first, Object second) {
        return first == second || first != null && first.equals(second);
    }

    /**
     * Builder for settings; unset fields stay null except the URL lists and extension map, which
     * start empty.
     */
    public static final class Factory {
        private String appId;
        private String apiKey;
        private String packageName;
        private String certFingerprint;
        private String region;
        private String aiSdkVersion;
        private Boolean acceptHa;
        private List<String> aiServiceUrls;
        private List<String> haCollectorUrls;
        private Map<String, Object> extProperties;

        public Factory() {
            this.aiServiceUrls = new ArrayList();
            this.haCollectorUrls = new ArrayList();
            this.extProperties = new HashMap();
        }

        public AIApplicationSetting.Factory setApplicationId(String appId) {
            this.appId = appId;
            return this;
        }

        public AIApplicationSetting.Factory setApiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        public AIApplicationSetting.Factory setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public AIApplicationSetting.Factory setCertFingerprint(String certFingerprint) {
            this.certFingerprint = certFingerprint;
            return this;
        }

        public AIApplicationSetting.Factory setAISdkVersion(String aiSdkVersion) {
            this.aiSdkVersion = aiSdkVersion;
            return this;
        }

        public AIApplicationSetting.Factory setAcceptHa(Boolean acceptHa) {
            this.acceptHa = acceptHa;
            return this;
        }

        public AIApplicationSetting.Factory setRegion(String region) {
            this.region = region;
            return this;
        }

        /**
         * A null list becomes a new empty one, so this setter never leaves a null URL list; a
         * non-null list is kept by reference, not copied.
         */
        public AIApplicationSetting.Factory setAIServiceUrls(List<String> urls) {
            List list = urls == null ? new ArrayList() : urls;
            this.aiServiceUrls = (List) list;
            return this;
        }

        public AIApplicationSetting.Factory setHaCollectorUrls(List<String> urls) {
            List list = urls == null ? new ArrayList() : urls;
            this.haCollectorUrls = (List) list;
            return this;
        }

        /**
         * Recreates the map if it is null, which can happen after copying a setting whose map is
         * null; a repeated key overwrites the earlier value.
         */
        public AIApplicationSetting.Factory setExtProperties(String key, Object value) {
            if (this.extProperties == null) {
                this.extProperties = new HashMap();
            }

            this.extProperties.put(key, value);
            return this;
        }

        /**
         * Copies the scalar fields and takes over the source's lists and map by reference, so
         * changing them through this factory, for example with setExtProperties, also changes the
         * source setting.
         */
        public Factory(AIApplicationSetting setting) {
            this.aiServiceUrls = new ArrayList();
            this.haCollectorUrls = new ArrayList();
            this.extProperties = new HashMap();
            this.appId = setting.appId;
            this.apiKey = setting.apiKey;
            this.packageName = setting.packageName;
            this.certFingerprint = setting.certFingerprint;
            this.region = setting.region;
            this.aiSdkVersion = setting.aiSdkVersion;
            this.acceptHa = setting.acceptHa;
            this.aiServiceUrls = setting.aiServiceUrls;
            this.haCollectorUrls = setting.haCollectorUrls;
            this.extProperties = setting.extProperties;
        }

        /**
         * Each call makes a new setting but hands over the factory's current lists and map.
         * Settings built from one factory therefore share them, and later setExtProperties calls
         * show up in settings already created.
         */
        public AIApplicationSetting create() {
            AIApplicationSetting setting = new AIApplicationSetting(this.appId, this.apiKey, this.packageName, this.certFingerprint, this.aiSdkVersion, this.acceptHa, this.region, this.aiServiceUrls, this.haCollectorUrls, this.extProperties);
            return setting;
        }
    }

    private final String appId;
    private final String apiKey;
    private final String packageName;
    private final String certFingerprint;
    private final String aiSdkVersion;
    private final Boolean acceptHa;
    private final String region;
    private final List<String> aiServiceUrls;
    private final List<String> haCollectorUrls;
    private final Map<String, Object> extProperties;

    public String getAISdkVersion() {
        return this.aiSdkVersion;
    }

    public List<String> getAIServiceUrls() {
        return this.aiServiceUrls;
    }

    public Boolean getAcceptHa() {
        return this.acceptHa;
    }

    public String getApiKey() {
        return this.apiKey;
    }

    public String getAppId() {
        return this.appId;
    }

    public String getCertFingerprint() {
        return this.certFingerprint;
    }

    public Map<String, Object> getExtProperties() {
        return this.extProperties;
    }

    /**
     * Returns the list given to setHaCollectorUrls or read from AgConnectInfo by fromResource.
     */
    public List<String> getHaConnectorUrls() {
        return this.haCollectorUrls;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getRegion() {
        return this.region;
    }
}
