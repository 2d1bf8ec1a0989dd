/*
 * Keeps one shared monitor that tracks whether a default network is available and keeps a set of
 * listeners. The constructor builds a NetworkCallbackHolder from a wrapped ConnectivityManager
 * supplier and from an inner listener that passes each change on to every registered listener.
 * registerIfNeeded seeds the holder's state from the active network and then registers the
 * holder's callback, which posts a ConnectivityChangeTask on each onAvailable or onLost.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.util.Log;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.HashSet;

public final class ConnectivityMonitor {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built monitor
     * to other threads.
     */
    public static volatile ConnectivityMonitor instance;
    @GuardedBy("this")
    public boolean isRegistered;
    @GuardedBy("this")
    public final HashSet listeners = new HashSet<>();
    public final NetworkCallbackHolder callbackHolder;

    public ConnectivityMonitor(@NonNull Context context) {
        ConnectivityManagerSupplier supplier = new ConnectivityManagerSupplier(context);
        SupplierWrapper wrapper = new SupplierWrapper(supplier);
        ConnectivityObserver.Listener listener = new ConnectivityObserver.Listener() {
            @Override
            public final void onConnectivityChanged(boolean isConnected) {
                ArrayList list;
                synchronized (ConnectivityMonitor.this) {
                    // Takes a snapshot under the lock and notifies outside it, so a listener can
                    // change the set during its callback without a
                    // ConcurrentModificationException, and no lock is held while listeners run.
                    list = new ArrayList<>(ConnectivityMonitor.this.listeners);
                }
                for (ConnectivityObserver.Listener each : (ArrayList<ConnectivityObserver.Listener>) list) {
                    each.onConnectivityChanged(isConnected);
                }
            }
        };
        this.callbackHolder = new NetworkCallbackHolder((ValueSupplier) wrapper, listener);
    }

    public static ConnectivityMonitor getInstance(@NonNull Context context) {
        if (instance == null) {
            synchronized (ConnectivityMonitor.class) {
                if (instance == null) {
                    // The application context keeps the singleton from holding on to the caller's
                    // short-lived Context.
                    instance = new ConnectivityMonitor(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /** Registers the default network callback once there are listeners and it is not yet registered. */
    @GuardedBy("this")
    public final void registerIfNeeded() {
        boolean registered = false;
        boolean wasRegistered = this.isRegistered;
        // The caller must hold this monitor's lock. The method does nothing when the callback is
        // already registered or when no listener would receive events.
        if (wasRegistered || this.listeners.isEmpty()) {
            return;
        }
        NetworkCallbackHolder holder = this.callbackHolder;
        Network activeNetwork = holder.connectivityManager.get().getActiveNetwork();
        // Sets the connected state from the active network before registering, so the holder
        // starts with the current state instead of waiting for a first callback.
        holder.isConnected = activeNetwork != null;
        try {
            holder.connectivityManager.get().registerDefaultNetworkCallback(holder.networkCallback);
            registered = true;
        } catch (RuntimeException e) {
            if (Log.isLoggable("ConnectivityMonitor", 5)) {
                Log.w("ConnectivityMonitor", "Failed to register callback", e);
            }
        }
        // wasRegistered is always false at this point, so this records only whether registration
        // just succeeded; after a failure a later call tries again.
        this.isRegistered = wasRegistered | registered;
    }

    @RequiresApi(24)
    public static final class NetworkCallbackHolder {
        public boolean isConnected;
        public final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public final void onAvailable(@NonNull Network network) {
                TaskUtil.post(new ConnectivityChangeTask(NetworkCallbackHolder.this, true));
            }

            @Override
            public final void onLost(@NonNull Network network) {
                TaskUtil.post(new ConnectivityChangeTask(NetworkCallbackHolder.this, false));
            }
        };
        public final ValueSupplier<ConnectivityManager> connectivityManager;
        public final ConnectivityObserver.Listener listener;

        public NetworkCallbackHolder(ValueSupplier<ConnectivityManager> connectivityManager, ConnectivityObserver.Listener listener) {
            this.connectivityManager = connectivityManager;
            this.listener = listener;
        }
    }
}
