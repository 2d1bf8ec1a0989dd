/*
 * Tracks whether the device has internet access and over which transports, and tells a listener
 * when that changes. The constructor seeds the flags from the active network, then registers a
 * request callback with ConnectivityManager; each capability change or loss rewrites all flags
 * through updateNetworkState and posts a message that calls the listener on the main thread. The
 * listener gets no arguments and reads the new state through the getters, which share one lock
 * with the update, so each getter sees a completed update. Without a ConnectivityManager nothing
 * is registered and every flag stays false.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.RequiresApi;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.SystemUtils;
import com.huawei.hms.videoeditor.commonutils.TimeUtils;

public final class NetworkMonitor implements NetworkStateApi {
    private boolean wifi;

    private boolean cell;

    private boolean connected;

    private NetworkChangeListener listener;

    private boolean ethernet;

    /**
     * Text of the last update with its timestamp; null until the first update.
     */
    private String callbackInfo;

    private boolean bluetooth;

    /**
     * Notifies the listener of a network change on the main thread
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper whatever thread posted the message; the message content is
        // ignored.
        @Override
        public void handleMessage(Message msg) {
            listener.networkChange();
        }
    };

    /**
     * Constructor with network listener
     * @param networkChangeListener New network listener
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public NetworkMonitor(NetworkChangeListener networkChangeListener) {
        // The listener is stored before the callback is registered, since callbacks post messages
        // that call it.
        this.listener = networkChangeListener;


        ConnectivityManager connectivityManager =
            SystemUtils.getSysService("connectivity", ConnectivityManager.class);

        // Without the service the flags stay false and no changes are ever reported.
        if (connectivityManager == null) {
            return;
        }

        // Seeding from the active network lets the getters answer before any callback arrives.
        initNetworkState(connectivityManager);
        // The request uses default settings; its callbacks replace the seeded state.
        connectivityManager.requestNetwork(
            new NetworkRequest.Builder().build(),
            new ConnectivityManager.NetworkCallback() {
                @Override
                public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                    super.onCapabilitiesChanged(network, networkCapabilities);
                    SmartLog.i("INetwork", "onReceive, onCapabilitiesChanged " + network);
                    // All flags are recomputed from the new capabilities; the INTERNET capability
                    // alone decides connected.
                    boolean netConn = networkCapabilities.hasCapability(
                        NetworkCapabilities.NET_CAPABILITY_INTERNET);
                    boolean wifi = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                    boolean cell = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
                    boolean bluetooth = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH);
                    boolean ethernet = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
                    updateNetworkState(netConn, wifi, cell, bluetooth, ethernet);
                    // The listener runs later on the main thread, after the state has been
                    // updated.
                    handler.sendEmptyMessage(0);
                    SmartLog.i("INetwork", getDescription());
                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    SmartLog.i("INetwork", "onReceive, onLost " + network);
                    // Losing the network clears every flag, including connected.
                    updateNetworkState(false, false, false, false, false);
                    handler.sendEmptyMessage(0);
                    SmartLog.i("INetwork", getDescription());
                }
            }
        );
    }

    /**
     * Update the network state
     *
     * @param networkConnected connected
     * @param networkWifi wifi
     * @param networkCell cell phone
     * @param networkBluetooth blue tooth
     * @param thernet ethernet
     */
    public synchronized void updateNetworkState(boolean networkConnected, boolean networkWifi,
                                                boolean networkCell, boolean networkBluetooth, boolean thernet) {
        // All five flags and the description are written under the object lock that the getters
        // also take.
        connected = networkConnected;
        wifi = networkWifi;
        cell = networkCell;
        bluetooth = networkBluetooth;
        ethernet = thernet;
        // The timestamp pattern runs from year to second with no separators.
        String timeTag = TimeUtils.getCurrentTime("yyyyMMddHHmmss");
        callbackInfo = "Network callbackInfo: " + "netConn=" + networkConnected + ", " + "SDK_VERSION=" + Build.VERSION.SDK_INT + ", " + "cell=" + networkCell + ", " + "wifi=" + networkWifi + ", " + "bluetooth=" + networkBluetooth + ", " + "ethernet=" + thernet + ", " + "lastModifyTime:" + timeTag;
    }

    /**
     * Each getter returns the value from the last update; all flags are false before the first
     * one.
     */
    @Override
    public synchronized boolean isConnected() {
        return connected;
    }

    @Override
    public synchronized boolean isEthernetConnected() {
        return ethernet;
    }

    @Override
    public synchronized String getDescription() {
        return callbackInfo;
    }

    @Override
    public synchronized boolean isBluetoothConnected() {
        return bluetooth;
    }

    @Override
    public synchronized boolean isWifiConnected() {
        return wifi;
    }

    @Override
    public synchronized boolean isMobileConnected() {
        return cell;
    }

    /**
     * When the active network yields no capabilities, the state stays untouched until the first
     * callback.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initNetworkState(ConnectivityManager connectivityManager) {
        NetworkCapabilities activeNetworkCapabilities =
            connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
        if (activeNetworkCapabilities == null) {
            return;
        }

        boolean networkConnected =
            activeNetworkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        boolean networkWifi = hasTransport(activeNetworkCapabilities, NetworkCapabilities.TRANSPORT_WIFI);
        boolean networkCell = hasTransport(activeNetworkCapabilities, NetworkCapabilities.TRANSPORT_CELLULAR);
        boolean networkBluetooth = hasTransport(activeNetworkCapabilities, NetworkCapabilities.TRANSPORT_BLUETOOTH);
        boolean networkThernet = hasTransport(activeNetworkCapabilities, NetworkCapabilities.TRANSPORT_ETHERNET);
        updateNetworkState(networkConnected, networkWifi, networkCell, networkBluetooth, networkThernet);

        // Logs the seeded state; the ethernet flag is handed to CommonUtils.logBoolean together
        // with the partial message.
        StringBuilder log = new StringBuilder();
        log.append("init first network status by callback, network=")
            .append(networkConnected)
            .append(
                ", wifi="
            )
            .append(networkWifi)
            .append(", mobile=")
            .append(networkCell)
            .append(", bluetooth=")
            .append(networkBluetooth)
            .append(", ethernet=");
        CommonUtils.logBoolean(log, networkThernet, "INetwork");
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private boolean hasTransport(NetworkCapabilities networkCapabilities, int transport) {
        return networkCapabilities.hasTransport(transport);
    }
}
