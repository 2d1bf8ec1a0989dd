/*
 * Runnable that drains the owner's reference queue forever, blocking until a reference is enqueued
 * and handing each one to the owner's cleanup.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.util.Objects;

public final class QueueWorker implements Runnable {
    public final TaskQueueHost owner;

    public QueueWorker(TaskQueueHost manager) {
        this.owner = manager;
    }

    @Override
    public void run() {
        TaskQueueHost queueManager = owner;
        // Fails at once if the worker was built with a null owner, rather than at the first
        // dequeue.
        Objects.requireNonNull(queueManager);
        while (true) {
            try {
                TaskQueueHost.QueuedReference token = (TaskQueueHost.QueuedReference) queueManager.referenceQueue.remove();
                queueManager.cleanup(token);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
