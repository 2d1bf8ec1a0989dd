// Stand-in for the FAQ SDK's common manager (com.huawei.phoneservice.faqcommon.utils.SdkFaqCommonManager): its
// requests go to the maker's FAQ/feedback cloud, which can't be reached here, so each one answers its callback with
// the failure "feedback cloud unreachable".
package com.huawei.phoneservice.faqcommon.utils;

import android.app.Activity;

import com.huawei.phoneservice.faq.base.network.FaqCallback;

import java.io.IOException;

public final class SdkFaqCommonManager {
    public static final SdkFaqCommonManager INSTANCE = new SdkFaqCommonManager();

    public <T> void searchComplete(Activity activity, String keyword, String channel, String country, String language,
        FaqCallback<T> callback) {
        callback.onResult(new IOException("feedback cloud unreachable"), null);
    }
}
