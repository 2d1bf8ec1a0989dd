/*
 * Common read interface over the broadcast-based and callback-based connectivity trackers that
 * NetworkStartup uses.
 */
package com.huawei.hms.audioeditor.common.network.http.ability.util.network;

public interface NetworkStatus {
    boolean isNetworkConnected();

    boolean isEthernetConnected();

    String getCallbackInfo();

    boolean isWifiConnected();

    boolean isBluetoothConnected();

    boolean isMobileConnected();

}
