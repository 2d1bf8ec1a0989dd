/*
 * A FileProvider whose attachInfo catches any IllegalArgumentException from the base class and
 * logs it. The exception does not propagate out of provider attachment.
 */
package com.huawei.hwidauth.provider;

import android.content.Context;
import android.content.pm.ProviderInfo;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.LogUtil;

public class HwIDFileProvider extends FileProvider {
    @Override
    public final void attachInfo(@NonNull Context context, @NonNull ProviderInfo providerInfo) {
        try {
            super.attachInfo(context, providerInfo);
        } catch (IllegalArgumentException e) {
            // Only the exception's localized message is logged, so the stack trace is not kept.
            LogUtil.error("HwIDFileProvider", CommonUtils.newBuilderWith("IllegalArgumentException. ").append(e.getLocalizedMessage()).toString());
        }
    }
}
