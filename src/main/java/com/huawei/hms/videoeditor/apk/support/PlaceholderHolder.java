package com.huawei.hms.videoeditor.apk.support;

/**
 * Only creates a Placeholder instance, which is then discarded.
 */
public final class PlaceholderHolder {
    public PlaceholderHolder() {
        // the created instance is not kept
        new Placeholder();
    }
}
