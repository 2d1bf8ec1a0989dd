/*
 * Loads the native HuaweiMediaCreativity library through init, logs success, and reports any load
 * failure before rethrowing it to the caller.
 */
package com.huawei.hms.videoeditor.hmcbase;

import android.content.Context;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.render.ExceptionReporter;
import com.huawei.hms.videoeditor.sdk.render.StringBuilders;

/**
 *  通过 {@link HmcBase#init(Context)} 接口加载三方库
 */
@KeepOriginal
public class HmcBase {
    public static void init(Context context) {
        try {
            System.loadLibrary("HuaweiMediaCreativity");
            SmartLog.i("HmcBase", "load library HuaweiMediaCreativity!");
            return;
        } catch (UnsatisfiedLinkError e) {
            // The link error is wrapped in a RuntimeException only for the report; the original
            // error is what gets rethrown, so callers still receive an UnsatisfiedLinkError.
            ExceptionReporter.reportException(new RuntimeException(e), StringBuilders.of("load library fail!"), "HmcBase");
            throw e;
        } catch (Exception e) {
            ExceptionReporter.reportException(e, StringBuilders.of("load library fail!"), "HmcBase");
            throw e;
        }
    }
}
