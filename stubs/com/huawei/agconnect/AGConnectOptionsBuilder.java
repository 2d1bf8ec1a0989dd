// Stand-in for the app-connect service's options builder (com.huawei.agconnect.AGConnectOptionsBuilder).
package com.huawei.agconnect;

public class AGConnectOptionsBuilder {
    private AGCRoutePolicy routePolicy = AGCRoutePolicy.UNKNOWN;

    public AGConnectOptionsBuilder setRoutePolicy(AGCRoutePolicy routePolicy) {
        this.routePolicy = routePolicy;
        return this;
    }

    public AGCRoutePolicy getRoutePolicy() {
        return routePolicy;
    }
}
