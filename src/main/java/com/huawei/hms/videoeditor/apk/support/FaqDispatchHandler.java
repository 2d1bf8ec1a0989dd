/*
 * Routes an FAQ launch intent: it gathers the target fields from the intent extras, then loads
 * language resources before going on through FaqLanguageCallback. The handler has no state,
 * reports itself disabled, and its release and listener hooks do nothing.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.app.Activity;
import android.content.Intent;
import android.os.BaseBundle;
import android.text.TextUtils;

import com.huawei.phoneservice.faq.base.util.FaqLogger;
import com.huawei.phoneservice.faq.base.util.FaqSdk;
import com.huawei.phoneservice.faq.base.util.SdkListenerPoxy;

public final class FaqDispatchHandler implements FaqDispatcher {
    @Override // com.huawei.hms.videoeditor.apk.support.FaqDispatcher
    public final boolean dispatch(Activity activity, Intent intent) {
        // The gotofaq value is read straight from the intent, so it may be null; the other four
        // fields come from the extras bundle.
        String stringExtra = intent.getStringExtra("gotofaq");
        BaseBundle extras = intent.getExtras();
        // Only a missing extras bundle returns false; every other path returns true, even when the
        // activity is finished.
        if (extras == null) {
            return false;
        }
        String string = extras.getString("title");
        String string2 = extras.getString("url");
        String string3 = extras.getString("productCategoryCode");
        String string4 = extras.getString("knowledgeId");
        FaqLanguageCallback callback = new FaqLanguageCallback(this, activity, stringExtra, string, string3, string2, string4);
        String sdk = FaqSdk.getSdk().getSdk("language");
        String sdk2 = FaqSdk.getSdk().getSdk("country");
        // Both SDK language and country must be non-empty. If either is empty the activity is
        // closed rather than dispatched.
        if (!TextUtils.isEmpty(sdk) && !TextUtils.isEmpty(sdk2)) {
            FaqLanguageLoader.load(activity, sdk, sdk2, callback);
        } else {
            FaqLogger.e("ActivityUtils", "FaqDispatchPresenter dispatch getISOLanguage, intent is null");
            activity.finish();
        }
        return true;
    }

    @Override // com.huawei.hms.videoeditor.apk.support.FaqDispatcher
    public final boolean isEnabled() {
        return false;
    }

    @Override // com.huawei.hms.videoeditor.apk.support.FaqDispatcher
    public final void release() {
    }

    @Override // com.huawei.hms.videoeditor.apk.support.FaqDispatcher
    public final void setListener(SdkListenerPoxy sdkListenerPoxy) {
    }
}
