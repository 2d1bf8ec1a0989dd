// Stand-in for the performance monitoring service's log interface (com.huawei.agconnect.apms.log.AgentLog).
package com.huawei.agconnect.apms.log;

public interface AgentLog {
    void debug(String message);

    void info(String message);

    void warn(String message);

    void error(String message);

    void error(String message, Throwable th);

    int getLevel();

    void setLevel(int level);
}
