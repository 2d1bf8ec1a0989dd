// Stand-in for the account picker's entry (com.huawei.hms.support.picker.AccountPickerManager): every sign-in result
// reads as cancelled, as no account signs in on this machine.
package com.huawei.hms.support.picker;

import android.content.Context;
import android.content.Intent;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.picker.request.AccountPickerParams;
import com.huawei.hms.support.picker.result.AuthAccountPicker;
import com.huawei.hms.support.picker.service.AccountPickerService;
import com.huawei.hms.videoeditor.apk.support.Task2;
import com.huawei.hms.videoeditor.apk.support.TaskResultSetter;

public final class AccountPickerManager {
    private AccountPickerManager() {
    }

    public static AccountPickerService getService(Context context, AccountPickerParams params) {
        return new AccountPickerService(context);
    }

    public static AccountPickerService getService(Context context, AccountPickerParams params, int accountType) {
        return new AccountPickerService(context);
    }

    /**
     * Ignores data and always fails with SIGN_IN_CANCELLED, whereas the kit's method reads the
     * sign-in result from the intent.
     */
    public static Task2<AuthAccountPicker> parseAuthResultFromIntent(Intent data) {
        TaskResultSetter<AuthAccountPicker> setter = new TaskResultSetter<>();
        setter.setException(new ApiException(new Status(AccountAuthManager.SIGN_IN_CANCELLED, "sign in cancelled")));
        return setter.task;
    }
}
