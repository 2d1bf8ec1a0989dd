package com.huawei.phoneservice.faq.base.util;

/**
 * A listener a screen installs in front of the one that was there: it handles the report itself, then hands it on,
 * and gives the earlier listener back when the screen leaves.
 */
public abstract class SdkListenerPoxy implements SdkListener {
    private final SdkListener sdkListener;

    public SdkListenerPoxy(SdkListener sdkListener) {
        this.sdkListener = sdkListener;
    }

    public SdkListener getSdkListener() {
        return sdkListener;
    }

    @Override
    public final void onSdkInit(int result, int errorCode, String message) {
        onSdkInitImpl(result, errorCode, message);
        if (sdkListener != null) {
            sdkListener.onSdkInit(result, errorCode, message);
        }
    }

    public abstract void onSdkInitImpl(int result, int errorCode, String message);
}
