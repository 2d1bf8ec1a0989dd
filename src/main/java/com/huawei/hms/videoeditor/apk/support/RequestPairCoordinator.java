/*
 * Coordinates a primary and a secondary child request under one lock. begin starts the secondary
 * first and then the primary, pause and clear reach both children, and the status queries report
 * only the primary. When the primary succeeds, the parent is told and the secondary is cleared,
 * and the secondary may set an image only while the primary has not succeeded. getRoot and the
 * can* checks consult the parent chain as well.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.annotation.GuardedBy;
import androidx.annotation.Nullable;

// Status codes: 1 running, 2 paused, 3 cleared, 4 succeeded, 5 failed.
public final class RequestPairCoordinator implements RequestCoordinator, Request2 {
    /**
     * Supplied by the caller so that this coordinator can share one monitor with other objects.
     * Every status read and write happens while holding it.
     */
    public final Object lock;

    @Nullable
    public final RequestCoordinator parent;

    /**
     * Left null by the constructor and assigned from outside. begin, pause, clear and
     * isAnyResourceSet dereference both children without a null check, so both must be set first.
     */
    public volatile Request2 primary;

    public volatile Request2 secondary;
    /**
     * Both children start in status 3, so a fresh coordinator reports isCleared as true until
     * begin runs.
     */
    @GuardedBy("requestLock")
    public int primaryStatus = 3;

    @GuardedBy("requestLock")
    public int secondaryStatus = 3;

    /**
     * True only while begin runs. clear resets it, so a clear reached reentrantly while the
     * secondary is starting stops begin from starting the primary.
     */
    @GuardedBy("requestLock")
    public boolean isRunGuarded;

    public RequestPairCoordinator(Object lock, @Nullable RequestCoordinator parent) {
        this.lock = lock;
        this.parent = parent;
    }


    @Override
    public void onRequestSuccess(Request2 request) {
        synchronized (lock) {
            // A success from the secondary only records status 4; any other request is treated as
            // the primary.
            if (request.equals(secondary)) {
                secondaryStatus = 4;
                return;
            }
            primaryStatus = 4;

            if (parent != null) {
                parent.onRequestSuccess(this);
            }

            // After the primary succeeds, the secondary is cleared unless CommonUtils reports its
            // status as a closing one.
            if (!CommonUtils.isClosingState(secondaryStatus)) {
                secondary.clear();
            }
        }
    }

    @Override
    public void onRequestFailed(Request2 request) {
        synchronized (lock) {
            // A failure from any request other than the primary only marks the secondary failed,
            // so the parent hears only about primary failures.
            if (!request.equals(primary)) {
                secondaryStatus = 5;
                return;
            }
            primaryStatus = 5;

            if (parent != null) {
                parent.onRequestFailed(this);
            }
        }
    }

    @Override
    public void begin() {
        synchronized (lock) {
            isRunGuarded = true;

            try {
                // The secondary is started only while the primary has not succeeded, and a
                // secondary already in status 1 is not started again.
                if (primaryStatus != 4 && secondaryStatus != 1) {
                    secondaryStatus = 1;
                    secondary.begin();
                }

                // Starts the primary unless it is already running, so a primary in status 3, 5 or
                // 2 is moved to 1 and begun.
                if (isRunGuarded && primaryStatus != 1) {
                    primaryStatus = 1;
                    primary.begin();
                }
            } finally {
                isRunGuarded = false;
            }
        }
    }

    @Override
    public void pause() {
        synchronized (lock) {
            // Children whose status CommonUtils treats as closing are left alone; the others move
            // to status 2.
            if (!CommonUtils.isClosingState(secondaryStatus)) {
                secondaryStatus = 2;
                secondary.pause();
            }
            if (!CommonUtils.isClosingState(primaryStatus)) {
                primaryStatus = 2;
                primary.pause();
            }
        }
    }

    @Override
    public void clear() {
        synchronized (lock) {
            isRunGuarded = false;
            // Statuses are reset before the children are cleared, so any check made while they
            // clear already sees status 3.
            primaryStatus = 3;
            secondaryStatus = 3;
            secondary.clear();
            primary.clear();
        }
    }

    /**
     * Completion, running and cleared state reflect only the primary; the secondary's status never
     * changes these answers.
     */
    @Override
    public boolean isComplete() {
        synchronized (lock) {
            return primaryStatus == 4;
        }
    }

    @Override
    public boolean isRunning() {
        synchronized (lock) {
            return primaryStatus == 1;
        }
    }

    @Override
    public boolean isCleared() {
        synchronized (lock) {
            return primaryStatus == 3;
        }
    }

    @Override
    public boolean isEquivalentTo(Request2 other) {
        // Not synchronized. Compares both children pairwise, treats two null children as equal,
        // and is never true for a request of another type.
        if (!(other instanceof RequestPairCoordinator)) {
            return false;
        }

        RequestPairCoordinator another = (RequestPairCoordinator) other;
        return (primary == null ? another.primary == null : primary.isEquivalentTo(another.primary))
                && (secondary == null ? another.secondary == null : secondary.isEquivalentTo(another.secondary));
    }

    @Override
    public boolean canSetImage(Request2 request) {
        synchronized (lock) {
            // For example, with primaryStatus 4 the secondary is refused and the primary is still
            // allowed. Before the primary succeeds, either child may set an image if the parent
            // agrees.
            return (parent == null || parent.canSetImage(this))
                    && (request.equals(primary) || primaryStatus != 4);
        }
    }

    @Override
    public boolean canNotifyCleared(Request2 request) {
        synchronized (lock) {
            // Only the primary may report clearing, and not while it is paused in status 2.
            return (parent == null || parent.canNotifyCleared(this))
                    && request.equals(primary) && primaryStatus != 2;
        }
    }

    @Override
    public boolean canNotifyStatusChanged(Request2 request) {
        synchronized (lock) {
            // Only the primary may report status changes, and only while neither child has set a
            // resource.
            return (parent == null || parent.canNotifyStatusChanged(this))
                    && request.equals(primary) && !isAnyResourceSet();
        }
    }

    @Override
    public boolean isAnyResourceSet() {
        synchronized (lock) {
            return secondary.isAnyResourceSet() || primary.isAnyResourceSet();
        }
    }

    @Override
    public RequestCoordinator getRoot() {
        synchronized (lock) {
            // Recurses up through the parents, and a coordinator without a parent is its own root.
            return parent != null ? parent.getRoot() : this;
        }
    }
}
