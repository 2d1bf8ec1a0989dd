/*
 * Holds an asset's size and label; reset leaves both fields unchanged.
 */
package com.huawei.hms.videoeditor.apk.support;

public final class AssetInfo extends BaseEntity {
    public long size;
    public String label;
    @Override
    public final void reset() {
    }
}
