/*
 * Forwards each static call unchanged to the PreferenceStore instance, so the store's own handling
 * of defaults, missing keys and calls made before initialize applies as it stands. Every call
 * names the preference file by spName.
 */
package com.huawei.hms.videoeditor.sdk.render;

/**
 * Static access to PreferenceStore, the shared-preference store of the network layer.
 */
public final class PreferenceCache {
    private PreferenceCache() {
    }

    public static void initialize() {
        PreferenceStore.getInstance().init();
    }

    public static boolean containsKey(String spName, String key) {
        return PreferenceStore.getInstance().contains(spName, key);
    }

    public static String getString(String spName, String key, String defValue) {
        return PreferenceStore.getInstance().getString(spName, key, defValue);
    }

    public static void putString(String spName, String key, String value) {
        PreferenceStore.getInstance().putString(spName, key, value);
    }

    public static int getSerialNumber(String spName) {
        return PreferenceStore.getInstance().getSerialNumber(spName);
    }

    public static void putSerialNumber(String spName, int serialNumber) {
        PreferenceStore.getInstance().putSerialNumber(spName, serialNumber);
    }

    /**
     * Reads the store's isTrackLimited for that preference file.
     */
    public static boolean getTrackLimited(String spName) {
        return PreferenceStore.getInstance().isTrackLimited(spName);
    }

    public static void putTrackLimited(String spName, boolean limited) {
        PreferenceStore.getInstance().putTrackLimited(spName, limited);
    }
}
