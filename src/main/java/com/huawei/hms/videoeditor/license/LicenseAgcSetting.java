/*
 * Holds the application parameters passed to the license cloud request: app id, API key, package
 * name, certificate fingerprint, SDK version, region and service URLs. Instances are built only
 * through the nested Factory, where callers chain its setters and then call create. create copies
 * the Factory's current values into a new object whose fields, except the URL list, are final.
 */
package com.huawei.hms.videoeditor.license;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.util.ArrayList;
import java.util.List;

@KeepOriginal
public class LicenseAgcSetting {
    private final String appId;

    private final String apiKey;

    private final String sdkVersion;

    private final String packageName;

    private final String region;

    private final String certFingerprint;

    /**
     * Not final, but nothing here reassigns it after construction; the same list object is held by
     * the Factory that built this setting and handed to callers of getServiceUrls, so changes made
     * through either are visible here.
     */
    private List<String> serviceUrls;

    private LicenseAgcSetting(String appId, String apiKey, String packageName, String certFingerprint,
        String sdkVersion, String region, List<String> serviceUrls) {
        this.appId = appId;
        this.apiKey = apiKey;
        this.packageName = packageName;
        this.certFingerprint = certFingerprint;
        this.sdkVersion = sdkVersion;
        this.region = region;
        this.serviceUrls = serviceUrls;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getCertFingerprint() {
        return certFingerprint;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getRegion() {
        return region;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public List<String> getServiceUrls() {
        return serviceUrls;
    }

    /**
     * 获取配置的类
     */
    @KeepOriginal
    public static final class Factory {
        /**
         * Fields left unset stay null and reach the new setting as null, since create performs no
         * validation.
         */
        private String appId;

        private String apiKey;

        private String sdkVersion;

        private String packageName;

        private String region;

        private String certFingerprint;

        /**
         * Starts as an empty list, so a setting created without calling setServiceUrls gets an
         * empty list rather than null.
         */
        private List<String> serviceUrls = new ArrayList<>();

        public Factory setApiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        public Factory setApplicationId(String appId) {
            this.appId = appId;
            return this;
        }

        public Factory setCertFingerprint(String certFingerprint) {
            this.certFingerprint = certFingerprint;
            return this;
        }

        public Factory setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Factory setRegion(String region) {
            this.region = region;
            return this;
        }

        public Factory setSdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        public Factory setServiceUrls(List<String> serviceUrls) {
            // A null argument is replaced by a fresh empty list, which keeps serviceUrls non-null;
            // a non-null list is stored as given rather than copied.
            if (serviceUrls == null) {
                this.serviceUrls = new ArrayList<>();
            } else {
                this.serviceUrls = serviceUrls;
            }
            return this;
        }

        /**
         * Each call builds a new setting from the current values, so one Factory can produce
         * several settings, and those settings share one URL list object.
         */
        public LicenseAgcSetting create() {
            return new LicenseAgcSetting(appId, apiKey, packageName, certFingerprint, sdkVersion, region, serviceUrls);
        }
    }
}
