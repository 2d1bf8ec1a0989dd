package com.huawei.hms.videoeditor.ai.internal.client.adapter;

/**
 * HMS availability adapter bound to the minimum HMS Core version a feature needs.
 */
public abstract class AbstractAdapter extends HmsAdapter {
    public abstract int getMinHmsApkVersion();
}
