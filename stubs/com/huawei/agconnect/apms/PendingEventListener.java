// Stand-in for the performance monitoring service's event listener (com.huawei.agconnect.apms.PendingEventListener).
package com.huawei.agconnect.apms;

public interface PendingEventListener {
    void notifyStart(AgentEvent event);

    void notifyEnd(AgentEvent event);
}
