/*
 * Keeps a snapshot of which network types are connected and tells a listener when the system
 * reports a connectivity change. The constructor takes a first snapshot, then registers
 * ConnectivityReceiver for CONNECTIVITY_ACTION on the application context. Each broadcast
 * refreshes the snapshot and then calls the listener. Snapshot fields are written in one
 * synchronized block and read through synchronized getters, while isConnected queries the system
 * directly each time.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.huawei.hms.videoeditor.common.network.http.ability.util.AppContext;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.SystemUtils;
import com.huawei.hms.videoeditor.commonutils.TimeUtils;

public final class NetworkStatusMonitor implements NetworkStateApi {
    /**
     * Called on every connectivity broadcast with no null check, so it must be non-null.
     */
    private NetworkChangeListener listener;

    private String description;

    private boolean connected;

    private boolean wifi;

    private boolean mobile;

    private boolean bluetooth;

    private boolean ethernet;

    public NetworkStatusMonitor(NetworkChangeListener listener) {
        this.listener = listener;

        // Only ExceptionInInitializerError is caught here, so the receiver is still registered if
        // a class initializer fails during the first query; the flags then stay false and the
        // description stays null.
        try {
            // set network status when registering broadcast for the first time
            updateNetworkStatus();
            SmartLog.i("INetwork",
                "init first network status by broadcast, network=" + this.connected + ", wifi=" + this.wifi + ", mobile="
                    + this.mobile + ", bluetooth=" + this.bluetooth + ", ethernet=" + this.ethernet);
        } catch (ExceptionInInitializerError e) {
            SmartLog.e("INetwork", "init first network status failed InitializerError", e);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        BroadcastReceiver receiver = new ConnectivityReceiver();
        AppContext.getContext().registerReceiver(receiver, intentFilter);
    }

    private void updateNetworkStatus() {
        ConnectivityManager connectivityManager =
            SystemUtils.getSysService(Context.CONNECTIVITY_SERVICE, ConnectivityManager.class);
        // Without the service, the previous snapshot is kept unchanged.
        if (connectivityManager == null) {
            return;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // All five values are read before the lock is taken, so the system queries run outside it
        // and the lock covers only the assignments.
        boolean connected = networkInfo != null && networkInfo.isConnected();

        boolean wifi = isNetworkConnected(connectivityManager, ConnectivityManager.TYPE_WIFI);
        boolean mobile = isNetworkConnected(connectivityManager, ConnectivityManager.TYPE_MOBILE);
        boolean bluetooth = isNetworkConnected(connectivityManager, ConnectivityManager.TYPE_BLUETOOTH);
        boolean ethernet = isNetworkConnected(connectivityManager, ConnectivityManager.TYPE_ETHERNET);

        // Writing every flag and the description together means a reader holding the same lock
        // never sees values from two different updates.
        synchronized (this) {
            this.connected = connected;
            this.wifi = wifi;
            this.mobile = mobile;
            this.bluetooth = bluetooth;
            this.ethernet = ethernet;
            description = "Network broadcastInfo: netConn=" + connected
                    + ", wifi=" + wifi
                    + ", mobile=" + mobile
                    + ", bluetooth=" + bluetooth
                    + ", ethernet=" + ethernet
                    + ", lastModifiedTime=" + TimeUtils.getCurrentTime("yyyyMMddHHmmss");

        }
    }

    private boolean isNetworkConnected(ConnectivityManager cm, int netType) {
        NetworkInfo networkInfo = cm.getNetworkInfo(netType);
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Neither synchronized nor cached: it asks the system each time, so between broadcasts it can
     * disagree with the stored flags.
     */
    @Override
    public boolean isConnected() {
        ConnectivityManager connectivityManager =
            SystemUtils.getSysService(Context.CONNECTIVITY_SERVICE, ConnectivityManager.class);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    @Override
    public synchronized boolean isWifiConnected() {
        return this.wifi;
    }

    @Override
    public synchronized boolean isMobileConnected() {
        return this.mobile;
    }

    @Override
    public synchronized boolean isBluetoothConnected() {
        return this.bluetooth;
    }

    @Override
    public synchronized boolean isEthernetConnected() {
        return this.ethernet;
    }

    @Override
    public synchronized String getDescription() {
        return description;
    }

    /**
     * receive system network change broadcast
     */
    public final class ConnectivityReceiver extends BroadcastReceiver {
        /**
         * Private, so only the enclosing monitor creates it; as an inner class, it updates that
         * monitor's fields.
         */
        private ConnectivityReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null &&
                ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                SmartLog.i("INetwork", "onReceive, networkChangeBroadcast");
                // The snapshot is refreshed before the listener runs, so the listener reads the
                // new flags.
                updateNetworkStatus();
                listener.networkChange();
                SmartLog.i("INetwork", getDescription());
            }
        }
    }
}
