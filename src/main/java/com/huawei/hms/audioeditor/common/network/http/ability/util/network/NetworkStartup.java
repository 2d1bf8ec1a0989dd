/*
 * Exposes process-wide network state and change notifications. The lazily created singleton picks
 * one NetworkStatus source by API level and registers itself as that source's observer. After
 * refreshing, the source calls networkChange, which compares the four transport flags with the
 * last values seen. Only when one of them differs does it call every registered
 * INetworkChangeListener. The static query methods all read through the singleton, so the first
 * call to any of them builds it and starts monitoring.
 */
package com.huawei.hms.audioeditor.common.network.http.ability.util.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.huawei.hms.audioeditor.common.network.http.ability.component.http.accessor.ServiceLocator;
import com.huawei.hms.audioeditor.common.network.http.ability.util.AppContext;
import com.huawei.hms.audioeditor.common.utils.ReflectionUtils;
import com.huawei.hms.audioeditor.sdk.c.TextBuilder;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Network entrance
 */

@KeepOriginal
public final class NetworkStartup implements NetworkChangeObserver {
    private static final String TAG = "NetworkStartup";

    private static volatile NetworkStartup instance;

    /**
     * A copy-on-write list lets listeners be added or removed while networkChange iterates over
     * them.
     */
    private final List<INetworkChangeListener> networkChangeListeners = new CopyOnWriteArrayList<>();

    private volatile NetworkStatus iNetwork;

    /**
     * Last transport flags seen by networkChange. All start false, so the first report with any
     * transport connected fires the listeners.
     */
    private boolean savedWifiConn;

    private boolean savedMobileConn;

    private boolean savedBluetoothConn;

    private boolean savedEthernetConn;

    /**
     * Cached reflective lookup; if it stays null, the search is repeated on each isSoftAp call.
     */
    private Method mHwMeteredHintMethod;

    private NetworkStartup() {
        // Creating the status source here means monitoring starts as soon as the singleton exists.
        getNetwork();
    }

    /**
     * addNetworkChangeListener
     *
     * @param listener         param1
     */
    public static void addNetworkChangeListener(INetworkChangeListener listener) {
        addNetworkChangeListener(listener, true);
    }

    private void addNetworkChangeListenerInner(INetworkChangeListener listener) {
        // The contains check keeps a listener from being registered twice, so it is notified once
        // per change.
        if (!networkChangeListeners.contains(listener)) {
            networkChangeListeners.add(listener);
        }
    }

    /**
     * getInstance
     *
     * @return NetworkStartup
     */
    public static NetworkStartup getInstance() {
        // Double-checked locking on the volatile field means concurrent first callers build only
        // one instance.
        if (instance == null) {
            synchronized (NetworkStartup.class) {
                if (instance == null) {
                    instance = new NetworkStartup();
                }
            }
        }
        return instance;
    }

    private NetworkStatus getNetwork() {
        if (iNetwork == null) {
            synchronized (NetworkStatus.class) {
                if (iNetwork == null) {
                    // Android P and above use the network callback source; older releases use the
                    // connectivity broadcast.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        iNetwork = new CallbackNetworkStatus(this);
                    } else {
                        iNetwork = new BroadcastNetworkStatus(this);
                    }
                }
            }
        }
        return iNetwork;
    }

    /**
     * isMobileSwitchOn
     *
     * @return boolean
     */
    public static boolean isMobileSwitchOn() {
        Method method = ReflectionUtils.findMethod(ConnectivityManager.class, "getMobileDataEnabled");
        if (method != null) {
            method.setAccessible(true);
        }
        Object result = ReflectionUtils.invoke(
                method, ServiceLocator.getSystemService("connectivity", ConnectivityManager.class));
        // Any result other than Boolean true yields false.
        return result instanceof Boolean && (Boolean) result;
    }

    /**
     * isSIMAvailable
     *
     * @return boolean
     */
    public static boolean isSIMAvailable() {
        // Reads the telephony service from the application context; anything other than a
        // TelephonyManager yields false.
        Object systemService = AppContext.getContext().getSystemService("phone");
        if (systemService instanceof TelephonyManager) {
            return ((TelephonyManager) systemService).getSimState() == 5;
        }
        return false;
    }

    /**
     * removeNetworkChangeListener
     *
     * @param listener param1
     */
    public static void removeNetworkChangeListener(INetworkChangeListener listener) {
        getInstance().removeNetworkChangeListenerInner(listener);
    }

    public boolean isSoftAp() {
        if (mHwMeteredHintMethod == null) {
            mHwMeteredHintMethod = ReflectionUtils.findMethodByClassName(
                "com.huawei.android.net.wifi.WifiManagerCommonEx",
                "getHwMeteredHint", android.content.Context.class
            );
        }
        SmartLog.i(TAG, TextBuilder.create("Is mHwMeteredHintMethod null? ")
            .append(mHwMeteredHintMethod == null).toString());
        // The null target invokes the method statically with the application context; only a
        // Boolean true result makes this return true.
        Object result = ReflectionUtils.invoke(mHwMeteredHintMethod, null, AppContext.getContext());
        SmartLog.i(TAG, "isSoftAp: " + result);
        if (result instanceof Boolean) {
            return (Boolean) result;
        }
        return false;
    }

    @Override
    public void networkChange() {
        boolean isWifiConn = isWifiConn();
        // Counts Bluetooth as well as mobile, because isMobileConn ORs the two.
        boolean isMobileConn = isMobileConn();
        boolean isBluetoothConn = isBluetoothConn();
        boolean isEthernetConn = isEthernetConn();
        SmartLog.i(TAG, TextBuilder.create("notifyChanged mWifi=").append(savedWifiConn).append(", wifi=")
            .append(isWifiConn).append(" mMobile=").append(savedMobileConn).append(", mobile=").append(isMobileConn)
            .append(" mBluetooth=").append(savedBluetoothConn).append(", bluetooth=").append(isBluetoothConn)
            .append(" mEthernet=").append(savedEthernetConn).append(", ethernet=").append(isEthernetConn).toString());
        // Only the four transport flags are compared, so a change in overall connectivity alone
        // notifies nobody. Example: saved wifi true, new wifi false, others equal, and every
        // listener is called once.
        if (savedWifiConn != isWifiConn || savedMobileConn != isMobileConn || savedBluetoothConn != isBluetoothConn || savedEthernetConn != isEthernetConn) {
            Iterator<INetworkChangeListener> networkChangeListenerIterator = networkChangeListeners.iterator();
            while (networkChangeListenerIterator.hasNext()) {
                INetworkChangeListener network = networkChangeListenerIterator.next();
                if (network != null) {
                    network.onNetworkChange();
                }
            }
        }
        // Saved flags are updated after notifying, whether or not anything changed.
        savedWifiConn = isWifiConn;
        savedMobileConn = isMobileConn;
        savedBluetoothConn = isBluetoothConn;
        savedEthernetConn = isEthernetConn;
    }

    public static void addNetworkChangeListener(INetworkChangeListener listener, boolean refresh) {
        getInstance().addNetworkChangeListenerInner(listener);
        // With refresh true the new listener is called at once on the caller's thread, so it can
        // read the current state without waiting for a change.
        if (refresh) {
            listener.onNetworkChange();
        }
    }

    public static String getNetworkChangeCallbackInfo() {
        return getInstance().getNetwork().getCallbackInfo();
    }

    /**
     * Only logs; it does not create the singleton or start monitoring.
     */
    public static void init() {
        SmartLog.i(TAG, "init");
    }

    public static boolean isBluetoothConn() {
        return getInstance().getNetwork().isBluetoothConnected();
    }

    public static boolean isEthernetConn() {
        return getInstance().getNetwork().isEthernetConnected();
    }

    /**
     * isMobileConn
     *
     * @return boolean
     */
    public static boolean isMobileConn() {
        boolean hasMobile = getInstance().getNetwork().isMobileConnected();
        // True when either the mobile or the Bluetooth transport is connected; isOnlyMobileConn
        // checks mobile alone.
        return hasMobile || getInstance().getNetwork().isBluetoothConnected();
    }

    public static boolean isNetworkConn() {
        // The broadcast source queries the system live here, while the callback source returns its
        // cached flag.
        return getInstance().getNetwork().isNetworkConnected();
    }

    public static boolean isOnlyMobileConn() {
        return getInstance().getNetwork().isMobileConnected();
    }

    /**
     * isWifiConn
     *
     * @return boolean
     */
    public static boolean isWifiConn() {
        return getInstance().getNetwork().isWifiConnected();
    }


    private void removeNetworkChangeListenerInner(INetworkChangeListener listener) {
        networkChangeListeners.remove(listener);
    }

    /**
     * INetworkChangeListener
     */
    @KeepOriginal
    public interface INetworkChangeListener {
        void onNetworkChange();
    }
}
