package com.huawei.hms.videoeditor.common.network.http.ability.util.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.common.network.http.ability.util.AppContext;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.common.utils.ReflectionUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.SystemUtils;
import com.huawei.hms.videoeditor.sdk.render.NetworkChangeListener;
import com.huawei.hms.videoeditor.sdk.render.NetworkMonitor;
import com.huawei.hms.videoeditor.sdk.render.NetworkStateApi;
import com.huawei.hms.videoeditor.sdk.render.NetworkStatusMonitor;
import com.huawei.hms.videoeditor.sdk.render.MessageBuilder;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Network Module
 */
@KeepOriginal
public final class NetworkStartup implements NetworkChangeListener {
    private static final String TAG = "NetworkStartup";

    /**
     * Lazily created singleton. The field is volatile so the double-checked lock in getInstance
     * never hands out a half-built instance.
     */
    private static volatile NetworkStartup instance;

    /**
     * change listener
     */
    private final List<INetworkChangeListener> networkChangeListeners = new CopyOnWriteArrayList<>();

    /**
     * network state
     */
    private volatile NetworkStateApi iNetwork;
    // Last known Wi-Fi connection state
    private boolean savedWifiConn;
    // Last known Ethernet connection state
    private boolean savedEthernetConn;
    /**
     * This is cached by isSoftAp after the first reflective lookup.
     */
    private Method mHwMeteredHintMethod;

    // Last known mobile connection state
    private boolean savedMobileConn;
    // Last known Bluetooth connection state
    private boolean savedBluetoothConn;

    /**
     * The network monitor is created right away, with this object as its change listener.
     */
    private NetworkStartup() {
        getNetwork();
    }

    /**
     * Adds a network change listener.
     *
     * @param listener Network listener
     */
    public static void addNetworkChangeListener(INetworkChangeListener listener) {
        // This overload calls onNetworkChange once immediately, so the listener sees the current
        // state.
        addNetworkChangeListener(listener, true);
    }

    private void addNetworkChangeListenerInner(INetworkChangeListener listener) {
        // Duplicates are skipped, so a listener added twice is still notified once per change.
        if (!networkChangeListeners.contains(listener)) {
            networkChangeListeners.add(listener);
        }
    }

    /**
     * Obtains the NetworkStartup Instance.
     *
     * @return: NetworkStartup
     */
    public static NetworkStartup getInstance() {
        if (instance == null) {
            synchronized (NetworkStartup.class) {
                if (instance == null) {
                    instance = new NetworkStartup();
                }
            }
        }
        return instance;
    }

    /**
     * Obtains the network state.
     *
     * @return NetworkStateApi
     */
    private NetworkStateApi getNetwork() {
        if (iNetwork == null) {
            // This double-checked pattern locks on NetworkStateApi.class, not on the instance.
            // Android P and above use NetworkMonitor; older releases use NetworkStatusMonitor.
            synchronized (NetworkStateApi.class) {
                if (iNetwork == null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        iNetwork = new NetworkMonitor(this);
                    } else {
                        iNetwork = new NetworkStatusMonitor(this);
                    }
                }
            }
        }
        return iNetwork;
    }

    /**
     * Whether mobile network data switch is opened.
     *
     * @return: boolean
     */
    public static boolean isMobileSwitchOn() {
        // Reads the mobile data switch through reflection. Anything other than a Boolean, including
        // null, is treated as switched off.
        Method method = ReflectionUtils.getDeclaredMethod(ConnectivityManager.class, "getMobileDataEnabled",
                new Class[0]);
        ReflectionUtils.setAccessible(method, true);
        Object isMobileSwitchOnObj = ReflectionUtils.invoke(method,
                SystemUtils.getSysService(Context.CONNECTIVITY_SERVICE, ConnectivityManager.class));
        return isMobileSwitchOnObj instanceof Boolean && (Boolean) isMobileSwitchOnObj;
    }

    /**
     * SIM status
     *
     * @return: boolean
     */
    public static boolean isSIMAvailable() {
        // This requires AppContext to hold a context. Any service result that isn't a
        // TelephonyManager counts as no SIM.
        Object phoneServiceObj = AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (!(phoneServiceObj instanceof TelephonyManager)) {
            return false;
        }
        TelephonyManager manager = (TelephonyManager) phoneServiceObj;
        return manager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * If the current network is a Wi-Fi soft access point
     *
     * @return: boolean
     */
    public boolean isSoftAp() {
        // The lookup is done once and cached. The method is static, so it is invoked with a null
        // receiver.
        if (mHwMeteredHintMethod == null) {
            mHwMeteredHintMethod = ReflectionUtils.getDeclaredMethod(
                    "com.huawei.android.net.wifi.WifiManagerCommonEx", "getHwMeteredHint", new Class[] {Context.class});
        }
        CommonUtils.logBoolean(MessageBuilder.create("Is mHwMeteredHintMethod null? "), mHwMeteredHintMethod == null,
                TAG);
        Object isSoftAPObj = ReflectionUtils.invoke(mHwMeteredHintMethod, (Object) null,
                new Object[] {AppContext.getContext()});
        SmartLog.i(TAG, "isSoftAp: " + isSoftAPObj);
        // Anything other than a Boolean, including null, is treated as not a soft access point.
        if (isSoftAPObj instanceof Boolean) {
            return (boolean) isSoftAPObj;
        }
        return false;
    }

    @Override
    public void networkChange() {
        // All four current states are read before comparing them with the saved ones. isMobileConn
        // also counts Bluetooth.
        boolean isWifiConn = isWifiConn();
        boolean isMobileConn = isMobileConn();
        boolean isBluetoothConn = isBluetoothConn();
        boolean isEthernetConn = isEthernetConn();
        SmartLog.i(TAG, MessageBuilder.create("notifyChanged mWifi=").append(savedWifiConn).append(", wifi=")
                .append(isWifiConn).append(" mMobile=").append(savedMobileConn).append(", mobile=").append(isMobileConn)
                .append(" mBluetooth=").append(savedBluetoothConn).append(", bluetooth=").append(isBluetoothConn)
                .append(" mEthernet=").append(savedEthernetConn).append(", ethernet=").append(isEthernetConn)
                .toString());

        // Listeners fire only when at least one flag differs from the last saved value. The saved
        // flags start as false, so the first event after connecting counts as a change.
        if (savedWifiConn != isWifiConn || savedMobileConn != isMobileConn || savedBluetoothConn != isBluetoothConn
                || savedEthernetConn != isEthernetConn) {
            // The copy-on-write list lets listeners add or remove themselves during this loop.
            for (INetworkChangeListener listener : networkChangeListeners) {
                if (listener != null) {
                    listener.onNetworkChange();
                }
            }
        }
        // The saved state is updated whether or not a change was reported.
        this.savedWifiConn = isWifiConn;
        this.savedMobileConn = isMobileConn;
        this.savedBluetoothConn = isBluetoothConn;
        this.savedEthernetConn = isEthernetConn;
    }

    /**
     * Adds a network change listener.
     *
     * @param listener Network listener
     * @param flag     Whether the parameter change callback is required
     */
    public static void addNetworkChangeListener(INetworkChangeListener listener, boolean flag) {
        getInstance().addNetworkChangeListenerInner(listener);
        if (flag) {
            // With flag true, the listener is called once on the calling thread before this
            // returns.
            listener.onNetworkChange();
        }
    }

    /**
     * get The network change callback information.
     *
     * @return: The network change callback information.
     */
    public static String getNetworkChangeCallbackInfo() {
        return getInstance().getNetwork().getDescription();
    }

    /**
     * Initialize the network module.
     */
    public static void init() {
        // This only logs. The monitor is created by the first getInstance call.
        SmartLog.i(TAG, "init");
    }

    /**
     * Whether the network is a Bluetooth connection.
     *
     * @return: boolean
     */
    public static boolean isBluetoothConn() {
        return getInstance().getNetwork().isBluetoothConnected();
    }

    /**
     * Whether the network is an Ethernet connection.
     *
     * @return: boolean
     */
    public static boolean isEthernetConn() {
        return getInstance().getNetwork().isEthernetConnected();
    }

    /**
     * Whether the network is a mobile network connection.
     *
     * @return: boolean
     */
    public static boolean isMobileConn() {
        // Bluetooth counts as mobile here. isOnlyMobileConn checks the mobile flag alone.
        return getInstance().getNetwork().isMobileConnected() || getInstance().getNetwork().isBluetoothConnected();
    }

    /**
     * Obtains the network status.
     *
     * @return: boolean
     */
    public static boolean isNetworkConn() {
        return getInstance().getNetwork().isConnected();
    }

    /**
     * Whether the network is a mobile network connection.
     *
     * @return: boolean
     */
    public static boolean isOnlyMobileConn() {
        return getInstance().getNetwork().isMobileConnected();
    }

    /**
     * Whether the network is a Wi-Fi connection.
     *
     * @return: boolean
     */
    public static boolean isWifiConn() {
        return getInstance().getNetwork().isWifiConnected();
    }

    /**
     * Remove network status change listener.
     *
     * @param listener INetworkChangeListener
     */
    public static void removeNetworkChangeListener(INetworkChangeListener listener) {
        getInstance().removeNetworkChangeListenerInner(listener);
    }

    private void removeNetworkChangeListenerInner(INetworkChangeListener listener) {
        // Removing a listener that was never added does nothing.
        networkChangeListeners.remove(listener);
    }

    /**
     * Network status change listener
     *
     */
    @KeepOriginal
    public interface INetworkChangeListener {

        /**
         * Network status changes.
         */
        void onNetworkChange();
    }
}
