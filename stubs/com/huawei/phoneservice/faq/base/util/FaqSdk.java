// Stand-in for the FAQ SDK's entry (com.huawei.phoneservice.faq.base.util.FaqSdk): the SDK starts by fetching its
// service address and module list from the maker's FAQ/feedback cloud, which can't be reached here ("feedback cloud
// unreachable"). Its start has ended with code 5 (no service address); a retry ends the same way and tells the
// listener so. No settings are given to it, so each reads as null.
package com.huawei.phoneservice.faq.base.util;

public final class FaqSdk {
    private static final FaqSdk SDK = new FaqSdk();

    /** Start code: the service address could not be fetched. */
    private static final int CODE_NO_SERVICE_URL = 5;

    /** Start code: the module list could not be fetched. */
    private static final int CODE_NO_MODULE_LIST = 6;

    private SdkListener sdkListener;

    private int sdkInitCode = CODE_NO_SERVICE_URL;

    public static FaqSdk getSdk() {
        return SDK;
    }

    public static FaqSdk getISdk() {
        return SDK;
    }

    public String getSdk(String key) {
        return null;
    }

    public SdkListener getSdkListener() {
        return sdkListener;
    }

    public void setSdkListener(SdkListener sdkListener) {
        this.sdkListener = sdkListener;
    }

    public boolean initIsDone() {
        return true;
    }

    public int getSdkInitCode() {
        return sdkInitCode;
    }

    public void getServiceUrl() {
        fail(CODE_NO_SERVICE_URL);
    }

    public void getModuleList() {
        fail(CODE_NO_MODULE_LIST);
    }

    private void fail(int code) {
        sdkInitCode = code;
        if (sdkListener != null) {
            sdkListener.onSdkInit(1, code, "feedback cloud unreachable");
        }
    }
}
