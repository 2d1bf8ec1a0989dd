/*
 * Tracks connectivity through a ConnectivityManager network callback instead of broadcasts. The
 * constructor reads the active network's capabilities once, then registers a CapabilityCallback.
 * That callback calls updateStatus and posts a message to the main-thread handler, which in turn
 * calls the observer. All cached flags are read and written under the instance lock.
 */
package com.huawei.hms.audioeditor.common.network.http.ability.util.network;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.RequiresApi;

import com.huawei.hms.audioeditor.common.network.http.ability.component.http.accessor.ServiceLocator;
import com.huawei.hms.audioeditor.common.utils.TimeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

public final class CallbackNetworkStatus implements NetworkStatus {
    private NetworkChangeObserver networkChangeObserver;

    /**
     * Bound to the main looper, so observer notifications run on the main thread whichever thread
     * delivers the network callback.
     */
    private Handler handler = new NetworkChangeHandler(this, Looper.getMainLooper());

    private boolean connected;

    private boolean wifiConnected;

    private boolean cellularConnected;

    private boolean bluetoothConnected;

    private boolean ethernetConnected;

    private String callbackInfo;

    @RequiresApi(api = Build.VERSION_CODES.N)
    public CallbackNetworkStatus(NetworkChangeObserver observer) {
        networkChangeObserver = observer;
        ConnectivityManager connectivityManager =
            ServiceLocator.getSystemService("connectivity", ConnectivityManager.class);
        // Without the service the constructor returns before registering any callback, so flags
        // stay false and callbackInfo stays null for the life of the object.
        if (connectivityManager == null) {
            return;
        }

        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(
            connectivityManager.getActiveNetwork());
        // Null capabilities leave every flag false until the callback first reports.
        if (networkCapabilities != null) {
            // Connected here means the network has the internet capability; the transport flags
            // come from the same capabilities object.
            boolean availableConnected =
                networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            boolean wifi = hasTransport(networkCapabilities, NetworkCapabilities.TRANSPORT_WIFI);
            boolean cell = hasTransport(networkCapabilities, NetworkCapabilities.TRANSPORT_CELLULAR);
            boolean bluetooth = hasTransport(networkCapabilities, NetworkCapabilities.TRANSPORT_BLUETOOTH);
            boolean ethernet = hasTransport(networkCapabilities, NetworkCapabilities.TRANSPORT_ETHERNET);

            updateStatus(availableConnected, wifi, cell, bluetooth, ethernet);

            SmartLog.i("INetwork", "init first network status by callback, network=" + availableConnected
                + ", wifi=" + wifi + ", mobile=" + cell + ", bluetooth=" + bluetooth + ", ethernet=" + ethernet);
        }

        // Registered after the first snapshot, so callback updates overwrite the initial values
        // rather than the reverse.
        connectivityManager.requestNetwork(new NetworkRequest.Builder().build(), new CapabilityCallback(this));
    }

    /**
     * Static accessors give CapabilityCallback and NetworkChangeHandler access to the observer and
     * handler.
     */
    public static NetworkChangeObserver getObserver(CallbackNetworkStatus network) {
        return network.networkChangeObserver;
    }

    public static Handler getHandler(CallbackNetworkStatus network) {
        return network.handler;
    }

    public synchronized void updateStatus(
        boolean connected, boolean wifi, boolean cell, boolean bluetooth, boolean ethernet) {
        this.connected = connected;
        wifiConnected = wifi;
        cellularConnected = cell;
        bluetoothConnected = bluetooth;
        ethernetConnected = ethernet;

        // Includes the SDK level and a yyyyMMddHHmmss timestamp of the last write.
        callbackInfo = "Network callbackInfo: netConn=" + connected + ", SDK_VERSION="
            + Build.VERSION.SDK_INT + ", cell=" + cell + ", wifi=" + wifi + ", bluetooth=" + bluetooth
            + ", ethernet=" + ethernet + ", lastModifyTime:" + TimeUtils.getCurrentTime("yyyyMMddHHmmss");
    }

    @Override
    public synchronized boolean isEthernetConnected() {
        return ethernetConnected;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private boolean hasTransport(NetworkCapabilities capabilities, int transportType) {
        // Null capabilities count as lacking every transport.
        return capabilities != null && capabilities.hasTransport(transportType);
    }

    @Override
    public synchronized boolean isNetworkConnected() {
        // Returns the cached flag, whereas the broadcast variant queries the system on each call.
        return connected;
    }

    @Override
    public synchronized String getCallbackInfo() {
        return callbackInfo;
    }

    @Override
    public synchronized boolean isWifiConnected() {
        return wifiConnected;
    }

    @Override
    public synchronized boolean isBluetoothConnected() {
        return bluetoothConnected;
    }

    @Override
    public synchronized boolean isMobileConnected() {
        return cellularConnected;
    }
}
