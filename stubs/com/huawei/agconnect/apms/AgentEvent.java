// Stand-in for the performance monitoring service's event (com.huawei.agconnect.apms.AgentEvent): what started or ended.
package com.huawei.agconnect.apms;

public class AgentEvent {
    private final String name;

    public AgentEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
