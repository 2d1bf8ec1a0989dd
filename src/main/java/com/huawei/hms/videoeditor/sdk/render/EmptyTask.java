/*
 * A Runnable whose run method does nothing at all.
 */
package com.huawei.hms.videoeditor.sdk.render;

final class EmptyTask implements Runnable {
    @Override
    public final void run() {
    }
}
