package com.huawei.hms.videoeditor.sdk.render;

/**
 * The network state NetworkStartup reads: NetworkMonitor (Android P and above) or
 * NetworkStatusMonitor (older releases).
 */
public interface NetworkStateApi {
    boolean isConnected();

    boolean isWifiConnected();

    boolean isMobileConnected();

    boolean isBluetoothConnected();

    boolean isEthernetConnected();

    String getDescription();
}
