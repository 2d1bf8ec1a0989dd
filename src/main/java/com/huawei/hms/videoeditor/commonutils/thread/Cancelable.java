package com.huawei.hms.videoeditor.commonutils.thread;

/**
 * A task handed to {@link ThreadPoolUtil} that can still be withdrawn.
 */
public interface Cancelable {
    void cancel();

    boolean isCanceled();
}
