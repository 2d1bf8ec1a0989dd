/*
 * Serializes every AgentLog call through one lock before passing it to an AndroidAgentLog
 * delegate, so level changes and log writes from different threads never run at the same time.
 * Each method holds the lock only for its single delegate call and returns the delegate's result
 * unchanged.
 */
package com.huawei.agconnect.apms;

import com.huawei.agconnect.apms.log.AgentLog;

/**
 * Thread safe implementation of {@link AgentLog} using {@link AndroidAgentLog} as the delegate.
 */
public class SynchronizedAgentLog implements AgentLog {
    /**
     * Every method reads this field inside the lock, so it must be non-null before any call.
     */
    public AgentLog delegate;
    public final Object lock;

    public SynchronizedAgentLog() {
        lock = new Object();
        delegate = new AndroidAgentLog();
    }

    @Override
    public void debug(String message) {
        synchronized (lock) {
            delegate.debug(message);
        }
    }

    @Override
    public void error(String message) {
        synchronized (lock) {
            delegate.error(message);
        }
    }

    @Override
    public int getLevel() {
        synchronized (lock) {
            return delegate.getLevel();
        }
    }

    @Override
    public void info(String message) {
        synchronized (lock) {
            delegate.info(message);
        }
    }

    @Override
    public void setLevel(int level) {
        // An out-of-range level makes the delegate throw; the exception leaves the synchronized
        // block, which releases the lock.
        synchronized (lock) {
            delegate.setLevel(level);
        }
    }

    @Override
    public void warn(String message) {
        synchronized (lock) {
            delegate.warn(message);
        }
    }

    @Override
    public void error(String message, Throwable th) {
        synchronized (lock) {
            delegate.error(message, th);
        }
    }
}
