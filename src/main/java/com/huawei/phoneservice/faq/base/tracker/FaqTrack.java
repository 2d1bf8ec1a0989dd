package com.huawei.phoneservice.faq.base.tracker;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * The FAQ SDK's event tracker: holds the application context that SdkAppInfo hands it.
 */
public final class FaqTrack {
    public static WeakReference<Context> contextReference;

    private FaqTrack() {
    }
}
