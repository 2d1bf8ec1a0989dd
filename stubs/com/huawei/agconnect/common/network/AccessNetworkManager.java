// Stand-in for the app-connect service's network switch (com.huawei.agconnect.common.network.AccessNetworkManager): keeps
// whether the services may go online; nothing here goes online either way.
package com.huawei.agconnect.common.network;

public final class AccessNetworkManager {
    private static final AccessNetworkManager INSTANCE = new AccessNetworkManager();

    private volatile boolean accessNetwork;

    private AccessNetworkManager() {
    }

    public static AccessNetworkManager getInstance() {
        return INSTANCE;
    }

    public void setAccessNetwork(boolean accessNetwork) {
        this.accessNetwork = accessNetwork;
    }

    public boolean canAccessNetwork() {
        return accessNetwork;
    }
}
