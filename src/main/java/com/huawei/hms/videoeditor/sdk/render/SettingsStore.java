/*
 * Reads and writes a few settings under the preference name "OTT_IPTV", checking DeviceInfoStore
 * first and falling back to PreferenceCache. A value found only in PreferenceCache is copied into
 * DeviceInfoStore before it is returned, so later reads stop at the first store. Every setter
 * writes both stores, DeviceInfoStore first.
 */
package com.huawei.hms.videoeditor.sdk.render;

public abstract class SettingsStore {
    private String preferenceName = "OTT_IPTV";

    public final int getSerialNumber() {
        if (DeviceInfoStore.containsKey(this.preferenceName, "serialNumber")) {
            return DeviceInfoStore.getSerialNumber(this.preferenceName);
        }
        if (!PreferenceCache.containsKey(this.preferenceName, "serialNumber")) {
            // Integer.MIN_VALUE marks a serial number absent from both stores, so a stored
            // MIN_VALUE cannot be told apart from absence.
            return Integer.MIN_VALUE;
        }
        int serialNumber = PreferenceCache.getSerialNumber(this.preferenceName);
        DeviceInfoStore.putValue(this.preferenceName, "serialNumber", Integer.valueOf(serialNumber));
        return serialNumber;
    }

    public final void setSerialNumber(int serialNumber) {
        DeviceInfoStore.putValue(this.preferenceName, "serialNumber", Integer.valueOf(serialNumber));
        PreferenceCache.putSerialNumber(this.preferenceName, serialNumber);
    }

    public final void putString(String key, String value) {
        DeviceInfoStore.putValue(this.preferenceName, key, value);
        PreferenceCache.putString(this.preferenceName, key, value);
    }

    public final boolean isTrackLimited() {
        if (DeviceInfoStore.containsKey(this.preferenceName, "isTrackLimited")) {
            return DeviceInfoStore.isTrackLimited(this.preferenceName);
        }
        if (PreferenceCache.containsKey(this.preferenceName, "isTrackLimited")) {
            boolean limited = PreferenceCache.getTrackLimited(this.preferenceName);
            DeviceInfoStore.putValue(this.preferenceName, "isTrackLimited", Boolean.valueOf(limited));
            return limited;
        }
        // A flag absent from both stores reads as not limited.
        return false;
    }

    public final void setTrackLimited(boolean limited) {
        DeviceInfoStore.putValue(this.preferenceName, "isTrackLimited", Boolean.valueOf(limited));
        PreferenceCache.putTrackLimited(this.preferenceName, limited);
    }

    public final String getString(String key) {
        if (DeviceInfoStore.containsKey(this.preferenceName, key)) {
            return DeviceInfoStore.getString(this.preferenceName, key);
        }
        if (!PreferenceCache.containsKey(this.preferenceName, key)) {
            // A missing key gives null without writing anything to DeviceInfoStore.
            return null;
        }
        String value = PreferenceCache.getString(this.preferenceName, key, (String) null);
        DeviceInfoStore.putValue(this.preferenceName, key, value);
        return value;
    }
}
