/*
 * Tracks connectivity by reading ConnectivityManager and listening for the CONNECTIVITY_CHANGE
 * broadcast. The constructor takes one snapshot and registers a receiver on the application
 * context, so AppContext.setContext must have run first. Each broadcast re-reads every transport
 * through refreshFromSystem and stores the result with updateStatus. It then tells the observer,
 * which reads the cached flags back through the synchronized getters.
 */
package com.huawei.hms.audioeditor.common.network.http.ability.util.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.huawei.hms.audioeditor.common.network.http.ability.component.http.accessor.ServiceLocator;
import com.huawei.hms.audioeditor.common.network.http.ability.util.AppContext;
import com.huawei.hms.audioeditor.common.utils.TimeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

/**
 * Monitoring via broadcast
 */
public class BroadcastNetworkStatus implements NetworkStatus {
    private NetworkChangeObserver networkChangeObserver;

    private boolean connected;

    private boolean wifiConnected;

    private boolean mobileConnected;

    private boolean bluetoothConnected;

    private boolean ethernetConnected;

    private String callbackInfo;

    public BroadcastNetworkStatus(NetworkChangeObserver observer) {
        networkChangeObserver = observer;

        // Only ExceptionInInitializerError is caught. On that path, or when the system service is
        // missing, all flags stay false and callbackInfo stays null until the first broadcast.
        try {
            refreshFromSystem();
            SmartLog.i("INetwork", "init first network status by broadcast, network=" + connected
                + ", wifi=" + wifiConnected + ", mobile=" + mobileConnected
                + ", bluetooth=" + bluetoothConnected + ", ethernet=" + ethernetConnected);
        } catch (ExceptionInInitializerError e) {
            SmartLog.e("INetwork", "init first network status failed InitializerError", e);
        }

        IntentFilter networkFilter = new IntentFilter();
        networkFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // The marker argument only selects this constructor and is not used.
        ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver(null);
        AppContext.getContext().registerReceiver(connectivityReceiver, networkFilter);
    }

    /**
     * Receives connectivity change broadcasts
     */
    public class ConnectivityReceiver extends BroadcastReceiver {
        public ConnectivityReceiver(ConstructorMarker marker) {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }

            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                SmartLog.i("INetwork", "onReceive, networkChangeBroadcast");
                // Refreshing before calling the observer means the observer sees the new flags.
                refreshStatus(BroadcastNetworkStatus.this);
                getObserver(BroadcastNetworkStatus.this).networkChange();
                SmartLog.i("INetwork", getCallbackInfo());
            }
        }
    }

    private void refreshFromSystem() {
        // A missing ConnectivityManager leaves the previous flags untouched rather than clearing
        // them.
        ConnectivityManager cmgr = ServiceLocator.getSystemService("connectivity", ConnectivityManager.class);
        if (cmgr == null) {
            return;
        }

        NetworkInfo net = cmgr.getActiveNetworkInfo();
        // Overall connection follows the active network, while each transport is checked on its
        // own, so more than one transport flag can be true at once.
        updateStatus(net != null && net.isConnected(),
                isNetworkTypeConnected(cmgr, ConnectivityManager.TYPE_WIFI),
                isNetworkTypeConnected(cmgr, ConnectivityManager.TYPE_MOBILE),
                isNetworkTypeConnected(cmgr, ConnectivityManager.TYPE_BLUETOOTH),
                isNetworkTypeConnected(cmgr, ConnectivityManager.TYPE_ETHERNET));
    }

    private boolean isNetworkTypeConnected(ConnectivityManager cmgr, int networktype) {
        NetworkInfo networkInfo = cmgr.getNetworkInfo(networktype);
        // A null NetworkInfo counts as not connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Static accessors let the inner receiver reach the private refresh method and the observer
     * through the outer instance.
     */
    public static void refreshStatus(BroadcastNetworkStatus network) {
        network.refreshFromSystem();
    }

    public static NetworkChangeObserver getObserver(BroadcastNetworkStatus network) {
        return network.networkChangeObserver;
    }

    @Override
    public synchronized boolean isEthernetConnected() {
        return ethernetConnected;
    }

    /**
     * Writes all five flags and the log string under the object lock, so a synchronized getter
     * never sees a half-updated set.
     */
    public synchronized void updateStatus(boolean connected, boolean wifi,
        boolean mobile, boolean bluetooth, boolean ethernet) {
        this.connected = connected;
        this.wifiConnected = wifi;
        this.mobileConnected = mobile;
        this.bluetoothConnected = bluetooth;
        this.ethernetConnected = ethernet;

        // The timestamp records when the status was last written, formatted as yyyyMMddHHmmss.
        callbackInfo = "Network broadcastInfo: netConn=" + connected
            + ", wifi=" + wifi + ", mobile=" + mobile + ", bluetooth=" + bluetooth + ", ethernet=" + ethernet
            + ", lastModifiedTime=" + TimeUtils.getCurrentTime("yyyyMMddHHmmss");
    }

    @Override
    public boolean isNetworkConnected() {
        // Unlike the other getters, this queries the system on every call instead of returning the
        // cached connected flag. It reports false when the service is unavailable.
        ConnectivityManager cmgr = ServiceLocator.getSystemService("connectivity", ConnectivityManager.class);
        if (cmgr == null) {
            return false;
        }

        NetworkInfo net = cmgr.getActiveNetworkInfo();
        return net != null && net.isConnected();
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
        return mobileConnected;
    }
}
