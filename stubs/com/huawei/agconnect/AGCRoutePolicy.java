// Stand-in for the app-connect service's route choice (com.huawei.agconnect.AGCRoutePolicy).
package com.huawei.agconnect;

public final class AGCRoutePolicy {
    public static final AGCRoutePolicy UNKNOWN = new AGCRoutePolicy("UNKNOWN");

    public static final AGCRoutePolicy CHINA = new AGCRoutePolicy("CN");

    public static final AGCRoutePolicy GERMANY = new AGCRoutePolicy("DE");

    public static final AGCRoutePolicy RUSSIA = new AGCRoutePolicy("RU");

    public static final AGCRoutePolicy SINGAPORE = new AGCRoutePolicy("SG");

    private final String routeName;

    private AGCRoutePolicy(String routeName) {
        this.routeName = routeName;
    }

    public String getRouteName() {
        return routeName;
    }
}
