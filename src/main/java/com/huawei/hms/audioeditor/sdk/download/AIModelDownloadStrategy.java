/*
 * Set of download conditions (charging, Wi-Fi, device idle) plus a region, fixed at construction
 * and built through the nested Factory. The Factory starts with no conditions and region 1001. It
 * lets callers switch conditions on and pick one of four region constants. create() then copies
 * those fields into a new strategy. getRegionCode resolves the region through the Factory's static
 * table.
 */
package com.huawei.hms.audioeditor.sdk.download;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.util.HashMap;
import java.util.Map;

public class AIModelDownloadStrategy {
    @KeepOriginal
    public static final int REGION_DR_CHINA = 1002;
    @KeepOriginal
    public static final int REGION_DR_AFILA = 1003;
    @KeepOriginal
    public static final int REGION_DR_EUROPE = 1004;
    @KeepOriginal
    public static final int REGION_DR_RUSSIA = 1005;

    private boolean charging;
    private boolean wifi;
    private boolean deviceIdle;
    private int region;

    private AIModelDownloadStrategy(boolean charging, boolean wifi, boolean deviceIdle, int region) {
        this.charging = charging;
        this.wifi = wifi;
        this.deviceIdle = deviceIdle;
        this.region = region;
    }

    /**
     * Example: a strategy made with setRegion(REGION_DR_EUROPE) returns "DE". The default region
     * 1001 is not a key of the table, so null is returned.
     */
    public String getRegionCode() {
        if (!Factory.getRegionCodes().containsKey(region)) {
            return null;
        }
        return (String) Factory.getRegionCodes().get(region);
    }

    public static class Factory {

        /**
         * Maps each of the four public region constants to its code. It is filled once in the
         * static block and used both to validate setRegion and to resolve getRegionCode.
         */
        private static final Map<Integer, String> REGION_CODES;
        private boolean charging;
        private boolean wifi;
        private boolean deviceIdle;
        private int region;

        static {
            REGION_CODES = new HashMap<>();
            REGION_CODES.put(AIModelDownloadStrategy.REGION_DR_CHINA, "CN");
            REGION_CODES.put(AIModelDownloadStrategy.REGION_DR_AFILA, "SG");
            REGION_CODES.put(AIModelDownloadStrategy.REGION_DR_EUROPE, "DE");
            REGION_CODES.put(AIModelDownloadStrategy.REGION_DR_RUSSIA, "RU");
        }

        /**
         * Defaults: no condition required and region 1001, a value setRegion would reject but
         * create() still accepts.
         */
        public Factory() {
            charging = false;
            wifi = false;
            deviceIdle = false;
            region = 1001;
        }

        @KeepOriginal
        public Factory setRegion(int region) {
            // Only the four mapped constants pass, so a Factory's region is always either 1001 or
            // a key of REGION_CODES.
            if (!REGION_CODES.containsKey(region)) {
                throw new IllegalArgumentException("region is not available");
            }
            this.region = region;
            return this;
        }

        private static Map getRegionCodes() {
            return REGION_CODES;
        }

        @KeepOriginal
        public AIModelDownloadStrategy create() {
            return new AIModelDownloadStrategy(charging, wifi, deviceIdle, region);
        }

        /**
         * Conditions can only be switched on; the Factory offers no way to clear one once set.
         */
        @KeepOriginal
        public Factory needCharging() {
            this.charging = true;
            return this;
        }

        @KeepOriginal
        public Factory needDeviceIdle() {
            this.deviceIdle = true;
            return this;
        }

        @KeepOriginal
        public Factory needWifi() {
            this.wifi = true;
            return this;
        }

    }

    @KeepOriginal
    public boolean isChargingNeed() {
        return charging;
    }

    @KeepOriginal
    public boolean isDeviceIdleNeed() {
        return deviceIdle;
    }

    @KeepOriginal
    public boolean isWifiNeed() {
        return wifi;
    }
}
