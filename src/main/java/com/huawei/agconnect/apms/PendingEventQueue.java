package com.huawei.agconnect.apms;

import java.util.ArrayList;
import java.util.List;

/**
 * PendingEventQueue buffers listeners and notifies them once, on the first start or end event.
 */
public class PendingEventQueue {
    public final Object lock = new Object();
    public boolean flushed;
    public final ArrayList<PendingEventListener> pending;

    public PendingEventQueue() {
        this.flushed = false;
        pending = new ArrayList<>();
    }

    /**
     * Sends a start event to the pending listeners, if the queue hasn't been already flushed.
     *
     * @param ev The event for which a start is being triggered.
     */
    public void notifyStart(AgentEvent ev) {
        // Only the first notifyStart or notifyEnd call gets past here; listeners receive either a
        // start or an end, never both, and only once.
        if (tryMarkFlushed()) {
            return;
        }
        for (PendingEventListener listener : drainPending()) {
            listener.notifyStart(ev);
        }
    }

    /**
     * Sends an end event to the pending listeners, if the queue hasn't been already flushed.
     *
     * @param ev The event for which an end is being triggered.
     */
    public void notifyEnd(AgentEvent ev) {
        if (tryMarkFlushed()) {
            return;
        }
        for (PendingEventListener listener : drainPending()) {
            listener.notifyEnd(ev);
        }
    }

    /**
     * Checks whether the queue has already been flushed.
     *
     * @return true if already flushed false otherwise.
     */
    public boolean isFlushed() {
        synchronized (lock) {
            return flushed;
        }
    }

    /**
     * Returns the previous state: false only to the single caller that flips the flag. Calling
     * isFlushed here re-enters lock, which Java monitors allow.
     */
    public final boolean tryMarkFlushed() {
        synchronized (lock) {
            boolean isFlushed = isFlushed();
            if (!isFlushed) {
                flushed = true;
            }
            return isFlushed;
        }
    }

    /**
     * Locks on pending, not lock; listeners are then called on the copy outside any lock.
     */
    public final List<PendingEventListener> drainPending() {
        //copy and drain the queue
        ArrayList<PendingEventListener> pendingCopy;
        synchronized (pending) {
            pendingCopy = new ArrayList<>(pending);
            pending.clear();
        }
        return pendingCopy;
    }
}
