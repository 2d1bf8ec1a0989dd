/*
 * Feeds CallbackNetworkStatus from system network callbacks. Each capability change or loss
 * overwrites its cached flags, then sends message 0 to its main-thread handler, which notifies the
 * observer.
 */
package com.huawei.hms.audioeditor.common.network.http.ability.util.network;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

class CapabilityCallback extends ConnectivityManager.NetworkCallback {
    public final CallbackNetworkStatus owner;

    public CapabilityCallback(CallbackNetworkStatus owner) {
        this.owner = owner;
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities);
        SmartLog.i("INetwork", "onReceive, onCapabilitiesChanged " + network);
        // The flags describe only the network named in this callback, yet they replace the whole
        // cached status.
        boolean availableConnected
            = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        boolean wifi = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
        boolean cell = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
        boolean bluetooth = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH);
        boolean ethernet = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);

        owner.updateStatus(availableConnected, wifi, cell, bluetooth, ethernet);
        // Sent after the update, so the observer reads the new flags.
        CallbackNetworkStatus.getHandler(owner).sendEmptyMessage(0);
        SmartLog.i("INetwork", owner.getCallbackInfo());
    }

    @Override
    public void onLost(Network network) {
        super.onLost(network);
        SmartLog.i("INetwork", "onReceive, onLost " + network);
        // A loss clears every flag, even if another network is still up, until a later capability
        // change sets them again.
        owner.updateStatus(false, false, false, false, false);
        CallbackNetworkStatus.getHandler(owner).sendEmptyMessage(0);
        SmartLog.i("INetwork", owner.getCallbackInfo());
    }
}
