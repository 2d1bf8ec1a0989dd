/*
 * Holds the conditions for a model download and is built through the fluent Factory. The
 * conditions are flags for charging, Wi‑Fi and device idle, plus a region id. The outer class has
 * no setters, so a built strategy keeps the values the Factory had at create(). getRegionCode
 * turns the region id into a two-letter code through the Factory's static map.
 */
package com.huawei.hms.videoeditor.ai.download;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.util.HashMap;
import java.util.Map;

public class AIModelDownloadStrategy {
    @KeepOriginal
    public static final int REGION_DR_AFILA = 1003;
    @KeepOriginal
    public static final int REGION_DR_CHINA = 1002;

    @KeepOriginal
    public static final int REGION_DR_EUROPE = 1004;
    @KeepOriginal
    public static final int REGION_DR_RUSSIA = 1005;

    private boolean chargingNeed;

    private boolean deviceIdleNeed;

    private int region;

    private boolean wifiNeed;

    public static class Factory {
        /**
         * Shared by all factories and filled once in the static block. Its keys are the only
         * regions that setRegion accepts.
         */
        private static final Map<Integer, String> regionCodes = new HashMap<>();
        private boolean chargingNeed = false;
        private boolean deviceIdleNeed = false;
        /**
         * The default 1001 is not a key in regionCodes, so it can only come from this default and
         * never from setRegion.
         */
        private int region = 1001;
        private boolean wifiNeed = false;

        @KeepOriginal
        public AIModelDownloadStrategy create() {
            return new AIModelDownloadStrategy(this.chargingNeed, this.wifiNeed, this.deviceIdleNeed, this.region, null);
        }

        @KeepOriginal
        public Factory needCharging() {
            this.chargingNeed = true;
            return this;
        }

        @KeepOriginal
        public Factory needDeviceIdle() {
            this.deviceIdleNeed = true;
            return this;
        }

        @KeepOriginal
        public Factory needWifi() {
            this.wifiNeed = true;
            return this;
        }

        @KeepOriginal
        public Factory setRegion(int region) {
            // For example, setRegion(1004) stores 1004, while setRegion(1001) throws even though
            // 1001 is the default.
            if (regionCodes.containsKey(Integer.valueOf(region))) {
                this.region = region;
                return this;
            }
            throw new IllegalArgumentException("region is not available");
        }

        static {
            regionCodes.put(1002, "CN");
            regionCodes.put(1003, "SG");
            regionCodes.put(1004, "DE");
            regionCodes.put(1005, "RU");
        }

        /**
         * Returns the raw shared map itself, so getRegionCode has to cast each value to String.
         */
        public static Map getRegionCodes() {
            return regionCodes;
        }
    }

    /**
     * The marker argument is ignored, and Factory.create passes null for it.
     */
    public AIModelDownloadStrategy(boolean chargingNeed, boolean wifiNeed, boolean deviceIdleNeed, int region, ConstructorMarker marker) {
        this.chargingNeed = chargingNeed;
        this.wifiNeed = wifiNeed;
        this.deviceIdleNeed = deviceIdleNeed;
        this.region = region;
    }

    /**
     * For example, region 1002 gives "CN". A default strategy with region 1001 gives null.
     */
    public String getRegionCode() {
        if (Factory.getRegionCodes().containsKey(Integer.valueOf(this.region))) {
            return (String) Factory.getRegionCodes().get(Integer.valueOf(this.region));
        }
        return null;
    }

    @KeepOriginal
    public boolean isChargingNeed() {
        return this.chargingNeed;
    }

    @KeepOriginal
    public boolean isDeviceIdleNeed() {
        return this.deviceIdleNeed;
    }

    @KeepOriginal
    public boolean isWifiNeed() {
        return this.wifiNeed;
    }
}
