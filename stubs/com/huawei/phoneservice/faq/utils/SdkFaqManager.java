// Stand-in for the FAQ SDK's manager (com.huawei.phoneservice.faq.utils.SdkFaqManager): its requests go to the maker's
// FAQ/feedback cloud, which can't be reached here, so each one answers its callback with the failure
// "feedback cloud unreachable". Its settings are the FAQ SDK's (none given).
package com.huawei.phoneservice.faq.utils;

import android.app.Activity;

import com.huawei.hms.videoeditor.apk.support.IsoLanguageResponse;
import com.huawei.phoneservice.faq.base.network.FaqCallback;
import com.huawei.phoneservice.faq.base.util.FaqSdk;

import java.io.IOException;

public final class SdkFaqManager {
    private static final SdkFaqManager MANAGER = new SdkFaqManager();

    public static SdkFaqManager getSdk() {
        return MANAGER;
    }

    public static SdkFaqManager getManager() {
        return MANAGER;
    }

    public String getSdk(String key) {
        return FaqSdk.getSdk().getSdk(key);
    }

    public void getIsoLanguage(Activity activity, FaqCallback<IsoLanguageResponse> callback) {
        callback.onResult(new IOException("feedback cloud unreachable"), null);
    }
}
