// Stand-in for the account picker's service (com.huawei.hms.support.picker.service.AccountPickerService): the
// interactive sign-in opens SignInHubActivity, which ends cancelled; sign-out succeeds at once (nobody is signed in).
package com.huawei.hms.support.picker.service;

import android.content.Context;
import android.content.Intent;

import com.huawei.hms.support.picker.SignInHubActivity;
import com.huawei.hms.videoeditor.apk.support.Task2;
import com.huawei.hms.videoeditor.apk.support.TaskResultSetter;

public class AccountPickerService {
    private final Context context;

    public AccountPickerService(Context context) {
        this.context = context;
    }

    public Intent signIn() {
        return new Intent(context, SignInHubActivity.class);
    }

    public Task2<Void> signOut() {
        TaskResultSetter<Void> setter = new TaskResultSetter<>();
        setter.setResult(null);
        return setter.task;
    }
}
