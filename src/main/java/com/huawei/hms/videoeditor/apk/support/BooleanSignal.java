package com.huawei.hms.videoeditor.apk.support;

/**
 * BooleanSignal implements a flag to allow signaling from one thread to one or more threads.
 *
 */
public final class BooleanSignal {
    /**
     * The boolean, true if signaled.
     */
    public boolean signaled;

    /**
     * Signal that {@code await()} can awake it.
     *
     * @return {@code true} if trigger signal; otherwise {@code false}.
     */
    public synchronized boolean signal() {
        // Only the first call after a reset returns true and wakes the waiters.
        if (signaled) {
            return false;
        }
        signaled = true;
        notifyAll();
        return true;
    }

    /**
     * Causes the current thread to wait until {@code signal()} is called.
     */
    public synchronized void await() {
        boolean interrupted = false;
        while (!signaled) {
            try {
                wait();
            } catch (InterruptedException ignored) {
                // An interrupt does not end the wait; the interrupt status is restored once the
                // signal arrives.
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Returns true if the signal is triggered and set to false.
     *
     * @return true if the signal is triggered.
     */
    public synchronized boolean takeSignal() {
        // Clears the flag, so a following await blocks until the next signal.
        boolean result = signaled;
        signaled = false;
        return result;
    }

}
