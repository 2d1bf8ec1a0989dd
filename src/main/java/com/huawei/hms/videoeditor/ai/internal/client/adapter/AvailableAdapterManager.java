/*
 * Supplies MIN_HMS_APK_VERSION through getMinHmsApkVersion, its only override of AbstractAdapter.
 * getInstance returns one instance created lazily by the nested holder, though the public
 * constructor still allows more.
 */
package com.huawei.hms.videoeditor.ai.internal.client.adapter;

/**
 * 服务适配器
 *
 */
public class AvailableAdapterManager extends AbstractAdapter {
    public static final int MIN_HMS_APK_VERSION = 40002300;

    public AvailableAdapterManager() {

    }

    public static AvailableAdapterManager getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public int getMinHmsApkVersion() {
        return MIN_HMS_APK_VERSION;
    }

    public static final class Holder {
        public static final AvailableAdapterManager INSTANCE = new AvailableAdapterManager();
    }
}
